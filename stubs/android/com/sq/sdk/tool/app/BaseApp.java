// Stand-in for the maker's utility library (not available): the base Application of the SDK.
package com.sq.sdk.tool.app;

import android.app.Application;

import com.sq.sdk.tool.util.SQContextWrapper;

/**
 * Makes the application context known to the utilities as soon as the process starts.
 */
public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SQContextWrapper.init(this);
    }
}
