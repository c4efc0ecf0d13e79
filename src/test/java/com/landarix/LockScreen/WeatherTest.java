/*
 * Tests the weather update chain from alarm to screen. A broadcast to WeatherUpdateAlarmReceiver
 * asks to start WeatherUpdateService. The test then creates that service itself, runs its task's
 * background work on a paused executor and idles the main looper. It checks the stored
 * preferences, the isUpdating flag and the next RTC_WAKEUP alarm. Position comes from the shadow
 * LocationManager, and StubServer answers the feed per coordinate. Later tests open Goto or
 * Settings through Phone to check what the lock screen shows and how the enable and interval
 * preferences reschedule, with statics of three classes reset around every test.
 */
package com.landarix.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.landarix.stubs.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/** The weather alarm, service and task against the stand-in feed, and what shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private Application app;
    /**
     * Opened under Goto.PREFS_NAME, where the update stores condition, temperature and update
     * time.
     */
    private SharedPreferences prefs;
    // WeatherUpdateTask's background work runs here, so a test decides when it has run.
    private PausedExecutorService background;
    // The clock around the last update run.
    private long before;
    /**
     * before and after bracket run(), so any time stamped during the update must fall in [before,
     * after].
     */
    private long after;

    @After
    public void resetStatics() {
        // Restores the values the tests expect at start: no update running, no current weather,
        // and an interval of 60 × 60 × 1000 = 3,600,000 ms, one hour.
        WeatherUpdateService.isUpdating = false;
        WeatherUpdateTask.currentWeather = null;
        GotoService.weatherUpdateInterval = 60 * 60 * 1000;
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Goto.PREFS_NAME, Context.MODE_PRIVATE);
        // A new paused executor for each test; AsyncTask work waits in it until
        // background.runAll().
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Statics live on between tests in this process.
        resetStatics();
        // The phone grants the manifest's permissions at install.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Sets the phone's last known position. In stubs/weather.txt 37.42,-122.08 is Sunny at 21 C,
     * 47.6,-122.33 Drizzle, 64.1,-21.9 2 C with no condition.
     */
    private void positionAt(double lat, double lon) {
        // Only the GPS provider's last known position is set;
        // positionComesFromAnyProviderThatKnowsOne covers other providers.
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the alarm's broadcast; returns the update service start it asked for, or null. */
    private Intent broadcast() {
        // The intent names the receiver class explicitly, so no action filter is needed; idling
        // lets its onReceive run.
        app.sendBroadcast(new Intent(app, WeatherUpdateAlarmReceiver.class));
        idleMain();
        return startedUpdate();
    }

    /** The next start of WeatherUpdateService asked for (other services' starts skipped), or null. */
    private Intent startedUpdate() {
        Intent started;
        // getNextStartedService removes each start as it reads it, so skipped starts of other
        // services are consumed and a later call sees only newer starts.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(WeatherUpdateService.class.getName())) {
                return started;
            }
        }
        return null;
    }

    /** Does the phone's part for a started service: creates it, lets its task run to the end. */
    private void run(Intent started) {
        before = System.currentTimeMillis();
        // Only onCreate runs here, never onStartCommand, so these checks depend on the update
        // starting when the service is created.
        Robolectric.buildService(WeatherUpdateService.class, started).create();
        // runAll runs the task's queued background part; idling then delivers its main-thread
        // completion.
        background.runAll();
        idleMain();
        after = System.currentTimeMillis();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void assertBetween(long low, long value, long high) {
        // Inclusive at both ends; on failure the message shows the value and the range.
        assertTrue(value + " in [" + low + ", " + high + "]", low <= value && value <= high);
    }

    private void assertNextAlarmOneIntervalAhead() {
        // Reads the next scheduled alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        assertNotNull("next update scheduled", next);
        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        // The trigger time must be one interval after a clock reading taken in run(); with the
        // one-hour default and before = 1,000,000, the window starts at 4,600,000.
        assertBetween(before + GotoService.weatherUpdateInterval, next.triggerAtTime,
                after + GotoService.weatherUpdateInterval);
        // The alarm's PendingIntent must target WeatherUpdateAlarmReceiver, so each run leads to
        // the next broadcast.
        assertEquals(WeatherUpdateAlarmReceiver.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmFetchesAndStoresTheWeatherHere() throws Exception {
        positionAt(37.42, -122.08);

        Intent started = broadcast();
        assertNotNull(started);
        // isUpdating is set as soon as the broadcast is handled, before the service is created,
        // and a wake lock is held by then.
        assertTrue(WeatherUpdateService.isUpdating);
        assertTrue("timed wake lock held", ShadowPowerManager.getLatestWakeLock().isHeld());
        run(started);

        assertEquals("Sunny", prefs.getString(Goto.PREF_WEATHER_CONDITION, null));
        assertEquals(21, prefs.getInt(Goto.PREF_WEATHER_C, -99));
        // Stored as Date.toString(), read back by Goto in this form.
        Date updated = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                .parse(prefs.getString(Goto.PREF_WEATHER_LAST_UPDATE_TIME, null));
        // Date.toString() drops milliseconds, so the lower bound is before rounded down to a whole
        // second; a before of 12,345 ms gives 12,000.
        assertBetween(before / 1000 * 1000, updated.getTime(), after);
        assertFalse(WeatherUpdateService.isUpdating);
        assertNextAlarmOneIntervalAhead();
    }

    @Test
    public void withoutAPositionNothingIsFetchedButTheNextAlarmIsSet() {
        // With no provider position, getGPS returns null, so nothing is fetched, yet the next
        // alarm is still scheduled.
        assertNull(Location.getGPS(app));

        run(broadcast());

        assertFalse(prefs.contains(Goto.PREF_WEATHER_CONDITION));
        assertFalse(prefs.contains(Goto.PREF_WEATHER_LAST_UPDATE_TIME));
        assertFalse(WeatherUpdateService.isUpdating);
        assertNextAlarmOneIntervalAhead();
    }

    @Test
    public void aReportWithNoConditionIsNoUpdate() {
        // A report without a condition stores neither key, not even the time, but the alarm is
        // still renewed.
        positionAt(64.1, -21.9);

        run(broadcast());

        assertFalse(prefs.contains(Goto.PREF_WEATHER_CONDITION));
        assertFalse(prefs.contains(Goto.PREF_WEATHER_LAST_UPDATE_TIME));
        assertNextAlarmOneIntervalAhead();
    }

    @Test
    public void aSecondAlarmWhileOneUpdateRunsStartsNothing() {
        positionAt(37.42, -122.08);
        Intent first = broadcast();
        assertNotNull(first);

        // While isUpdating is still true from the first broadcast, a second broadcast asks for no
        // service start.
        assertNull(broadcast());

        // Once the first has finished, the next alarm starts an update again.
        run(first);
        assertNotNull(broadcast());
    }

    @Test
    public void withWeatherOffTheUpdateSetsNoNextAlarm() {
        positionAt(37.42, -122.08);
        // With weather off, the finished update schedules nothing but still clears isUpdating.
        prefs.edit().putBoolean(Goto.PREF_ENABLE_WEATHER, false).commit();

        run(broadcast());

        assertNull(alarms().peekNextScheduledAlarm());
        assertFalse(WeatherUpdateService.isUpdating);
    }

    @Test
    public void positionComesFromAnyProviderThatKnowsOne() {
        android.location.Location here = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        ShadowLocationManager locations = shadowOf(
                (LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The network provider is enabled and given a position while GPS has none, so the result
        // must come from the network provider.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        double[] gps = Location.getGPS(app);
        assertEquals(51.5, gps[0], 1e-9);
        assertEquals(-0.12, gps[1], 1e-9);
    }

    // ---- What the lock screen and Settings make of it ----

    private static View shown(Goto lock, int id1, int id2) {
        // The switcher holds two layouts whose views have different ids, so the current one is
        // searched for the first id and then the second.
        View current = ((ViewSwitcher) lock.findViewById(R.id.WeatherViewSwitcher)).getCurrentView();
        View view = current.findViewById(id1);
        return view != null ? view : current.findViewById(id2);
    }

    private static String shownTemperature(Goto lock) {
        return ((TextView) shown(lock, R.id.Temperature1, R.id.Temperature2)).getText().toString();
    }

    private static int shownIcon(Goto lock) {
        ImageView icon = (ImageView) shown(lock, R.id.WeatherIcon1, R.id.WeatherIcon2);
        // Returns the drawable's source resource id so that tests can compare it with an
        // R.drawable value.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockScreenShowsTheWeatherInFahrenheitOrCelsius() {
        positionAt(37.42, -122.08);
        // Goto is launched before the update, so it must pick up the new weather while it is
        // already running.
        Goto lock = Phone.launchGoto().get();

        run(broadcast());

        View weather = lock.findViewById(R.id.WeatherViewSwitcher);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals("Sunny", ((TextView) lock.findViewById(R.id.WeatherLocation)).getText().toString());
        // By default 21 C shows in Fahrenheit: 21 × 9/5 + 32 = 69.8 appears as 69, so the fraction
        // is dropped.
        assertEquals("69\u00B0", shownTemperature(lock));
        assertEquals(R.drawable.weather_sunny, shownIcon(lock));
        String lastUpdate = ((TextView) ((TextSwitcher) lock.findViewById(R.id.switcher))
                .getCurrentView()).getText().toString();
        assertTrue(lastUpdate, lastUpdate.startsWith(lock.getString(R.string.weatherlastupdate)));

        // Picking the C radio button stores SI units and redraws at once with the stored 21.
        lock.findViewById(R.id.Weather_Radio_C).performClick();
        assertTrue(prefs.getBoolean(Goto.PREF_WEATHER_IN_SI_UNITS, false));
        assertEquals("21\u00B0", shownTemperature(lock));
    }

    @Test
    public void anUnknownConditionShowsTheCloudyIcon() {
        positionAt(47.6, -122.33);
        Goto lock = Phone.launchGoto().get();

        run(broadcast());

        assertEquals("Drizzle", ((TextView) lock.findViewById(R.id.WeatherLocation)).getText().toString());
        // Drizzle gets no icon of its own, so the white cloud is shown.
        assertEquals(R.drawable.weather_white_cloud, shownIcon(lock));
    }

    @Test
    public void weatherOffInSettingsCancelsTheAlarmAndHidesTheWeather() {
        positionAt(37.42, -122.08);
        Goto lock = Phone.launchGoto().get();
        run(broadcast());
        assertNotNull(alarms().peekNextScheduledAlarm());

        // One tap turns weather off, which must cancel the pending alarm and hide the weather in
        // the running Goto.
        Phone.tapPreference(Phone.openSettings(), "enableWeatherPref");

        assertFalse(prefs.getBoolean(Goto.PREF_ENABLE_WEATHER, true));
        assertNull(alarms().peekNextScheduledAlarm());
        // Hidden as INVISIBLE, not GONE, so the view keeps its space in the layout.
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.WeatherViewSwitcher).getVisibility());
    }

    @Test
    public void weatherOnInSettingsUpdatesAtOnceWhenThePositionIsKnown() {
        prefs.edit().putBoolean(Goto.PREF_ENABLE_WEATHER, false).commit();
        Settings settings = Phone.openSettings();

        Phone.tapPreference(settings, "enableWeatherPref");
        assertTrue(prefs.getBoolean(Goto.PREF_ENABLE_WEATHER, false));
        // Turning weather on with no known position asks for no update.
        assertNull("no position, no update", startedUpdate());

        // Tap off, set a position, then tap on again; this time an update start is requested, and
        // running it stores Sunny and schedules the next alarm.
        Phone.tapPreference(settings, "enableWeatherPref");
        positionAt(37.42, -122.08);
        Phone.tapPreference(settings, "enableWeatherPref");
        run(startedUpdate());
        assertEquals("Sunny", prefs.getString(Goto.PREF_WEATHER_CONDITION, null));
        assertNextAlarmOneIntervalAhead();
    }

    @Test
    public void changingTheIntervalInSettingsReschedules() {
        positionAt(37.42, -122.08);
        Phone.launchGoto();
        Settings settings = Phone.openSettings();

        Phone.tapPreference(settings, "updateIntervalPref");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the list is two hours, stored as the string 120 minutes, which sets
        // GotoService.weatherUpdateInterval to 120 × 60 × 1000 = 7,200,000 ms.
        dialog.getListView().performItemClick(null, 2, 0); // 2 hours
        idleMain();
        assertEquals("120", prefs.getString(Goto.PREF_WEATHER_UPDATE_INTERVAL, null));
        assertEquals(120 * 60 * 1000, GotoService.weatherUpdateInterval);

        // The change also asked for an update start; running it schedules the next alarm one new
        // interval ahead.
        run(startedUpdate());
        assertNextAlarmOneIntervalAhead();
    }
}
