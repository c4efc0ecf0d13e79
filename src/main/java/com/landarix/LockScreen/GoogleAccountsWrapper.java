/*
 * Sets up the Google account used for mail in a way that depends on the SDK level. Below level 5
 * it goes through GoogleLoginServiceHelper. From level 5 on it reads every account of type
 * com.google into NotificationInfo.googleAccounts. getInstance returns one of two singletons held
 * in Holder classes.
 */
package com.landarix.LockScreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Build;

import com.google.android.googlelogin.GoogleLoginServiceHelper;

// Wrap version specific implementations of various stock google accounts functionality
public abstract class GoogleAccountsWrapper {
  public static GoogleAccountsWrapper getInstance() {
    return Integer.parseInt(Build.VERSION.SDK) < 5
        ? PreEclair.Holder.instance
        : EclairPlus.Holder.instance;
  }

  public abstract void initGMailAccount(Activity context);

  private static class PreEclair extends GoogleAccountsWrapper {
    private static class Holder {
      private static final PreEclair instance = new PreEclair();
    }

    public void initGMailAccount(Activity context) {
      GoogleLoginServiceHelper.getAccount(context, 0, true);
    }
  }

  private static class EclairPlus extends GoogleAccountsWrapper {
    private static class Holder {
      private static final EclairPlus instance = new EclairPlus();
    }

    public void initGMailAccount(Activity context) {
      AccountManager accountManager = AccountManager.get(context);
      Account[] accounts = accountManager.getAccountsByType("com.google");
      // With no Google accounts the shared array is left as it was rather than emptied; otherwise
      // it is replaced by the account names in the order AccountManager returns them.
      if (accounts.length > 0) {
        NotificationInfo.googleAccounts = new String[accounts.length];
        int i = 0;
        for (Account account : accounts) {
          NotificationInfo.googleAccounts[i++] = account.name;
        }
      }
    }

  }

}
