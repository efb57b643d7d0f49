/*
 * Shows the parsed server message as a short toast, using the context of the request that owns the
 * callback; it is meant to be posted to the UI thread.
 */
package com.cyrelia.common.net;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final SqRequestCallBack callBack;
    final Response response;

    ToastRunnable(SqRequestCallBack callBack, Response response){
        this.callBack = callBack;
        this.response = response;
    }

    @Override
    public void run() {
        Toast.makeText(callBack.requestBean.mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
