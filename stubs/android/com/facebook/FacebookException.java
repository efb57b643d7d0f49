// Stand-in for Facebook Login (sign-in service, not available here): a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
}
