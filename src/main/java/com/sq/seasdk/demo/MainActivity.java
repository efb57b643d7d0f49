/*
 * Shows how to call the platform SDK from an activity. onCreate starts init with an app key and
 * this activity as the listener, the View-taking handlers call login, pay, role reporting and
 * account change, and onResult reports the outcome of each. Activity results and permission
 * results are forwarded to the SDK so that its own flows can finish.
 */
package com.sq.seasdk.demo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sq.sdk.tool.ui.SqToast;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.SqResultListener;
import com.cyrelia.common.constants.SqConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.PlatformConstants;

public class MainActivity extends AppCompatActivity implements SqResultListener{
    private String appKey="YOUR_APP_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_activity_layout);
        // Its outcome comes back through onResult with code 0, where resultCode 0 means success.
        Platform.getInstance().init(this, appKey, this);
    }



    @Override
    public void onResult(int code, int resultCode, Bundle bundle) {
        // code: 0 初始化, 1 登录, 2 支付; resultCode 0 为成功
        switch (code){
            case 0:
                if(resultCode==0){
                    SqLogUtil.e("初始化成功");
                    SqToast.show("初始化成功");
                }else{
                    SqLogUtil.e("初始化失败");
                    SqToast.show("初始化失败");

                }
                break;
            case 1:
                // Both strings stay "null" when the bundle is missing, so the log and the toast
                // still have text to show.
                String loginInfo = "null";
                String logInfo = "null";
                if (bundle != null) {
                    String loginType = bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_LOGIN_TYPE);
                    String userId = bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_USER_ID);
                    String token = bundle.getString(PlatformConstants.KeyBundle.KEY_PLATFORM_TOKEN);
                    // logInfo leaves the token out, so the debug log never holds it, while
                    // loginInfo adds it for the toast.
                    logInfo = "loginType = " + loginType + ", uid = " + userId;
                    loginInfo = logInfo + ", token = " + token;
                }
                Log.d("login", logInfo);
                // For example, resultCode 0 with loginType self and uid 42 shows the success text
                // followed by "loginType = self, uid = 42, token = " and the token.
                Toast.makeText(this, resultCode == 0
                        ? ("cp 登陆成功 : " + loginInfo) : "cp 登录失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                //支付回调
                if(resultCode==0){
                    SqLogUtil.e("支付成功");
                    SqToast.show("支付成功");
                    SqLogUtil.e("扩展字段: " + bundle.getString(SqConstants.DEXT));
                }else{
                    SqLogUtil.e("支付失败");
                    SqToast.show("支付失败");

                }

                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on without filtering by requestCode, leaving it to the SDK to
        // pick the requests it started.
        Platform.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded the same way, after super has handled them.
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void login(View view) {
        Platform.getInstance().login();
    }



    public void pay(View view) {
        SqPayBean sqPayBean= new SqPayBean();
        // The order id is "A" followed by the current epoch milliseconds, for example
        // A1234567890123, and the same id is also used as the extend value.
        String orderId="A"+System.currentTimeMillis();
        sqPayBean.setOrderId(orderId)
                .setProductName("一堆金币")
                .setServerId("S001")
                .setServerName("铁马金戈")
                .setExtend(orderId)
                .setRoleId(100000001L)
                .setRoleName("路人甲")
                .setProductDesc("一堆钱")
                .setProductId("test_00")
                .setCurrencyName("HKD")
                .setMoney(200.0F)
                .setRadio(1)
                .setRoleLevel(1);
        Platform.getInstance().pay(sqPayBean);
    }

    public void submitRoleInfo(View view) {
        // Create and level-up times are epoch seconds cast to int, so 1234567890123 ms becomes
        // 1234567890.
        RoleInfoBean roleInfoBean= new RoleInfoBean();
        roleInfoBean.setServerId("test_00")
        .setServerName("测试机一号")
        .setPartyName("亚历山大工会")
        .setRoleId("001")
        .setRoleName("亚历山大大帝")
        .setRoleBalance("无限金币")
        .setRoleCreateTime((int) (System.currentTimeMillis() / 1000))
        .setRoleLevel(59)
        .setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000))
        .setVipLevel(5);
        Platform.getInstance().reportRoleInfo(roleInfoBean, 1);
    }

    public void changeAccount(View view) {
        Platform.getInstance().changeAccount();
    }
}
