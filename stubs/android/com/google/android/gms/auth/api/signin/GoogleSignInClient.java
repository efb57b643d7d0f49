// Stand-in for Google sign-in (sign-in service, not available here): no Google page opens; a
// silent sign-in completes at once with an account id made up once per install, kept in the
// app's preferences, and a new token.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {

    static final String EXTRA_ID = "stand_in_google_id";
    static final String EXTRA_ID_TOKEN = "stand_in_google_id_token";

    private final Context mContext;

    GoogleSignInClient(Context context) {
        mContext = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return new Task<>(newAccount(), null);
    }

    /**
     * Carries the stand-in account, as the result of the sign-in page would.
     */
    public Intent getSignInIntent() {
        GoogleSignInAccount account = newAccount();
        return new Intent().putExtra(EXTRA_ID, account.getId()).putExtra(EXTRA_ID_TOKEN, account.getIdToken());
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }

    private GoogleSignInAccount newAccount() {
        SharedPreferences sp = mContext.getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("id", null);
        if (id == null) {
            id = String.valueOf(100000000000000000L + (UUID.randomUUID().getMostSignificantBits() & 0xFFFFFFFFFFFFFFL));
            sp.edit().putString("id", id).apply();
        }
        return new GoogleSignInAccount(id, UUID.randomUUID().toString().replace("-", ""));
    }
}
