// Stand-in for the maker's utility library (not available): dp to pixels.
package com.sq.sdk.tool.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
