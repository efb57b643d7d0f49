package com.cyrelia.common.util;

import android.content.Context;

/**
 * dp / sp 与像素的换算
 */
public class SqDensityUtil {

    /**
     * dp 转 px，四舍五入：density 2.0 时 68dp 为 136px
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp 转 px，随系统字体缩放
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
