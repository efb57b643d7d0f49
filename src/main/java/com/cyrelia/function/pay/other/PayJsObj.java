/*
 * Exposes two JavaScript-callable methods that forward a web payment page's requests and results
 * to the IPayInterface given to setPayProxy, which must be set before the page calls in.
 */
package com.cyrelia.function.pay.other;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cyrelia.common.other.BaseJsObj;

public class PayJsObj extends BaseJsObj {
    public interface IPayInterface {
        //跳转GP支付
        void toGpPay();

        //支付成功
        void paySuccess();

        //支付失败
        void payFail(String s);
    }

    private final int STATE_SUCCESS = 1;
    private final int STATE_FAIL = 0;
    private final int STATE_CANCEL = 2;

    private IPayInterface mPayProxy;

    public PayJsObj(Context context) {
        super(context);
    }

    public void setPayProxy(IPayInterface payProxy) {
        mPayProxy = payProxy;
    }

    @JavascriptInterface
    public void toGpPay() {
        mPayProxy.toGpPay();
    }

    @JavascriptInterface
    public void payResult(int result, String stayInfo) {
        // Only result 1 counts as success; 0 (fail), 2 (cancel) or any other value goes to payFail
        // along with stayInfo.
        if (result == STATE_SUCCESS) {
            mPayProxy.paySuccess();
        } else {
            mPayProxy.payFail(stayInfo);
        }
    }
}
