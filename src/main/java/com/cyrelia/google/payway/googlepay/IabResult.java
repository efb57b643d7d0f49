package com.cyrelia.google.payway.googlepay;

/**
 * The outcome of an in-app billing operation: a response code (see IabHelper.BILLING_RESPONSE_*
 * and IabHelper.IABHELPER_*) and a message that also names that code.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public String getMessage() { return mMessage; }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
