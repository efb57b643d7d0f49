/*
 * Extends OfficialApplication and installs MultiDex after the base context is attached, so classes
 * in secondary dex files can load.
 */
package com.torbemex.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.cyrelia.official.OfficialApplication;

public class DPSApplication extends OfficialApplication{
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
