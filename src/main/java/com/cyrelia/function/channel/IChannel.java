/*
 * Contract that a channel integration fulfils: initialisation with a context and result listener,
 * login and account switching, payment, player info submission and an inventory query, plus the
 * activity lifecycle, permission and activity-result callbacks forwarded to it.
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

public interface IChannel {

    void init(Context context, SqResultListener resultListener);

    void login();

    void changeAccount();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onStop();

    void onPause();

    /**
     * The parameters mirror Activity.onActivityResult and onRequestPermissionsResult, so a host
     * can pass its callbacks straight through.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void submitPlayerInfo(RoleInfoBean roleInfoBean, int createRole);

    void afterCheckPermission();

    void pay(SqPayBean sqPayBean, OrderBean orderBean, Bundle bundle);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onDestroyed();

    void queryInventoryAndDiliver();
}
