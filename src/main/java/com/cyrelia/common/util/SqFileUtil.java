package com.cyrelia.common.util;

import android.content.Context;
import android.os.Environment;

import com.sq.sdk.tool.util.SqLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Files the SDK keeps for itself: serialized beans in the app's cache folder.
 */
public class SqFileUtil {

    /**
     * The app's external cache folder when external storage is mounted, else its internal one.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * @return the object stored in path, or null when there is none or it cannot be read
     */
    public static Object readObject(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            SqLogUtil.e("readObject err : " + e.toString());
            return null;
        }
    }

    /**
     * Writes obj (Serializable) to path, replacing what was there.
     *
     * @return true when written
     */
    public static boolean saveObject(Serializable obj, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            SqLogUtil.e("saveObject err : " + e.toString());
            return false;
        }
    }
}
