/*
 * Implements every IChannel method with an empty body, so a channel class can extend it and
 * override only the calls it handles, while all other calls, lifecycle forwarding included,
 * silently do nothing.
 */
package com.cyrelia.function.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.OrderBean;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;

public class IChannelAdapter implements IChannel {

    /**
     * The listener is dropped here, so nothing is reported through it unless a subclass overrides
     * init and keeps it.
     */
    @Override
    public void init(Context context, SqResultListener resultListener) {

    }

    @Override
    public void login() {

    }

    @Override
    public void changeAccount() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void submitPlayerInfo(RoleInfoBean roleInfoBean, int createRole) {

    }

    @Override
    public void afterCheckPermission() {

    }

    /**
     * Without an override, a pay call returns with no result and no callback.
     */
    @Override
    public void pay(SqPayBean sqPayBean, OrderBean orderBean, Bundle bundle) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void queryInventoryAndDiliver() {

    }
}
