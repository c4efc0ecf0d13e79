package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.app.Activity;

public class Eula {
    public interface OnEulaAgreedTo { void onEulaAgreedTo(); }
    public static boolean show(Activity activity) { return true; }
}
