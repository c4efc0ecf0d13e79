package com.landarix.LockScreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * Shared test support: what the phone does by itself for the app under Robolectric (grants the
 * manifest's permissions, knows the click sound), and starting Goto the way the launcher does,
 * through its licence check thread.
 */
public final class Phone {

    private Phone() {
    }

    /** Grants every permission the manifest asks for, as Android does at install below SDK 23. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // requestedPermissions is filled only when GET_PERMISSIONS is passed.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the app's own package means the test environment is broken, so the test
            // fails.
            throw new AssertionError(e);
        }
    }

    /** Gives the media player the click sound (R.raw.click), so MediaPlayer.create finds it. */
    public static void clickSound() {
        // The data source must match the one MediaPlayer.create looks up for the resource, or
        // ShadowMediaPlayer has no media info for it.
        String source = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.click;
        // Registers a 100 ms sound that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Records the licence agreement as accepted, as after a first run. */
    public static void acceptEula() {
        // commit() writes synchronously, so the value is stored before Goto starts and reads it.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(Eula.PREFERENCES_EULA, 0).edit()
                .putBoolean(Eula.PREFERENCE_EULA_ACCEPTED, true).commit();
    }

    /** Records the first run setup (wizard) as done for this version. */
    public static void finishSetup() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The first run key includes versionName, so the done flag only holds for this
            // version.
            String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            app.getSharedPreferences(Goto.PREFS_NAME, 0).edit()
                    .putBoolean(Goto.PREF_FIRST_RUN_SETUP + version, false).commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's intent for Goto. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Goto.class.getName());
    }

    /**
     * Starts Goto from the launcher as things stand (no preferences set here) and waits until the
     * licence check thread has handed over to initialize() and the main layout shows, or Goto
     * finishes. Grants the permissions and gives the click sound first.
     */
    public static ActivityController<Goto> startGoto() {
        grantPermissions();
        clickSound();
        // A phone without a lock pattern has the setting at 0.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.LOCK_PATTERN_ENABLED, 0);
        ActivityController<Goto> controller =
                Robolectric.buildActivity(Goto.class, launcherIntent()).setup();
        final Goto goto_ = controller.get();
        // Goto may finish instead of showing its layout, for example when it hands over to the
        // wizard, so either ends the wait.
        waitFor(() -> goto_.findViewById(R.id.main) != null || goto_.isFinishing(), 10000);
        return controller;
    }

    /**
     * Starts Goto on a phone that has been through the first run (licence agreement accepted,
     * setup done): the lock screen shows and initialize() has run.
     */
    public static ActivityController<Goto> launchGoto() {
        acceptEula();
        finishSetup();
        return startGoto();
    }

    /** Opens Settings as its launcher entry does. */
    public static Settings openSettings() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** Taps the preference's row in the Settings list, as a user would, and idles the looper. */
    public static void tapPreference(Settings settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are the Preference objects themselves, so identity finds the row.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                // Click handlers may post work to the main looper, and this runs it before the
                // caller asserts.
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /** Runs everything due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, giving other threads (the licence check,
     * timers) real time in between; fails after the given milliseconds.
     */
    public static void waitFor(BooleanSupplier condition, long millis) {
        // A wall-clock deadline, because the other threads run in real time while the paused main
        // looper does not advance on its own.
        long end = System.currentTimeMillis() + millis;
        // One idle first lets a condition already met by queued work pass without sleeping.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads time to run and post to the main looper, which the next
                // idle() then drains.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
