// Stand-in for the maker's utility library (not available): resource ids by name.
package com.sq.sdk.tool.util;

import android.content.Context;

public class SqResUtil {

    private static int get(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name, Context context) {
        return get(name, "id", context);
    }

    public static int getLayoutId(String name, Context context) {
        return get(name, "layout", context);
    }

    public static int getStringId(String name, Context context) {
        return get(name, "string", context);
    }

    public static int getStyleId(String name, Context context) {
        return get(name, "style", context);
    }

    public static int getAnimId(String name, Context context) {
        return get(name, "anim", context);
    }

    public static int getDrawableId(String name, Context context) {
        return get(name, "drawable", context);
    }

    public static int getDimenId(String name, Context context) {
        return get(name, "dimen", context);
    }
}
