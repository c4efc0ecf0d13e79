package com.landarix.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

/** The lock service, the keyguard, boot and the home key. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final ComponentName LAUNCHER =
            new ComponentName("com.example.launcher", "com.example.launcher.Home");

    private Application app;
    private ServiceController<GotoService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.grantPermissions();
        // The service's state is static and outlives a test's application.
        GotoService.setLocked(false);
        GotoService.setBringUp(false);
        GotoService.setUnlocking(false);
        GotoService.setAlarm(false);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(Goto.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void startService() {
        service = Robolectric.buildService(GotoService.class).create();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean keyguardEnabled() {
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(km.newKeyguardLock("test")))
                .isEnabled();
    }

    // ---- boot and screen ----

    @Test
    public void bootStartsTheService() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, GotoService.class), started.getComponent());
        service = Robolectric.buildService(GotoService.class, started).create().startCommand(0, 1);
        assertTrue(GotoService.getIsRunning());
    }

    /**
     * Turns the screen off with the service running and starts what it started, as the phone
     * does; returns the intent with which that brought Goto up.
     */
    private Intent screenOff() {
        startService();
        broadcast(Intent.ACTION_SCREEN_OFF);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, GotoHomeHelper.class), started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(GotoService.isLocked());
        assertTrue(GotoService.getBringUp());
        assertFalse(GotoService.getScreenState());

        Robolectric.buildActivity(GotoHomeHelper.class, started).setup();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, Goto.class), lock.getComponent());
        assertFalse(GotoService.getBringUp());
        return lock;
    }

    @Test
    public void screenOffBringsUpGotoThroughTheHomeHelperInANewTask() {
        screenOff();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(GotoService.getScreenState());
    }

    @Test
    public void homeKeyAfterUnlockingTheScreenOffLockStartsTheSavedHomeApp() {
        saveHomeApp(LAUNCHER);
        Phone.acceptEula();
        Phone.finishSetup();
        Phone.clickSound();
        Goto g = Robolectric.buildActivity(Goto.class, screenOff()).setup().get();
        g.onPositionChanged(NavigationBar.HOME_SCREEN_UNLOCK);
        Phone.idle();
        assertTrue(shadowOf(g).isTaskMovedToBack());
        shadowOf(app).clearNextStartedActivities();

        pressHome();
        assertEquals(LAUNCHER, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void screenOffWithTheLockScreenOffLeavesThePhoneAlone() {
        prefs().edit().putBoolean(Goto.PREF_ENABLE_GOTO, false).commit();
        startService();
        broadcast(Intent.ACTION_SCREEN_OFF);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(GotoService.isLocked());
        assertFalse(GotoService.getBringUp());
    }

    // ---- weather part and stopping ----

    @Test
    public void weatherOnStartsLocationUpdatesAndTheWeatherChain() {
        prefs().edit().putString(Goto.PREF_WEATHER_UPDATE_INTERVAL, "30").commit();
        startService();

        assertEquals(30 * 60 * 1000, GotoService.weatherUpdateInterval);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        assertTrue(sentToWeatherReceiver());
    }

    @Test
    public void weatherOffStartsNeither() {
        prefs().edit().putBoolean(Goto.PREF_ENABLE_WEATHER, false).commit();
        startService();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertFalse(sentToWeatherReceiver());
    }

    private boolean sentToWeatherReceiver() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (new ComponentName(app, WeatherUpdateAlarmReceiver.class).equals(i.getComponent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void stoppingTheServiceUndoesItsPart() {
        startService();
        GotoService.disableKeyguard(app);
        assertFalse(keyguardEnabled());
        // The next weather alarm, as WeatherUpdateTask sets it.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + GotoService.weatherUpdateInterval,
                PendingIntent.getBroadcast(app, 0, new Intent(app, WeatherUpdateAlarmReceiver.class), 0));
        service.destroy();
        service = null;

        assertFalse(GotoService.getIsRunning());
        assertTrue(keyguardEnabled());
        assertEquals(GotoService.REENABLED, GotoService.getLastCalled());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertNull(shadowOf(am).getNextScheduledAlarm());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(GotoService.isLocked());
    }

    // ---- with Goto running: alarm, voicemail, mail ----

    @Test
    public void alarmWhileGotoRunsLetsTheKeyguardBack() {
        Phone.launchGoto();
        assertFalse(keyguardEnabled());

        broadcast("com.android.alarmclock.ALARM_ALERT");

        assertTrue(keyguardEnabled());
        assertTrue(GotoService.getAlarm());
        assertEquals(GotoService.REENABLED, GotoService.getLastCalled());
    }

    @Test
    public void voicemailIndicatorShowsAndHidesGotosIcon() {
        Goto g = Phone.launchGoto().get();
        startService();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        View icon = g.findViewById(R.id.voicemailIcon);

        shadowOf(tm).getListener().onMessageWaitingIndicatorChanged(true);
        Phone.idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        shadowOf(tm).getListener().onMessageWaitingIndicatorChanged(false);
        Phone.idle();
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void newMailReachesGotosBar() {
        Robolectric.setupContentProvider(NotificationsTest.MailProvider.class, "gmail-ls");
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        Goto g = Phone.launchGoto().get();
        startService();
        NavigationBar bar = (NavigationBar) ((FrameLayout) g.findViewById(R.id.frame)).getChildAt(0);
        assertEquals(0, (int) ReflectionHelpers.getField(bar, "mailNum"));

        NotificationsTest.mail("ann@gmail.com", "Bob", "Lunch?", System.currentTimeMillis(), "^i ^u");
        Phone.idle();

        assertEquals(1, (int) ReflectionHelpers.getField(bar, "mailNum"));
        assertEquals(1, NotificationInfo.numUnreadMessages);
        bar.deactivate();
    }

    // ---- home key ----

    private void pressHome() {
        Robolectric.buildActivity(GotoHomeHelper.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).create();
    }

    private void saveHomeApp(ComponentName home) {
        prefs().edit().putString(Goto.PREF_HOME_APP_PACKAGE, home.getPackageName())
                .putString(Goto.PREF_HOME_APP_CLASS, home.getClassName()).commit();
    }

    private void installLauncher() {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(LAUNCHER);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(LAUNCHER, home);
    }

    @Test
    public void homeKeyWhileLockedGoesBackToGoto() {
        GotoService.setLocked(true);
        saveHomeApp(LAUNCHER);
        pressHome();

        assertEquals(new ComponentName(app, Goto.class),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void homeKeyUnlockedStartsTheSavedHomeApp() {
        saveHomeApp(LAUNCHER);
        pressHome();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LAUNCHER, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void homeKeyWithNoSavedAppSavesThePickFromTheChooser() {
        installLauncher();
        // The home key creates and resumes the helper: one chooser, kept in front.
        GotoHomeHelper helper = Robolectric.buildActivity(GotoHomeHelper.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(shadowOf(helper).isTaskMovedToBack());

        assertEquals(LAUNCHER, pick(LAUNCHER).getComponent());
        assertTrue(shadowOf(helper).isTaskMovedToBack());
        assertEquals(LAUNCHER.getPackageName(), prefs().getString(Goto.PREF_HOME_APP_PACKAGE, null));
        assertEquals(LAUNCHER.getClassName(), prefs().getString(Goto.PREF_HOME_APP_CLASS, null));
    }

    @Test
    public void homeKeyWithTheSavedAppGoneShowsTheChooser() {
        installLauncher();
        saveHomeApp(new ComponentName("com.example.gone", "com.example.gone.Home"));
        shadowOf(app).checkActivities(true);
        pressHome();

        assertEquals(LAUNCHER, pick(LAUNCHER).getComponent());
        assertEquals(LAUNCHER.getPackageName(), prefs().getString(Goto.PREF_HOME_APP_PACKAGE, null));
    }

    /** Clicks the chooser's row for home; returns the activity that started. */
    private Intent pick(ComponentName home) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.shortcutListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ResolveInfo ri = (ResolveInfo) list.getAdapter().getItem(i);
            if (ri.activityInfo.name.equals(home.getClassName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                assertFalse(dialog.isShowing());
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("not offered: " + home);
    }
}
