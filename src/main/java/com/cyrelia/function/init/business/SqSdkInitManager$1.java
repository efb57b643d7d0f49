package com.cyrelia.function.init.business;

import com.cyrelia.function.init.ui.SplashDialog;

class SqSdkInitManager$1 implements SplashDialog.ISplashDialog {
    SqSdkInitManager$1(SqSdkInitManager manager) {
        this.manager = manager;
    }

    final SqSdkInitManager manager;

    @Override
    public void onEndSplash() {
        // Platform initialization starts only when the splash ends, each time with a new
        // PlatformInitManager.
        new PlatformInitManager().init(SqSdkInitManager.access$000(manager), SqSdkInitManager.access$100(manager));
    }
}
