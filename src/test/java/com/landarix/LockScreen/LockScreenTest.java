/*
 * Drives the lock screen under Robolectric as a user would. Phone.launchGoto marks the first run
 * as done and waits for the main layout. The tests then send battery, ringer and music broadcasts,
 * click icons and feed raw touches to the NavigationBar and RingerSlider, and check the views,
 * preferences and started activities that result. The helpers view, click, touch and resId wrap
 * the repeated lookups and looper idling. The first-run tests call Phone.startGoto instead,
 * without accepting the licence or finishing setup, so the agreement and the wizard come up.
 */
package com.landarix.LockScreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The lock screen itself: Goto started from the launcher as on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Broadcasts are sent and preferences are read through this application, so they reach the
     * same receivers and preference files that Goto uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can push Goto through more lifecycle steps, as the rating tests do from
     * pause through resume.
     */
    private ActivityController<Goto> controller;
    private Goto g;

    /**
     * Each test that needs the lock screen calls this itself; it keeps both the controller and the
     * activity for the helpers.
     */
    private void launch() {
        controller = Phone.launchGoto();
        g = controller.get();
    }

    @After
    public void stopTimers() {
        // Skipped when g was never created or the frame never appeared, as in first-run tests that
        // stop at the agreement or leave for the wizard; navigationBar would fail on the missing
        // frame.
        if (g != null && g.findViewById(R.id.frame) != null) {
            navigationBar().deactivate();
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(Goto.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private <T extends View> T view(int id) {
        return g.findViewById(id);
    }

    private NavigationBar navigationBar() {
        // The bar is taken as the frame's first child, so this depends on Goto adding it there
        // before anything else.
        return (NavigationBar) ((FrameLayout) g.findViewById(R.id.frame)).getChildAt(0);
    }

    private static int resId(ImageView v) {
        // Robolectric records the resource a drawable was created from, so icons can be compared
        // by their R.drawable id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int displayed(View switcher) {
        // In the tests below, 0 is a switcher's closed state and 1 its open dropdown.
        return ((ViewAnimator) switcher).getDisplayedChild();
    }

    private void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, so a gesture is built from separate calls, each
        // delivering one event straight to the view in its own coordinates.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The view has handled the event synchronously by this point, so it can go back to the
        // pool.
        e.recycle();
    }

    private void click(int id) {
        // performClick runs the listener at once, and idle then runs whatever it posted to the
        // main looper, so asserts see the finished state.
        view(id).performClick();
        Phone.idle();
    }

    // Time and date

    @Test
    public void showsTimeAndDate() {
        launch();
        // The expected date is formatted at the moment of the check, in the same pattern the date
        // view uses.
        assertEquals(DateFormat.format("EEEE, MMM dd, yyyy", new Date()).toString(),
                ((TextView) view(R.id.date)).getText().toString());
        String time = ((TextView) view(R.id.time)).getText().toString();
        // Only the shape is checked: one or two hour digits, a colon and two minute digits, with
        // the AM or PM marker shown beside it.
        assertTrue(time, time.matches("\\d{1,2}:\\d\\d"));
        TextView ampm = view(R.id.timeAMPM);
        assertEquals(View.VISIBLE, ampm.getVisibility());
        assertTrue(ampm.getText().toString().matches("AM|PM"));
        // At launch the main panel shows alone and the other panels are hidden.
        assertEquals(View.VISIBLE, view(R.id.MainPanel).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.TextPanel).getVisibility());
    }

    @Test
    public void nextAlarmShowsFromTheLauncherStart() {
        // The formatted alarm is written before launch, so Goto must read it while starting rather
        // than on a later change.
        android.provider.Settings.System.putString(app.getContentResolver(),
                android.provider.Settings.System.NEXT_ALARM_FORMATTED, "Mon 7:30 AM");
        launch();
        assertEquals(View.VISIBLE, view(R.id.alarmView).getVisibility());
        assertEquals("Mon 7:30 AM", ((TextView) view(R.id.alarm)).getText().toString());
    }

    // Battery

    private void battery(int level, int status) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // With scale 100 the level is already the percentage, so level 40 shows as 40%.
        i.putExtra("level", level).putExtra("scale", 100).putExtra("status", status);
        app.sendBroadcast(i);
        // Broadcast delivery is queued on the main looper, and idle is what runs Goto's receiver.
        Phone.idle();
    }

    @Test
    public void batteryAt40UnpluggedShowsPercentAndTwoBars() {
        launch();
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        TextView charging = view(R.id.charging);
        assertEquals("40%", charging.getText().toString());
        assertEquals(View.VISIBLE, charging.getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.batteryCharging).getVisibility());
        assertEquals(R.drawable.battery2bar, resId(view(R.id.batteryDisplay)));
    }

    @Test
    public void batteryChargingFullAndCritical() {
        launch();
        // Three states in one launch: 75 and charging shows the bolt and four bars, 100 and full
        // hides the percentage text, and 10 and discharging gives the critical image.
        battery(75, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(View.VISIBLE, view(R.id.batteryCharging).getVisibility());
        assertEquals("75%", ((TextView) view(R.id.charging)).getText().toString());
        assertEquals(R.drawable.battery4bar, resId(view(R.id.batteryDisplay)));

        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(View.INVISIBLE, view(R.id.charging).getVisibility());
        assertEquals(R.drawable.battery100percent, resId(view(R.id.batteryDisplay)));

        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(R.drawable.batterycritical, resId(view(R.id.batteryDisplay)));
    }

    // Ringer

    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** Lock screen up with the ringer normal and its dropdown open, laid out. */
    private RingerSlider openRinger() {
        // The ringer is set to normal before launch, so the slider starts at progress 0.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        launch();
        click(R.id.ringerModeIcon);
        RingerSlider slider = view(R.id.RingerSlider);
        // The dropdown is laid out later; the touches are placed from the slider's width and
        // height, so these must be non-zero first.
        Phone.waitFor(() -> slider.getHeight() > 0, 2000);
        assertEquals(0, slider.getProgress());
        return slider;
    }

    @Test
    public void ringerSliderToItsEndSetsSilentAndFollowsRingerChanges() {
        RingerSlider slider = openRinger();
        // The vertical middle keeps every touch on the track.
        float y = slider.getHeight() / 2f;
        // The drag starts at x 20, by the thumb at progress 0, moves to the last pixel on the
        // right and lifts there.
        touch(slider, MotionEvent.ACTION_DOWN, 20, y);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() - 1, y);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1, y);
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        assertEquals(slider.getMax(), slider.getProgress());

        // The phone announces a ringer change made elsewhere; the slider goes back.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The mode is changed first and then announced; once idle runs the receiver, the slider
        // follows the current mode.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Phone.idle();
        assertEquals(0, slider.getProgress());
        assertEquals(R.drawable.ringericon_onglow, resId(view(R.id.ringerModeIcon)));

        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Phone.idle();
        click(R.id.ringerModeIcon);
        assertEquals(R.drawable.ringericon_vibrate, resId(view(R.id.ringerModeIcon)));
    }

    @Test
    public void sliderReleasedInTheMiddleVibrates() {
        RingerSlider slider = openRinger();
        float y = slider.getHeight() / 2f;
        // A touch off the thumb does not drag it.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 5, y);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 5, y);
        assertEquals(0, slider.getProgress());

        // This time the drag starts on the thumb and is released halfway along, between the two
        // ends, which selects vibrate.
        touch(slider, MotionEvent.ACTION_DOWN, 20, y);
        touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() / 2f, y);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, y);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
        // The slider must no longer look pressed once the finger has lifted.
        assertFalse(slider.isPressed());
    }

    @Test
    public void playPauseKeyWhileMusicPlaysGoesToThePlayer() {
        launch();
        // Music is marked as playing at volume 5, so the test can check that the key reaches the
        // player and leaves the volume alone.
        shadowOf(am).setIsMusicActive(true);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken as the one the key caused; it must be a media button
        // carrying the same key code.
        Intent button = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_BUTTON, button.getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                ((KeyEvent) button.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // Dropdowns

    @Test
    public void iconsOpenAndCloseTheirDropdowns() {
        launch();
        // One tap on the ringer icon opens its dropdown, the switcher's child 1.
        click(R.id.ringerModeIcon);
        assertEquals(1, displayed(view(R.id.ringerSwitcher)));

        // Another icon closes the open dropdown and opens its own.
        click(R.id.infoIcon);
        assertEquals(0, displayed(view(R.id.ringerSwitcher)));
        assertEquals(1, displayed(view(R.id.tabSwitcher)));
        // The glowing icon marks the open info dropdown, and the plain icon comes back when it
        // closes.
        assertEquals(R.drawable.infoiconglow, resId(view(R.id.infoIcon)));
        click(R.id.infoIcon);
        assertEquals(0, displayed(view(R.id.tabSwitcher)));
        assertEquals(R.drawable.infoicon, resId(view(R.id.infoIcon)));

        // The media icon toggles its own switcher the same way and has its own glow image.
        click(R.id.mediaIcon);
        assertEquals(1, displayed(view(R.id.mediaSwitcher)));
        assertEquals(R.drawable.mediaplayericonglow, resId(view(R.id.mediaIcon)));
        click(R.id.mediaIcon);
        assertEquals(0, displayed(view(R.id.mediaSwitcher)));
    }

    @Test
    public void aboutTabFlipsTheCreditsAndShowsTheVersion() {
        launch();
        click(R.id.infoIcon);
        // The info dropdown opens on the owner tab.
        assertEquals(View.VISIBLE, view(R.id.ownerTabFrame).getVisibility());
        click(R.id.aboutTab);
        assertEquals(View.VISIBLE, view(R.id.aboutTabFrame).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ownerTabFrame).getVisibility());
        // The version line puts the package's version name, 1.0 here, after the word Version.
        assertEquals("Version 1.0", ((TextView) view(R.id.Version)).getText().toString());
        ViewAnimator flipper = view(R.id.titleFlipper);
        // The title flipper moves to its second child by itself after a while, so the test waits
        // up to three seconds; switching to the weather tab puts it back on child 0.
        Phone.waitFor(() -> flipper.getDisplayedChild() == 1, 3000);
        click(R.id.weatherTab);
        assertEquals(View.VISIBLE, view(R.id.weatherTabFrame).getVisibility());
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void ownerCheckBoxShowsTheOwnerName() {
        // The owner name is saved but its display is not switched on, so the name view starts
        // hidden.
        prefs().edit().putString(Goto.PREF_OWNER_NAME, "Ada Lovelace").commit();
        launch();
        TextView owner = view(R.id.ownerNameDisplay);
        assertEquals(View.INVISIBLE, owner.getVisibility());
        click(R.id.infoIcon);
        click(R.id.OwnerCheck);
        assertEquals(View.VISIBLE, owner.getVisibility());
        assertEquals("Ada Lovelace", owner.getText().toString());
        // Unchecking hides the name and stores false; the read below defaults to true, so it
        // passes only if the key was really written.
        click(R.id.OwnerCheck);
        assertEquals(View.INVISIBLE, owner.getVisibility());
        assertFalse(prefs().getBoolean(Goto.PREF_DISPLAY_OWNER_NAME, true));
    }

    @Test
    public void ownerNameShownFromTheStartWhenChecked() {
        // With the display flag already true, the box starts checked and the name shows without
        // any tap.
        prefs().edit().putString(Goto.PREF_OWNER_NAME, "Ada").putBoolean(Goto.PREF_DISPLAY_OWNER_NAME, true)
                .commit();
        launch();
        assertTrue(((CheckBox) view(R.id.OwnerCheck)).isChecked());
        assertEquals("Ada", ((TextView) view(R.id.ownerNameDisplay)).getText().toString());
    }

    private String shownTemperature() {
        // The temperature is the second view inside the weather switcher's current child, so this
        // index follows that child's layout.
        ViewGroup shown = (ViewGroup) ((ViewAnimator) view(R.id.WeatherViewSwitcher)).getCurrentView();
        return ((TextView) shown.getChildAt(1)).getText().toString();
    }

    @Test
    public void celsiusRadioSwitchesTheTemperature() {
        // Only the Celsius value is stored; the 68 shown first in Fahrenheit is 20 × 9 / 5 + 32.
        prefs().edit().putString(Goto.PREF_WEATHER_CONDITION, "Sunny").putInt(Goto.PREF_WEATHER_C, 20)
                .commit();
        launch();
        assertEquals("68\u00B0", shownTemperature());
        click(R.id.infoIcon);
        click(R.id.weatherTab);
        click(R.id.Weather_Radio_C);
        // The radio stores the unit and redraws the temperature at once, and choosing F brings
        // back 68.
        assertTrue(prefs().getBoolean(Goto.PREF_WEATHER_IN_SI_UNITS, false));
        assertEquals("20\u00B0", shownTemperature());
        click(R.id.Weather_Radio_F);
        assertEquals("68\u00B0", shownTemperature());
    }

    // Slide to unlock

    @Test
    public void dragToTextPortalShowsTextPanelAndReleaseOnLockUnlocks() {
        launch();
        NavigationBar nb = navigationBar();
        // Touches use the bar's own coordinates: down at x 20, then x 100 over the text portal,
        // later x 300 over the lock portal.
        touch(nb, MotionEvent.ACTION_DOWN, 20, 100);
        touch(nb, MotionEvent.ACTION_MOVE, 100, 100);
        // The panel changes after the touch rather than during it, so the test waits for it.
        Phone.waitFor(() -> view(R.id.TextPanel).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.INVISIBLE, view(R.id.MainPanel).getVisibility());

        touch(nb, MotionEvent.ACTION_MOVE, 300, 100);
        Phone.waitFor(() -> view(R.id.UnlockPanel).getVisibility() == View.VISIBLE, 3000);
        // Resting over the lock portal only shows the unlock panel; the task is sent back only
        // when the finger lifts there.
        assertFalse(shadowOf(g).isTaskMovedToBack());
        touch(nb, MotionEvent.ACTION_UP, 300, 100);
        Phone.waitFor(() -> shadowOf(g).isTaskMovedToBack(), 3000);
        // Each unlock adds one to the rating count, which starts at 0 here.
        assertEquals(1, prefs().getInt(Goto.PREF_RATE_APP_COUNT, 0));
    }

    @Test
    public void quickFlickOntoTheLockPortalShowsTheUnlockPanel() {
        launch();
        NavigationBar nb = navigationBar();
        touch(nb, MotionEvent.ACTION_DOWN, 20, 100);
        // A single move straight from x 20 to x 300 passes the text portal and still ends on the
        // unlock panel.
        touch(nb, MotionEvent.ACTION_MOVE, 300, 100);
        Phone.waitFor(() -> view(R.id.UnlockPanel).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.INVISIBLE, view(R.id.MainPanel).getVisibility());
    }

    @Test
    public void iconTurningBackToItsStateStopsAnimating() {
        // As the bar does when the arrow leaves a portal: the icon tweens back, then rests.
        AnimationObject icon = new AnimationObject();
        icon.setDurationXY(400);
        icon.setDurationAlpha(300);
        icon.setDurationScale(400);
        icon.setDurationSequence(500);
        // Animate is given a time one second on, past the longest duration of 500 ms: it returns
        // true that once, the animation then stops, and a later call returns false.
        icon.animateToState();
        long end = System.currentTimeMillis() + 1000;
        assertTrue(icon.Animate(end));
        assertFalse(icon.getAnimate());
        assertFalse(icon.Animate(end + 30));
    }

    @Test
    public void releaseOnTheTextPortalOpensMessaging() {
        launch();
        NavigationBar nb = navigationBar();
        touch(nb, MotionEvent.ACTION_DOWN, 20, 100);
        touch(nb, MotionEvent.ACTION_MOVE, 100, 100);
        // Releasing over the text portal at x 100 sends Goto to the back and starts messaging,
        // found by its SMS MIME type.
        touch(nb, MotionEvent.ACTION_UP, 100, 100);
        Phone.waitFor(() -> shadowOf(g).isTaskMovedToBack(), 3000);
        Intent messaging = shadowOf(g).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", messaging.getType());
    }

    @Test
    public void ratingDialogOnTheStartAfterTheFiftiethUnlock() {
        // Starting at 48, the first unlock makes 49 and the restart shows nothing; the second
        // makes 50, and only that restart shows the prompt.
        prefs().edit().putInt(Goto.PREF_RATE_APP_COUNT, 48).commit();
        launch();
        g.onPositionChanged(NavigationBar.HOME_SCREEN_UNLOCK);
        Phone.idle();
        assertEquals(49, prefs().getInt(Goto.PREF_RATE_APP_COUNT, 0));
        // The prompt is checked when Goto comes back to the front, so each unlock is followed by a
        // full pause-to-resume cycle.
        controller.pause().stop().restart().start().resume();
        assertNull(ShadowDialog.getLatestDialog());

        g.onPositionChanged(NavigationBar.HOME_SCREEN_UNLOCK);
        Phone.idle();
        assertEquals(50, prefs().getInt(Goto.PREF_RATE_APP_COUNT, 0));
        controller.pause().stop().restart().start().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.help_spread_the_word), shadowOf(dialog).getTitle());

        // "Maybe later" counts as answered: no more counting.
        dialog.findViewById(R.id.maybeLater).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean(Goto.PREF_RATED_APP, false));
        g.onPositionChanged(NavigationBar.HOME_SCREEN_UNLOCK);
        Phone.idle();
        assertEquals(50, prefs().getInt(Goto.PREF_RATE_APP_COUNT, 0));
    }

    @Test
    public void rateItNowOpensTheMarket() {
        // Starting at 49, one unlock reaches 50, so the restart shows the rating dialog.
        prefs().edit().putInt(Goto.PREF_RATE_APP_COUNT, 49).commit();
        launch();
        g.onPositionChanged(NavigationBar.HOME_SCREEN_UNLOCK);
        Phone.idle();
        controller.pause().stop().restart().start().resume();
        // Earlier started activities are cleared, so the next one read comes from the Rate it now
        // button.
        shadowOf(g).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateItNow).performClick();
        Phone.idle();
        assertEquals("market://details?id=com.landarix.LockScreen",
                shadowOf(g).getNextStartedActivity().getData().toString());
    }

    // Music

    /** The music app's playback service as its binder answers transactions. */
    private static class MusicService extends Binder {
        /**
         * Every transaction must carry this interface name; enforceInterface checks it on each
         * call.
         */
        static final String DESCRIPTOR = "com.android.music.IMediaPlaybackService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and are used here only to tell Goto's
         * calls apart.
         */
        static final int IS_PLAYING = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int PAUSE = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int PLAY = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int PREV = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int NEXT = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRACK = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int ARTIST = IBinder.FIRST_CALL_TRANSACTION + 15;

        boolean playing = true;
        /**
         * The codes other than the status and text queries, in the order received, so the buttons'
         * effect can be compared as one list.
         */
        final List<Integer> commands = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the caller wrote a different interface name, so a mismatched call fails
            // here.
            data.enforceInterface(DESCRIPTOR);
            // The no-exception marker goes before any result, since the calling side reads it
            // first.
            reply.writeNoException();
            switch (code) {
            case IS_PLAYING:
                reply.writeInt(playing ? 1 : 0);
                break;
            case TRACK:
                reply.writeString("Blue in Green");
                break;
            case ARTIST:
                reply.writeString("Miles Davis");
                break;
            case PLAY:
                playing = true;
                commands.add(code);
                break;
            case PAUSE:
                playing = false;
                commands.add(code);
                break;
            default:
                commands.add(code);
                break;
            }
            // Every code counts as handled, and the default branch also records codes it does not
            // know.
            return true;
        }
    }

    private MusicService bindMusic() {
        MusicService music = new MusicService();
        // Robolectric hands this binder to any bindService for the music app's playback component,
        // so Goto's connection receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.music", "com.android.music.MediaPlaybackService"), music);
        return music;
    }

    @Test
    public void boundMusicServiceShowsArtistAndTrackAndButtonsReachIt() {
        // Bound before launch, so Goto finds music playing from the start and shows the media icon
        // instead of the weather, with the artist and track upper-cased.
        MusicService music = bindMusic();
        launch();
        assertEquals(R.id.mediaIcon, ((ViewAnimator) view(R.id.weathermusicswitcher)).getCurrentView().getId());
        assertEquals("MILES DAVIS", ((TextView) view(R.id.artistName)).getText().toString());
        assertEquals("BLUE IN GREEN", ((TextView) view(R.id.trackTitle)).getText().toString());

        click(R.id.mediaIcon);
        click(R.id.ButtonMediaPause);
        // Pause gives way to the play button, and play gives way to pause.
        assertEquals(View.VISIBLE, view(R.id.ButtonMediaPlay).getVisibility());
        click(R.id.ButtonMediaPlay);
        assertEquals(View.VISIBLE, view(R.id.ButtonMediaPause).getVisibility());
        click(R.id.ButtonMediaNext);
        click(R.id.ButtonMediaPrev);
        // Each button sends exactly one command, in tap order.
        assertEquals(Arrays.asList(MusicService.PAUSE, MusicService.PLAY, MusicService.NEXT, MusicService.PREV),
                music.commands);
    }

    @Test
    public void musicStoppedOrServiceGoneHidesTheMusicDisplay() {
        MusicService music = bindMusic();
        launch();
        click(R.id.mediaIcon);
        // The binder now answers not playing; the completion broadcast makes Goto ask again, so it
        // goes back to the weather and closes the media dropdown.
        music.playing = false;
        app.sendBroadcast(new Intent("com.android.music.playbackcomplete"));
        Phone.idle();
        assertEquals(R.id.WeatherViewSwitcher,
                ((ViewAnimator) view(R.id.weathermusicswitcher)).getCurrentView().getId());
        assertEquals(0, displayed(view(R.id.mediaSwitcher)));

        music.playing = true;
        // metachanged also makes Goto ask again, and playing once more brings back the media icon.
        app.sendBroadcast(new Intent("com.android.music.metachanged"));
        Phone.idle();
        assertEquals(R.id.mediaIcon, ((ViewAnimator) view(R.id.weathermusicswitcher)).getCurrentView().getId());

        // The music app goes away: not connected counts as not playing.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        Phone.idle();
        assertEquals(R.id.WeatherViewSwitcher,
                ((ViewAnimator) view(R.id.weathermusicswitcher)).getCurrentView().getId());
    }

    // First run

    @Test
    public void firstRunInUsShowsEulaAndAcceptStartsSetup() {
        // startGoto alone leaves the licence unaccepted, so in the default US locale the agreement
        // shows and nothing has been started yet.
        g = (controller = Phone.startGoto()).get();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());
        assertEquals(app.getString(R.string.eula_title), shadowOf(eula).getTitle());
        assertNull(shadowOf(g).getNextStartedActivity());

        // Accepting starts the first wizard step while Goto itself stays open.
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals(SetupWizard1.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertFalse(g.isFinishing());

        // Accepted once: the next start shows no agreement.
        g = (controller = Phone.startGoto()).get();
        // The latest dialog is still the first agreement, so the second start built no new one.
        assertSame(eula, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusingTheEulaClosesGoto() {
        g = (controller = Phone.startGoto()).get();
        // Declining finishes Goto without starting anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(g.isFinishing());
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void firstRunOutsideUsStartsSetupWithoutEula() {
        // In the British locale no agreement dialog is built and setup starts straight away.
        g = (controller = Phone.startGoto()).get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(SetupWizard1.class.getName(),
                shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }
}
