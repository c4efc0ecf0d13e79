/*
 * Stand-in for the pre-Eclair Google login service helper (a sign-in service, not served).
 * It asks the phone's account picker for the account, as the real helper did; the picker's
 * answer comes back to the activity's onActivityResult with the "accounts" extra.
 */
package com.google.android.googlelogin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class GoogleLoginServiceHelper {
    public static final String ACTION_GET_ACCOUNT = "com.google.android.googleapps.GET_ACCOUNT";

    private GoogleLoginServiceHelper() {
    }

    public static void getAccount(Activity activity, int requestCode, boolean requireGoogle) {
        Intent intent = new Intent(ACTION_GET_ACCOUNT);
        intent.putExtra("requireGoogle", requireGoogle);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No sign-in service on this phone: no account.
        }
    }
}
