package com.cyrelia.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sq.sdk.tool.util.SqLogUtil;

/**
 * Checks and requests runtime permissions for the game activity. The activity hands its
 * onRequestPermissionsResult in, and the callback of the matching request gets it.
 */
public class SqPermissionHelper {

    private static SqPermissionHelper sInstance;
    private Activity mActivity;
    private int mRequestCode = -1;
    private PermissionCallback mCallback;

    private SqPermissionHelper() {
    }

    public static SqPermissionHelper getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new SqPermissionHelper();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    /**
     * True when every one of the permissions is granted.
     */
    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        mRequestCode = requestCode;
        mCallback = callback;
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }

    /**
     * Results of other request codes are not ours and are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mCallback == null) {
            SqLogUtil.d("权限回调不是当前请求: " + requestCode);
            return;
        }
        PermissionCallback callback = mCallback;
        mCallback = null;
        mRequestCode = -1;
        callback.onRequestPermissionsResult(permissions, grantResults);
    }

    public interface PermissionCallback {
        void onRequestPermissionsResult(String[] permission, int[] grantResult);
    }
}
