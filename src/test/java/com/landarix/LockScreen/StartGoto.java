/*
 * Runs the app's launch on a Robolectric device and reports what the launch shows, as text and as
 * a PNG. It first posts a sticky battery broadcast, then starts Goto through Phone. It walks the
 * visible view tree of the activity window, and of the latest dialog if that is still showing,
 * printing text, drawable names and named leaf views. Last, it renders the decor view into a
 * bitmap file. The print helper recurses depth first and indents only below views that have a
 * resource entry name.
 */
package com.landarix.LockScreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the launcher starts Goto on this Robolectric "phone", as a first
 * run, through the licence check. Prints what the screen shows and writes target/goto.png.
 * Not part of the test run: `mvn -q test -Dtest=StartGoto`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGoto {

    @Test
    public void start() throws Exception {
        // What the phone itself does: a sticky battery broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100)
                .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        Goto activity = Phone.startGoto().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Goto shows ==");
        print(root, "");
        // Only the latest dialog is printed, and only while it is showing, so a dialog dismissed
        // during start-up prints nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog in front ==");
            if (dialog instanceof AlertDialog) {
                // The title is read through the AlertDialog shadow, so only alert dialogs get a
                // title line.
                System.out.println(shadowOf((AlertDialog) dialog).getTitle());
            }
            print(dialog.getWindow().getDecorView(), "");
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
        // zero, so this step relies on the window having been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property screenshot overrides the path, as in -Dscreenshot=out/a.png; mkdirs
        // creates the parent folder when it is absent.
        File out = new File(System.getProperty("screenshot", "target/goto.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so only views with an assigned id are looked up by resource entry
        // name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (name == null ? "" : name + ": ") + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // getCreatedFromResId gives the drawable's resource id, or a value not above zero when
            // the drawable was built in code, which then prints as plain image.
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + (name == null ? "image" : name) + ": "
                    + (res > 0 ? "@drawable/" + view.getResources().getResourceEntryName(res) : "image"));
        } else if (!(view instanceof ViewGroup) && (name != null
                || view.getClass().getName().startsWith("com.landarix"))) {
            // Other leaf views print only when they have an id name or are one of the app's own
            // classes, so framework views without ids stay silent.
            System.out.println(indent + (name != null ? name : view.getClass().getSimpleName()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get two more spaces only under a named parent, and unnamed containers
                // pass the indent through unchanged. For example, a TextView inside a named layout
                // that sits inside an unnamed root prints two spaces in.
                print(group.getChildAt(i), indent + (name == null ? "" : "  "));
            }
        }
    }
}
