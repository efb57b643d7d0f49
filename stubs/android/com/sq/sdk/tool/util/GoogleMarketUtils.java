// Stand-in for the maker's utility library (not available): opens this app's Play Store page.
package com.sq.sdk.tool.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GoogleMarketUtils {

    /**
     * The market app when there is one, else the store page in the browser.
     */
    public static void goToMarketMyApp(Context context) {
        String packageName = context.getPackageName();
        try {
            start(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            SqAppUtils.toUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static void start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
