/*
 * Holds shared string constants in two nested groups, LoginType values and KeyBundle keys, which
 * other code reads by field name.
 */
package com.cyrelia.platform37;

/**
 * String constants. The fields are not final.
 */
public class PlatformConstants {

    /**
     * Because these fields can be reassigned, a change to any of them is seen by every reader in
     * the process.
     */
    public static class LoginType {
        public static String PLATFORM_LOGIN_TYPE_ACCOUNT = "login_type_account";
        public static String PLATFORM_LOGIN_TYPE_REGISTER = "login_type_register";
        public static String PLATFORM_LOGIN_TYPE_BIND = "login_type_bind";

        public static String PLATFORM_LOGIN_TYPE_FB = "login_type_fb";
        public static String PLATFORM_LOGIN_TYPE_GP = "login_type_gp";
        public static String PLATFORM_LOGIN_TYPE_CUSTOM = "login_type_custom";
    }

    public static class KeyBundle {
        public static String KEY_PLATFORM_LOGIN_TYPE = "login_type";
        public static String KEY_PLATFORM_USER_ID = "user_id";
        public static String KEY_PLATFORM_TOKEN = "token";
    }

}
