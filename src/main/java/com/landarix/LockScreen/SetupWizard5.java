package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.app.Activity;

public class SetupWizard5 extends Activity {
}
