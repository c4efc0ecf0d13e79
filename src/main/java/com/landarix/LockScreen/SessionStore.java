package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.content.Context;
import com.facebook.android.Facebook;

public class SessionStore {
    public static boolean save(Facebook session, Context context) { return false; }
    public static boolean restore(Facebook session, Context context) { return false; }
}
