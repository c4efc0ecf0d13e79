/*
 * Stand-in for the market licensing library's checker (a licence server, not served).
 * There is no licence server here: every check is refused.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    private final Context context;
    private final ServerManagedPolicy policy;
    private final String publicKey;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow();
    }

    public synchronized void onDestroy() {
    }
}
