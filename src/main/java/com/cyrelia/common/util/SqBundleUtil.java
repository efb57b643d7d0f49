package com.cyrelia.common.util;

import android.os.Bundle;

import com.cyrelia.platform37.PlatformConstants;

/**
 * Builds the bundles handed to the game (cp).
 */
public class SqBundleUtil {

    /**
     * The login result the game gets: login type, user id and token under the keys of
     * PlatformConstants.KeyBundle.
     */
    public static Bundle bundle4Cp(String loginType, String token, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString(PlatformConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE, loginType);
        bundle.putString(PlatformConstants.KeyBundle.KEY_PLATFORM_USER_ID, uid);
        bundle.putString(PlatformConstants.KeyBundle.KEY_PLATFORM_TOKEN, token);
        return bundle;
    }
}
