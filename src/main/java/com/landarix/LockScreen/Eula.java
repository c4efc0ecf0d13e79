package com.landarix.LockScreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The licence agreement asked for on the first run. Its acceptance is kept in the "eula"
 * preferences.
 */
public class Eula {

    /** Name of the preferences file that records the acceptance. */
    static final String PREFERENCES_EULA = "eula";

    /** Set once the agreement was accepted. Type: boolean */
    static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

    /**
     * Implemented by the activity that goes on once the agreement is accepted.
     */
    public interface OnEulaAgreedTo {
        void onEulaAgreedTo();
    }

    /**
     * Returns true if the agreement was accepted before. Otherwise shows it and returns false:
     * accept records the acceptance and calls the activity's onEulaAgreedTo, refuse closes the
     * activity.
     */
    public static boolean show(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(
                PREFERENCES_EULA, Activity.MODE_PRIVATE);
        if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.eula_title);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.eula_accept,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true)
                                .commit();
                        if (activity instanceof OnEulaAgreedTo) {
                            ((OnEulaAgreedTo) activity).onEulaAgreedTo();
                        }
                    }
                });
        builder.setNegativeButton(R.string.eula_refuse,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        builder.create().show();
        return false;
    }
}
