// Stand-in for the maker's utility library (not available): asset properties and text files.
package com.sq.sdk.tool.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SqFileUtil {

    /**
     * Reads a properties file from the assets; null when it can't be read.
     */
    public static Properties readProperties(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (Exception e) {
            SqLogUtil.e("readProperties " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * The whole file as UTF-8 text; null when it can't be read.
     */
    public static String readFile(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            SqLogUtil.e("readFile " + path + ": " + e);
            return null;
        }
    }

    /**
     * Writes the text as UTF-8, making the parent folders.
     */
    public static boolean saveFile(Context context, String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            SqLogUtil.e("saveFile " + path + ": " + e);
            return false;
        }
    }
}
