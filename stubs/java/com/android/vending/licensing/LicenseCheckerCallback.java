/*
 * Stand-in for the market licensing library's callback (not served by any registry).
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY, MISSING_PERMISSION
    }
}
