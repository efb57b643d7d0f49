// Stand-in for the Play Store's in-app billing service (the v3 AIDL interface
// com.android.vending.billing.IInAppBillingService), which is a billing service and isn't here.
//
// How the project reaches it: IabHelper binds it the way a real client does, bindService of the
// vending BIND intent, and turns the binder its ServiceConnection gets into the interface with
// Stub.asInterface. No Play Store runs here, so no real binder ever arrives (under Robolectric the
// bind succeeds and connects with a null binder); asInterface therefore hands back this process's
// one in-process service, whatever binder it is given. Nothing else in the project knows of it.
//
// What it answers: in-app billing is supported; the purchases it holds as owned (one per product,
// until consumed); product listings (it has no store listing, so every product asked for is listed
// at one price tier, 0.99 USD); consume. Every purchase is unpaid: getBuyIntent answers
// BILLING_RESPONSE_RESULT_USER_CANCELED. It has no way to be paid: only a test may set
// InProcessService.sPaid (by reflection, among the tests); then a purchase becomes owned and the
// buy intent carries the purchase result the store screen would return.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static InProcessService sService;

        public static synchronized IInAppBillingService asInterface(IBinder obj) {
            if (sService == null) {
                sService = new InProcessService();
            }
            return sService;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class InProcessService extends Stub {
            private static final int OK = 0;
            private static final int USER_CANCELED = 1;
            private static final int BILLING_UNAVAILABLE = 3;
            private static final int ITEM_ALREADY_OWNED = 7;
            private static final int ITEM_NOT_OWNED = 8;

            private static volatile boolean sPaid = false;

            // product id -> purchase JSON of the owned purchase
            private final Map<String, JSONObject> mOwned = new LinkedHashMap<>();
            private int mOrderCount = 0;

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
            }

            @Override
            public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
                try {
                    for (String sku : skus == null ? new ArrayList<String>() : skus) {
                        details.add(new JSONObject().put("productId", sku).put("type", type)
                                .put("price_amount_micros", 990000L).put("price_currency_code", "USD").toString());
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                Bundle b = response(OK);
                b.putStringArrayList("DETAILS_LIST", details);
                return b;
            }

            @Override
            public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                                    String developerPayload) {
                if (!sPaid) {
                    return response(USER_CANCELED);
                }
                if (mOwned.containsKey(sku)) {
                    return response(ITEM_ALREADY_OWNED);
                }
                JSONObject purchase = new JSONObject();
                try {
                    mOrderCount++;
                    purchase.put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", mOrderCount))
                            .put("packageName", packageName)
                            .put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", developerPayload == null ? "" : developerPayload)
                            .put("purchaseToken", UUID.randomUUID().toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mOwned.put(sku, purchase);

                Intent result = new Intent();
                result.putExtra("RESPONSE_CODE", OK);
                result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
                result.putExtra("INAPP_DATA_SIGNATURE", "");
                Bundle b = response(OK);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(),
                        mOrderCount, result, PendingIntent.FLAG_IMMUTABLE));
                return b;
            }

            @Override
            public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                                    String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                if ("inapp".equals(type)) {
                    for (Map.Entry<String, JSONObject> owned : mOwned.entrySet()) {
                        skus.add(owned.getKey());
                        data.add(owned.getValue().toString());
                        signatures.add("");
                    }
                }
                Bundle b = response(OK);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return b;
            }

            @Override
            public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                for (Map.Entry<String, JSONObject> owned : mOwned.entrySet()) {
                    if (owned.getValue().optString("purchaseToken").equals(purchaseToken)) {
                        mOwned.remove(owned.getKey());
                        return OK;
                    }
                }
                return ITEM_NOT_OWNED;
            }

            private static Bundle response(int code) {
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", code);
                return b;
            }
        }
    }
}
