package com.cyrelia.common.data.external;

import android.content.Context;

import com.sq.sdk.tool.util.SQContextWrapper;

import java.io.File;

/**
 * Where the SDK keeps the files it downloads (terms and privacy texts).
 */
public class SqExternalFileManager {

    private static SqExternalFileManager sInstance;

    private SqExternalFileManager() {
    }

    public static SqExternalFileManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqExternalFileManager();
        }
        return sInstance;
    }

    /**
     * The "config" folder in the app's external files, or in its internal files when no external
     * storage is mounted; made when missing.
     */
    public String getConfigPath() {
        Context context = SQContextWrapper.getApplicationContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
