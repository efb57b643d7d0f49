/*
 * Wraps the bound billing service, with every call guarded by shared state. mSetupDone is set only
 * once the connected service confirms in-app support, mDisposed stops later calls, and
 * mAsyncInProgress lets one of query, consume or purchase run at a time. Queries and consumes run
 * on a new thread and post their listener to the main looper after clearing the flag. A purchase
 * clears it only when handleActivityResult sees mRequestCode, or when the service refuses at once.
 * Service replies are bundles whose RESPONSE_CODE getResponseCodeFromBundle turns into IabResult
 * values.
 */
package com.cyrelia.google.payway.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Play in-app billing service (API version 3) for in-app products. Call startSetup
 * first; the other calls need setup to have succeeded. Only one asynchronous operation (query,
 * consume or purchase) runs at a time; starting another throws IabAsyncInProgressException.
 * Listeners are called on the main thread. Purchase signatures are not checked.
 */
public class IabHelper {
    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also sent to the setup listener when bindService itself fails, not only when the service
     * reports it.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Helper error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Helper codes sit at -1000 and below so getResponseDesc can tell them from service codes.
     * -1002 covers missing data, unparsable JSON and a response code of the wrong type.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Used for an activity result code that is neither RESULT_OK nor RESULT_CANCELED.
     */
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    // Keys of the billing service's bundles and result intents
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * These key names are the billing service's own bundle keys, so the values must match what the
     * service sends and reads.
     */
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Every call here passes this item type; no other type is ever sent to the service.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Passed to every service call, including the isBillingSupported check in setup.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";

    private boolean mDebugLog = false;
    /**
     * Set only in onServiceConnected when isBillingSupported returns OK, and cleared by dispose.
     */
    private boolean mSetupDone = false;
    /**
     * Once true, checkNotDisposed makes startSetup, the three operations and a matching
     * handleActivityResult throw IllegalStateException.
     */
    private boolean mDisposed = false;

    /**
     * Guards mAsyncInProgress and mAsyncOperation, which are read and written from the caller's
     * thread and from worker threads.
     */
    private final Object mAsyncInProgressLock = new Object();
    private boolean mAsyncInProgress = false;
    /**
     * Name of the running operation, used only in log and exception messages.
     */
    private String mAsyncOperation = "";

    private Context mContext;
    /**
     * Null until the connection arrives, and again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    // -1 until a purchase flow is launched, so other activity results are left alone
    private int mRequestCode = -1;
    /**
     * Held between launchPurchaseFlow and handleActivityResult, which delivers the purchase to it.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Bound to the main looper, so worker-thread results are posted there whichever thread built
     * the helper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param base64PublicKey the app's licence key from the Play console. Nothing here checks
     *                        signatures with it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, which outlives any activity and is the context
        // bindService and unbindService are called on.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the billing service and checks that it supports in-app products. The listener hears
     * the outcome once the service is connected, or at once when it cannot be bound.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Only a successful setup blocks a second call, since mSetupDone is set nowhere else.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (mDisposed) return;
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Any answer other than OK is passed on as the result code.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        mSetupDone = true;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    } else {
                        result = new IabResult(response, "Error checking for billing v3 support.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                if (listener != null) listener.onIabSetupFinished(result);
            }
        };

        // setPackage makes the intent explicit, which Android requires for binding a service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when the service cannot be bound; the listener then hears code
        // 3 before startSetup returns.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Unbinds the service. The helper cannot be used afterwards.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            // Checked under the lock so the state a worker thread just wrote is seen here.
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + mAsyncOperation + ") is in progress.");
            }
        }
        logDebug("Disposing.");
        mSetupDone = false;
        if (mServiceConn != null && mContext != null) {
            // Unbinds only when a connection was registered; when bindService failed, mServiceConn
            // is already null.
            mContext.unbindService(mServiceConn);
        }
        // Worker threads test this flag before posting a listener, so operations still finishing
        // stay silent.
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Starts buying an in-app product. The store's screen answers through the activity's
     * onActivityResult with requestCode, which must be handed to handleActivityResult. When the
     * service refuses at once (for example the user cancelled), the listener hears it at once.
     *
     * @param extraData returned unchanged in the purchase as its developer payload
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Taken before the buy intent is requested, so a second purchase or a query started now
        // throws IabAsyncInProgressException.
        flagStartAsync("launchPurchaseFlow");

        IabResult result;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as OK.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                // Each early exit clears the async flag before calling the listener, so the
                // listener may start the next operation.
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored only once the intent is obtained. Until a result with this code reaches
            // handleActivityResult, the async flag stays set.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // requestCode comes back with the store's result through the activity's
            // onActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "SendIntentException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException while launching purchase flow for sku " + sku);
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Finishes a purchase flow from the activity result it caused.
     *
     * @return false when the result belongs to another request code
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the disposed and setup checks, so results of other requests pass through
        // without throwing, even after dispose.
        if (requestCode != mRequestCode) return false;

        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // Cleared for every matching result, success or not, so the listener can start a new
        // operation.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            int responseCode = getResponseCodeFromBundle(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            logDebug("Purchase result: " + resultCode + ", response " + getResponseDesc(responseCode));

            // Both the activity result and the service code must be OK to build a Purchase;
            // RESULT_OK with another service code keeps that code, for example 7 when the item is
            // already owned.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData");
                } else {
                    try {
                        purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchasing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }

        // The purchase is null for every failure.
        if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Same as queryInventoryAsync(true, null, null, listener): the owned purchases and the
     * listings of the owned products.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Passes no extra SKUs, so listings are fetched only for owned products.
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Queries the owned in-app purchases on a worker thread and, with querySkuDetails, the
     * listings of the owned products and of moreItemSkus. This SDK sells no subscriptions, so
     * moreSubsSkus is not queried.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The flag was set on the caller's thread before the worker starts, so a second call made
        // right after this one throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreItemSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                // Cleared before posting, so the listener on the main thread can call consumeAsync
                // straight away.
                flagEndAsync();

                final IabResult resultF = result;
                final Inventory invF = inv;
                // A helper disposed while the worker ran gets no callback.
                if (!mDisposed && listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(resultF, invF);
                        }
                    });
                }
            }
        }).start();
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus) throws IabException {
        try {
            Inventory inv = new Inventory();
            // Owned purchases come first because querySkuDetails reads their SKUs from the
            // inventory.
            int r = queryPurchases(inv);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            // If the details step fails the method throws, so the caller gets that error result
            // and a null inventory, not the owned purchases.
            if (querySkuDetails) {
                r = querySkuDetails(inv, moreItemSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inv;
        } catch (RemoteException e) {
            // Remote and JSON failures become IabExceptions with codes -1001 and -1002, which
            // queryInventoryAsync hands to the listener.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    private int queryPurchases(Inventory inv) throws JSONException, RemoteException {
        String continueToken = null;
        // Owned purchases arrive in pages; each reply's continuation token requests the next page,
        // and the loop stops once the token is null or empty.
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;

            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // If either list is missing, the whole query fails with -1002, even when earlier pages
            // were read.
            if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            // Data and signature are paired by index, so both lists are read as having the same
            // length.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs plus moreSkus without duplicates: owned [a, b] with more [b, c] gives [a, b,
        // c].
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        // With nothing to request, the step succeeds without a service call.
        if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        // Without a details list, an error code is returned as it is; an OK or missing code still
        // means the reply was unusable, so -1002 is returned.
        if (responseList == null) {
            int response = getResponseCodeFromBundle(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : responseList) {
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Consumes the purchases one by one on a worker thread, so each can be bought again. The
     * listener gets one result per purchase, in the same order.
     */
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener multiListener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                // A failed consume does not stop the loop; its IabResult takes that purchase's
                // place in results.
                for (Purchase purchase : purchases) {
                    try {
                        consume(purchase);
                        results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                    } catch (IabException ex) {
                        results.add(ex.getResult());
                    }
                }
                // Cleared only after the last purchase, so the whole batch counts as one
                // operation.
                flagEndAsync();
                if (!mDisposed && multiListener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    });
                }
            }
        }).start();
    }

    private void consume(Purchase itemInfo) throws IabException {
        // Only in-app purchases can be consumed; any other type fails with -1010 without calling
        // the service.
        if (!ITEM_TYPE_INAPP.equals(itemInfo.mItemType)) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.mItemType + "' can't be consumed.");
        }
        String token = itemInfo.getToken();
        // A purchase without a token fails with -1007, again before the service is called.
        if (TextUtils.isEmpty(token)) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + itemInfo.getSku());
        }
        try {
            logDebug("Consuming sku: " + itemInfo.getSku());
            // Consumption is by purchase token; a reply other than OK becomes an IabException
            // carrying that code.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + itemInfo.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
    }

    /**
     * A readable name of a billing response or helper error code.
     */
    public static String getResponseDesc(int code) {
        String[] billingMsgs = {"0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable",
                "4:Item unavailable", "5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned"};
        String[] helperMsgs = {"0:OK", "-1001:Remote exception during initialization", "-1002:Bad response received",
                "-1003:Purchase signature verification failed", "-1004:Send intent failed", "-1005:User cancelled",
                "-1006:Unknown purchase response", "-1007:Missing token", "-1008:Unknown error",
                "-1009:Subscriptions not available", "-1010:Invalid consumption attempt"};
        // Helper codes are indexed from -1000: -1004 gives index 4, "-1004:Send intent failed";
        // -1011 gives index 11, past the 11 entries, so "-1011:Unknown IAB Helper Error".
        if (code <= -1000) {
            int index = -1000 - code;
            return index < helperMsgs.length ? helperMsgs[index] : code + ":Unknown IAB Helper Error";
        }
        // Service codes index the first table directly: 7 gives "7:Item Already Owned", while -1
        // or 9 fall outside it and give "-1:Unknown" or "9:Unknown".
        return code >= 0 && code < billingMsgs.length ? billingMsgs[code] : code + ":Unknown";
    }

    /**
     * Reads the response code of a service bundle or result intent; a missing code means OK.
     */
    private int getResponseCodeFromBundle(Bundle b) {
        // A null bundle is read the same way as a bundle without the key.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        // Number covers both Integer and Long values of the code.
        if (o instanceof Number) return ((Number) o).intValue();
        Log.e(TAG, "Unexpected type for bundle response code: " + o.getClass().getName());
        // Any other type is reported as a bad response, so callers see an error rather than OK.
        return IABHELPER_BAD_RESPONSE;
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            Log.e(TAG, "Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (mAsyncInProgressLock) {
            // One operation at a time: a consumeAsync started while a purchase still waits for its
            // result throws here, naming both operations.
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + mAsyncOperation + ") is in progress.");
            }
            mAsyncOperation = operation;
            mAsyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    private void flagEndAsync() {
        synchronized (mAsyncInProgressLock) {
            logDebug("Ending async operation: " + mAsyncOperation);
            mAsyncOperation = "";
            mAsyncInProgress = false;
        }
    }

    private void logDebug(String msg) {
        // Debug messages appear only after enableDebugLogging(true); errors go through Log.e
        // regardless.
        if (mDebugLog) Log.d(TAG, msg);
    }

    /**
     * Thrown when an asynchronous operation is started, or the helper disposed, while another
     * asynchronous operation is still running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * @param info the purchase, or null when it failed
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * @param inv null when the query failed
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
