// Stand-in for the maker's utility library (not available): a short toast on the main thread.
package com.sq.sdk.tool.ui;

import android.os.Looper;
import android.widget.Toast;

import com.sq.sdk.tool.app.SqThreadHelper;
import com.sq.sdk.tool.util.SQContextWrapper;

public class SqToast {

    public static void show(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SqThreadHelper.postRunInUiThread(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
            return;
        }
        Toast.makeText(SQContextWrapper.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
