// Stand-in for the maker's utility library (not available): SharedPreferences by file name.
package com.sq.sdk.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpUtils {

    private static final SpUtils sInstance = new SpUtils();

    public static SpUtils getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(String fileName) {
        return SQContextWrapper.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putString(String fileName, String key, String value) {
        sp(fileName).edit().putString(key, value).apply();
    }

    public String getString(String fileName, String key) {
        return getString(fileName, key, "");
    }

    public String getString(String fileName, String key, String defValue) {
        return sp(fileName).getString(key, defValue);
    }

    public void putInt(String fileName, String key, int value) {
        sp(fileName).edit().putInt(key, value).apply();
    }

    public int getInt(String fileName, String key) {
        return getInt(fileName, key, 0);
    }

    public int getInt(String fileName, String key, int defValue) {
        return sp(fileName).getInt(key, defValue);
    }

    public void putLong(String fileName, String key, long value) {
        sp(fileName).edit().putLong(key, value).apply();
    }

    public long getLong(String fileName, String key, long defValue) {
        return sp(fileName).getLong(key, defValue);
    }

    public void putStrings(String fileName, Map<String, String> values) {
        SharedPreferences.Editor editor = sp(fileName).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void putIntegers(String fileName, Map<String, Integer> values) {
        SharedPreferences.Editor editor = sp(fileName).edit();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
