/*
 * Declares the calls the game makes into the SDK: setup with an activity, game id and result
 * callback, then login, account change, payment and role reporting, plus forwarding of activity
 * and permission results.
 */
package com.cyrelia.platform37;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;

public interface IPlatform {

    void init(FragmentActivity activity, String gid, SqResultListener callback);

    void changeAccount();

    void reportRoleInfo(RoleInfoBean roleInfo, int type);

    void login();

    void pay(SqPayBean payInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
