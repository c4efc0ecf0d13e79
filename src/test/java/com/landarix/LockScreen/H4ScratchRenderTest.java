package com.landarix.LockScreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4ScratchRenderTest {
    static void shot(View v, String f) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void touch(View v, int a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, a, x, y, 0); v.dispatchTouchEvent(e); e.recycle();
    }
    @Test public void render2() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Goto.PREFS_NAME, 0).edit().putString(Goto.PREF_WEATHER_CONDITION, "Sunny").putInt(Goto.PREF_WEATHER_C, 21).putString(Goto.PREF_OWNER_NAME, "Ada").putBoolean(Goto.PREF_DISPLAY_OWNER_NAME, true).commit();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName("com.android.music", "com.android.music.MediaPlaybackService"), new android.os.Binder() {
            protected boolean onTransact(int code, android.os.Parcel d, android.os.Parcel r, int f) { r.writeNoException(); if (code == 4) r.writeInt(1); else r.writeString("Name " + code); return true; } });
        Goto g = Phone.launchGoto().get();
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100).putExtra("status", 3);
        app.sendBroadcast(i); Phone.idle();
        Thread.sleep(1000); Phone.idle();
        View root = g.getWindow().getDecorView();
        shot(root, "/tmp/h4_m0.png");
        g.findViewById(R.id.mediaIcon).performClick(); Thread.sleep(500); Phone.idle();
        shot(root, "/tmp/h4_m1.png");
        g.findViewById(R.id.ringerModeIcon).performClick(); Thread.sleep(500); Phone.idle();
        shot(root, "/tmp/h4_m2.png");
        g.findViewById(R.id.infoIcon).performClick(); g.findViewById(R.id.weatherTab).performClick(); Thread.sleep(500); Phone.idle();
        shot(root, "/tmp/h4_m3.png");
        ((NavigationBar) ((FrameLayout) g.findViewById(R.id.frame)).getChildAt(0)).deactivate();
    }
    @Test public void render() throws Exception {
        Goto g = Phone.launchGoto().get();
        Thread.sleep(1500); Phone.idle();
        View root = g.getWindow().getDecorView();
        shot(root, "/tmp/h4_main.png");
        NavigationBar nb = (NavigationBar) ((FrameLayout) g.findViewById(R.id.frame)).getChildAt(0);
        touch(nb, MotionEvent.ACTION_DOWN, 20, 100);
        touch(nb, MotionEvent.ACTION_MOVE, 100, 100);
        Thread.sleep(800); Phone.idle();
        shot(root, "/tmp/h4_text.png");
        touch(nb, MotionEvent.ACTION_MOVE, 250, 100);
        Thread.sleep(800); Phone.idle();
        shot(root, "/tmp/h4_mail.png");
        touch(nb, MotionEvent.ACTION_UP, 250, 100);
        Thread.sleep(300); Phone.idle();
        g.findViewById(R.id.infoIcon).performClick(); Phone.idle();
        Thread.sleep(500); Phone.idle();
        shot(root, "/tmp/h4_info.png");
        nb.deactivate();
    }
}
