package com.cyrelia.common.pay_api;

import android.app.Activity;
import android.content.Intent;

import com.cyrelia.common.data.bean.OrderBean;
import com.cyrelia.common.data.bean.SqPayBean;

/**
 * A way to pay a placed order. init must report initSuccess before pay or
 * queryInventoryAndDiliver is called; activity results and the end of the host activity are
 * handed on through onActivityResult and onDestroy.
 */
public abstract class BasePayWay {

    /**
     * Pay ways that set something up override this and call it first; the base keeps nothing.
     */
    public void init(Activity context, InitListener initListener) {
    }

    public abstract void pay(SqPayBean sqPayBean, OrderBean orderBean, PayListener payListener);

    /**
     * Delivers purchases that were paid but not yet delivered.
     */
    public abstract void queryInventoryAndDiliver();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    public interface InitListener {
        void initSuccess();

        void initFail(String err);
    }

    public interface PayListener {
        void paySuccess(String data);

        void payFail(String err);
    }
}
