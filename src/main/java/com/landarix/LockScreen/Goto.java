/*
 * Runs the lock screen activity. onCreate shows a splash, then either initializes at once for a
 * home-key-helper launch or starts a license check on a worker thread, whose callback posts
 * initialize to the UI thread. initialize builds the main layout, registers receivers, content
 * observers and a preferences listener, binds to the music playback service and fills the displays
 * from SharedPreferences, NotificationInfo and system services. From then on those listeners keep
 * the clock, battery, ringer, music, weather, SMS, call and mail views current, and background
 * queries report back through notificationHandler. Navigation bar moves set unlockDestination and
 * call unlock, which may first exit the secure keyguard and continue in onKeyguardExitResult
 * before launching the chosen app and counting unlocks toward a rating prompt.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.airpush.android.Airpush;
import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity implements its listener interfaces itself, so initialize and setupEventHandlers
 * register this object as the click, ringer slider, navigation bar, media connection, radio group
 * and checkbox listener, and it is also passed as the keyguard exit callback and the EULA
 * callback.
 */
public class Goto extends Activity implements View.OnClickListener,
        RingerSlider.OnRingerSliderChangeListener,
        MediaPlayerServiceConnection.OnMediaPlayerServiceConnectionListener,
        KeyguardManager.OnKeyguardExitResult,
        NavigationBar.OnNavigationBarChangeListener,
        RadioGroup.OnCheckedChangeListener,
        CheckBox.OnCheckedChangeListener, Eula.OnEulaAgreedTo {

    /**
     * Name of the shared preferences file.
     * */
    public static final String PREFS_NAME = "com.landarix.LockScreen_preferences";

    /**
     * The key of the weather condition. Type: string
     * */
    public static final String PREF_WEATHER_CONDITION = "WeatherConditionDescription";

    /**
     * The key of the temperature in Celsius. Type: int
     */
    public static final String PREF_WEATHER_C = "WeatherC";

    /**
     * The key of the weather area. Type: string
     * */
    public static final String PREF_WEATHER_AREA = "WeatherArea";

    /**
     * The key of the weather region. Type: string
     * */
    public static final String PREF_WEATHER_REGION = "WeatherRegion";

    /**
     * The key of the last weather update time. Type: string
     * */
    public static final String PREF_WEATHER_LAST_UPDATE_TIME = "WeatherLastUpdateTime";

    /**
     * The key of the weather update interval in minutes. Type: string
     * */
    public static final String PREF_WEATHER_UPDATE_INTERVAL = "updateIntervalPref";

    /**
     * The key of the weather unit setting. Type: boolean
     * */
    public static final String PREF_WEATHER_IN_SI_UNITS = "WeatherInSIUnits";

    /**
     * Prefix of the first run setup key, followed by the version name. Type: boolean
     * */
    public static final String PREF_FIRST_RUN_SETUP = "FirstRunSetup";

    /**
     * Package name of the selected call log app. Type: string
     * */
    public static final String PREF_CALL_LOG_APP = "CallLogApp";

    /**
     * Package name of the selected messaging app. Type: string
     * */
    public static final String PREF_MESSAGING_APP = "MessagingApp";

    /**
     * Package name of the selected mail app. Type: string
     * */
    public static final String PREF_GMAIL_APP = "GMailApp";

    /**
     * The key of the voicemail waiting state.
     * */
    public static final String PREF_VM_WAITING = "VoicemailWaiting";

    /**
     * Whether the owner name is shown. Type: boolean
     * */
    public static final String PREF_DISPLAY_OWNER_NAME = "DisplayOwnerName"; // Boolean

    /**
     * The key of the owner's name. Type: string
     * */
    public static final String PREF_OWNER_NAME = "ownerNamePref"; // String

    /**
     * The counter of unlocks towards the rating prompt. Type: int
     */
    public static final String PREF_RATE_APP_COUNT = "RateGOTOCount";

    /**
     * Whether the rating prompt has been answered. Type: boolean
     * */
    public static final String PREF_RATED_APP = "RateGOTO";

    /**
     * The URI string of the background image.
     */
    public static final String PREF_BACKGROUND_URI_STRING = "BackgroundUriString";

    public static final String PREF_HOME_APP_PACKAGE = "HomeAppPackage";
    public static final String PREF_HOME_APP_CLASS = "HomeAppClass";
    /**
     * Written false by MyLicenseCheckerCallback.applicationError just before it stops GotoService
     * and finishes the activity.
     */
    public static final String PREF_ENABLE_GOTO = "enableGotoPref";
    /**
     * Read in onPause with a default of true; when set, an unlock plays the click sound in normal
     * ringer mode or vibrates in vibrate mode.
     */
    public static final String PREF_SOUND_ONOFF = "unlockSoundPref";
    /**
     * Read with a default of true by updateWeatherDisplay; a change to it reaches that method
     * through sharedPreferencesListener.
     */
    public static final String PREF_ENABLE_WEATHER = "enableWeatherPref";
    /**
     * Copied into the static isPrefDisableHomeKeySet in initialize and again whenever
     * sharedPreferencesListener sees it change; the default is true in both places.
     */
    public static final String PREF_DISABLE_HOME_KEY = "disableHomeKeyPref";

    /**
     * This key indicates the user has enabled volume key camera disabler.
     * Type: boolean
     */
    public static final String PREF_DISABLE_CAMERA_VOLUME = "disableVolumeCameraPref";

    /**
     * Created while the activity is constructed on the main thread and handed to the three content
     * observers, so their onChange callbacks run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Which dropdown is open, one of the PANEL_DROPDOWN_ values; showPanelDropdown sets it,
     * hidePanelDropdown returns it to PANEL_DROPDOWN_NONE, and onTouchEvent, onClick and
     * updateRingerSliderDisplay read it.
     */
    private int panelDropdownState = PANEL_DROPDOWN_NONE;
    /**
     * Cached copy of the system LOCK_PATTERN_ENABLED setting; each place that uses it reloads it
     * first and falls back to PATTERN_DISABLED when the setting is missing, and
     * onKeyguardExitResult relies on the value left by the last reload.
     */
    private int patternEnabledSetting = PATTERN_DISABLED;
    /**
     * One of the UNLOCK_ values; it has to be set before unlock is called, because unlock branches
     * on it to pick the app to open. It starts at 0, which is UNLOCK_HOME.
     */
    private int unlockDestination;
    /**
     * Set by unlock and read in onPause to decide whether to exit the keyguard and give unlock
     * feedback; onStop uses it to mark GotoService unlocked, and onResume and onStop clear it.
     */
    private boolean isUnlocking = false;
    /**
     * Tracks whether the music controls have replaced the weather view in weathermusicswitcher;
     * hideMusicDisplay flips that switcher without checking, so most of its callers test this flag
     * first.
     */
    private boolean isMusicDisplayVisible = false;

    /**
     * Created in initialize and null until then, which is why onStart, onStop and
     * releaseEventHandlers check it before use.
     */
    private NavigationBar nb;
    private boolean onNewIntent = false;
    /**
     * Set at the end of initialize, even after an OutOfMemoryError was caught there; onPause,
     * onResume and onDestroy skip their work while it is false because the views, receivers and
     * media player may not exist yet.
     */
    private boolean isInitialized = false;
    /** Whether the rating prompt has been answered. */
    public boolean hasRatedApp;
    /** Whether the rating prompt should be shown. */
    public boolean launchRatingBox = false;
    /** Set when the keyguard is exited to open the settings. */
    public boolean exitedToSettings = false;
    /** The media player. */
    public MediaPlayer mp;

    /**
     * Whether the activity is running.
     */
    public boolean isRunning = false;

    /**
     * Created on the license worker thread in onCreate; onDestroy calls the checker's onDestroy
     * and drops both references.
     */
    private LicenseChecker lvlChecker; // Checker LVL.
    private LicenseCheckerCallback licenseCheckerCallback; // Callback LVL.

    // Salt for the license obfuscator; set to your own random bytes.
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // Base64-encoded public key for the license check.
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Which dropdown panel is open; at most one is open at a time, since onClick closes the
     * current one before opening another.
     */
    private static final int PANEL_DROPDOWN_NONE = 0;
    private static final int PANEL_DROPDOWN_INFO = 1;
    private static final int PANEL_DROPDOWN_MUSIC = 2;
    private static final int PANEL_DROPDOWN_RINGER = 3;
    /**
     * Vertical limits in density-independent pixels for onTouchEvent: a touch whose raw Y lies
     * farther down the screen than the limit for the open dropdown closes it.
     */
    private final static int DROPDOWN_HIDE_ABOUT = 313;
    private final static int DROPDOWN_HIDE_WEATHER = 333;
    private final static int DROPDOWN_HIDE_OWNER = 294;
    private final static int DROPDOWN_HIDE_MUSIC = 302;
    private final static int DROPDOWN_HIDE_RINGER = 306;
    /**
     * Used when no dropdown-specific limit applies, including when no dropdown is open at all.
     */
    private final static int DROPDOWN_HIDE_DEFAULT = DROPDOWN_HIDE_WEATHER;

    // UI update message ids

    /**
     * The update message id of SMS update.
     */
    public static final int MSG_SMS_UPDATE = 0;

    /**
     * The update message id of call update..
     */
    public static final int MSG_CALL_UPDATE = 1;

    /**
     * The update message id of email update..
     */
    public static final int MSG_GMAIL_UPDATE = 2;

    /**
     * Request code of the account picker.
     */
    public static final int REQUEST_GET_ACCOUNT = 0;

    /**
     * Targets for unlock, stored in unlockDestination by the navigation bar handler
     * onPositionChanged and by the rating dialog's rate button.
     */
    private static final int UNLOCK_HOME = 0;
    private static final int UNLOCK_SMS = 1;
    private static final int UNLOCK_CALL_LOG = 2;
    private static final int UNLOCK_VOICEMAIL = 3;
    private static final int UNLOCK_GMAIL = 4;
    private static final int UNLOCK_MARKET = 5;

    /**
     * Values compared against the system LOCK_PATTERN_ENABLED setting after each reload.
     */
    private static final int PATTERN_DISABLED = 0;
    private static final int PATTERN_ENABLED = 1;

    /**
     * The vibration time.
     */
    private static final int VIBRATE_DURATION = 25;

    /**
     * Broadcast actions of the stock music player; mediaPlayerUpdateReceiver refreshes the track
     * display on the first and hides the music controls on the second.
     */
    private static final String META_CHANGED = "com.android.music.metachanged";
    private static final String PLAYBACK_COMPLETE = "com.android.music.playbackcomplete";

    /**
     * Unlock count at which unlock sets launchRatingBox; the counter itself is at the end of
     * unlock.
     */
    private static final int NUM_UNLOCK_FOR_RATING = 50;

    /**
     * Content observers and the media connection created in setupEventHandlers and
     * bindToMediaPlaybackService, and unregistered, unbound and nulled in releaseEventHandlers and
     * onDestroy.
     */
    private CallLogObserver callLogObserver;
    private SettingsObserver settingsObserver;
    private SMSObserver smsObserver;
    private MediaPlayerServiceConnection mediaPlayerConnection;

    /**
     * Weather update interval settings.
     * */
    public static final String WEATHER_UPDATE_DEFAULT = "60";

    /**
     * Built by initSettingsTabs; its about animation is started when the about tab becomes visible
     * and stopped in onPause and hidePanelDropdown.
     */
    private SettingsTabs settingsTabs;

    /**
     * Set when launched by the home key helper; skips the license check once.
     */
    public static boolean isHomeHelperLaunch = false;

    /**
     * Stores information about if the user has enabled the disable HomeKEYHelper behavior.
     */
    public static boolean isPrefDisableHomeKeySet = true;
    /**
     * Set when exiting the keyguard failed.
     */
    public static boolean failedExit = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash layout is shown first; initialize later replaces it with the main layout once
        // the launch path below reaches it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        TextView splashVersion = (TextView) findViewById(R.id.SplashVersion);
        // The cast needs the layout's text to be a plain String; the version name is appended to
        // it after a space, or "--" when the package lookup fails.
        String versiontext = (String) splashVersion.getText();

        PackageManager pm = getPackageManager();

        try {
            PackageInfo packageInfo = pm
                    .getPackageInfo(getPackageName(), 0);
            versiontext = versiontext + " " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versiontext = versiontext + " " + "--";
        }
        splashVersion.setText(versiontext);

        // License check.
        if (!this.isRunning) {
            // The start-up path runs only while isRunning is false; it is set here and cleared in
            // onStop.
            this.isRunning = true;
            // A launch flagged by the home key helper skips the license check and initializes
            // directly, and the static flag is cleared so only that one launch skips it.
            if (isHomeHelperLaunch) {
                this.initialize();
                isHomeHelperLaunch = false;
            } else {
                // The license check is started on a worker thread; MyLicenseCheckerCallback later
                // posts initialize back to the UI thread with runOnUiThread.
                Thread lvlcheckThread = new Thread(new Runnable() {
                    public void run() {
                        // Build a device id for the obfuscator.
                        String deviceId = "ID:";
                        TelephonyManager tManager = (TelephonyManager) Goto.this
                                .getApplicationContext().getSystemService(
                                        Context.TELEPHONY_SERVICE);

                        if (tManager != null) {
                            deviceId += tManager.getDeviceId();
                            deviceId += tManager.getSimSerialNumber();
                        }
                        deviceId += android.provider.Settings.Secure
                                .getString(getContentResolver(),
                                        android.provider.Settings.Secure.ANDROID_ID);

                        // Construct the LicenseChecker with a policy.
                        lvlChecker = new LicenseChecker(Goto.this,
                                new ServerManagedPolicy(Goto.this,
                                        new AESObfuscator(SALT,
                                                Goto.this.getPackageName(),
                                                deviceId)), BASE64_PUBLIC_KEY);
                        // Kept in a field so onDestroy can drop it together with the checker.
                        licenseCheckerCallback = new MyLicenseCheckerCallback();
                        // Check Access.
                        lvlChecker.checkAccess(licenseCheckerCallback);
                    }
                });
                lvlcheckThread.start();
            }
        }

        // Initialize Airpush ads with the app id and api key.
        boolean isLocationEnabled = false;
        // Airpush is set up on every onCreate, on both the helper path and the license path, with
        // location use switched off through isLocationEnabled.
        new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID",
                "YOUR_AIRPUSH_API_KEY", isLocationEnabled, true, false);
    }

    /**
     * init program.
     */
    final void initialize() {
        // The whole setup sits inside a try so that an OutOfMemoryError, such as one from decoding
        // a large background bitmap, is reported and leads to a dialog that ends the process.
        try {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);

            // In the US locale the EULA comes first; the setup wizard is started here only when
            // Eula.show returns true, and onEulaAgreedTo repeats the same first-run check.
            if (Locale.getDefault().equals(Locale.US)) {
                String versionName = "";
                boolean result = Eula.show(this);
                if (result) {
                    PackageManager pm = getPackageManager();

                    try {
                        PackageInfo packageInfo = pm
                                .getPackageInfo(getPackageName(), 0);
                        versionName = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {

                    }

                    // The first-run flag is keyed by PREF_FIRST_RUN_SETUP followed by the version
                    // name, so each new version name starts at the default true and opens
                    // SetupWizard1 again; if the package lookup failed the key is the bare prefix.
                    if (prefs.getBoolean(
                            PREF_FIRST_RUN_SETUP + versionName, true)) {
                        Intent setupIntent = new Intent(Goto.this,
                                SetupWizard1.class);
                        startActivity(setupIntent);
                    }
                }
            }

            // hasRatedApp gates the unlock counter in unlock, so once the prompt has been answered
            // unlocks are no longer counted.
            this.hasRatedApp = prefs.getBoolean(PREF_RATED_APP, false);
            isPrefDisableHomeKeySet = prefs
                    .getBoolean(PREF_DISABLE_HOME_KEY, true);

            // The mount receiver reloads the background image when media with a file scheme is
            // mounted, so an image read from that storage can be decoded; it unregisters itself
            // after its first delivery.
            IntentFilter mSDCardFilter = new IntentFilter(
                    Intent.ACTION_MEDIA_MOUNTED);
            mSDCardFilter.addDataScheme("file");
            registerReceiver(mSDInfoReceiver, mSDCardFilter);

            // The main layout replaces the splash here, and the findViewById calls below depend on
            // it.
            setContentView(R.layout.main);
            // GotoService is started only if it is not already running; onResume makes the same
            // check.
            if (!GotoService.getIsRunning()) {
                startService(new Intent(this, GotoService.class));
            }

            // Set background image if one was previously selected
            String backgroundURIString = prefs.getString(
                    PREF_BACKGROUND_URI_STRING, null);
            // A stored background URI is decoded by setImageAsBackground; a null result, from a
            // file that cannot be opened or an image that cannot be decoded, falls back to the
            // bundled bg drawable, as does having no stored URI.
            if (backgroundURIString != null) {
                Uri backgroundURI = Uri.parse(backgroundURIString);
                Drawable backgroundImage = setImageAsBackground(backgroundURI);

                if (backgroundImage != null) {
                    getWindow().setBackgroundDrawable(backgroundImage);
                } else {
                    getWindow()
                            .setBackgroundDrawable(
                                    this.getResources().getDrawable(R.drawable.bg));

                }
            } else {
                getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg));
            }

            ((GotoApplication) getApplication())
                    .setUIUpdateHandler(notificationHandler);

            GoogleAccountsWrapper googleAccounts = GoogleAccountsWrapper
                    .getInstance();
            googleAccounts.initGMailAccount(Goto.this);

            // The saved last weather update time is parsed with the pattern Date.toString produces
            // into WeatherUpdateService.lastUpdateTime; on a parse failure the stack trace is
            // printed and the static value is left as it was. initSettingsTabs reads it further
            // down through updateLastUpdatedText.
            String lastDate = prefs.getString(PREF_WEATHER_LAST_UPDATE_TIME,
                    null);
            if (lastDate != null) {
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "EEE MMM dd HH:mm:ss zzz yyyy");
                try {
                    WeatherUpdateService.lastUpdateTime = formatter
                            .parse(lastDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The navigation bar is built in code and added to the frame; it has to exist before
            // setupEventHandlers registers this activity as its listener and before the update
            // methods below write counts into it.
            nb = new NavigationBar(Goto.this);
            FrameLayout fl = (FrameLayout) findViewById(R.id.frame);
            fl.addView(nb);
            ((PanelGroup) findViewById(R.id.PanelGroup)).init();
            // The click sound that onPause plays on unlock; onDestroy releases it.
            mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
            TextView appVersion = (TextView) findViewById(R.id.Version);
            String versionTxt = (String) appVersion.getText();
            PackageManager mPackageManager = getPackageManager();

            try {
                PackageInfo packageInfo = mPackageManager.getPackageInfo(
                        getPackageName(), 0);
                versionTxt = versionTxt + " " + packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionTxt = versionTxt + " " + "--";
            }
            appVersion.setText(versionTxt);
            // Order matters here: bindToMediaPlaybackService creates mediaPlayerConnection before
            // setupEventHandlers attaches this activity as its listener.
            setupViewSwitcherAnimations();
            initSettingsTabs();
            bindToMediaPlaybackService();
            setupEventHandlers();
            // The three header icons and the four media buttons all go to onClick, which switches
            // on the view id.
            ImageView infoIconView = (ImageView) findViewById(R.id.infoIcon);
            ImageView ringerIconView = (ImageView) findViewById(R.id.ringerModeIcon);
            ringerIconView.setOnClickListener(this);
            infoIconView.setOnClickListener(this);
            View mediaIconView = findViewById(R.id.mediaIcon);
            mediaIconView.setOnClickListener(this);
            Button prevButton = (Button) findViewById(R.id.ButtonMediaPrev);
            prevButton.setOnClickListener(this);
            Button playButton = (Button) findViewById(R.id.ButtonMediaPlay);
            playButton.setOnClickListener(this);
            Button pauseButton = (Button) findViewById(R.id.ButtonMediaPause);
            pauseButton.setOnClickListener(this);
            Button nextButton = (Button) findViewById(R.id.ButtonMediaNext);
            nextButton.setOnClickListener(this);

            // Initial fill of the displays; after this the receivers, observers and preferences
            // listener keep them current.
            updateDateTimeDisplay();

            updateOwnerNameDisplay();
            updateRingerSliderDisplay();
            updateWeatherDisplay();

            // Missed calls and unread SMS are loaded synchronously here on the UI thread, while
            // later changes are loaded on worker threads by CallLogObserver and SMSObserver.
            NotificationInfo.updateMissedCallCount(this.getApplicationContext());
            NotificationInfo.updateMissedCallMetaData(this
                    .getApplicationContext());
            updateMissedCallDisplay();

            NotificationInfo.updateUnreadSMSCount(this.getApplicationContext());
            // Get all sms data
            NotificationInfo.updateSMSMetaData(this.getApplicationContext());
            updateMissedSMSDisplay();

            updateVMWaitingDisplay();
            updateAlarmDisplay();

            NotificationInfo.updateGMailData(this);
            updateNewGMailDisplay();
            // The system keyguard is disabled through GotoService once the screen has been built
            // and filled.
            GotoService.disableKeyguard(getApplicationContext());

            // Outside the US locale there is no EULA, so the same version-keyed first-run check
            // runs here, at the end of initialization.
            if (!Locale.getDefault().equals(Locale.US)) {
                String versionName = "";

                PackageManager pm = getPackageManager();

                try {
                    PackageInfo packageInfo = pm
                            .getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {

                }

                if (prefs.getBoolean(PREF_FIRST_RUN_SETUP + versionName,
                        true)) {
                    Intent setupIntent = new Intent(Goto.this,
                            SetupWizard1.class);
                    startActivity(setupIntent);
                }
            }
        } catch (OutOfMemoryError e) {
            ((GotoApplication) this.getApplication()).mDamageReport.submit(e);
            // After the error is submitted to the application's damage report, a dialog that
            // cannot be cancelled is shown, and its button runs the garbage collector and exits
            // the process.
            AlertDialog.Builder builder = new AlertDialog.Builder(Goto.this);
            builder.setMessage(getString(R.string.outOfMemoryErrorText))
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.okay),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    System.gc();
                                    System.exit(0);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Reached both after normal setup and after the OutOfMemoryError dialog, so the lifecycle
        // methods treat the activity as initialized in either case.
        isInitialized = true;
    }

    /**
     * Setting a duration changes the Animation object itself, so the 1200 ms fades for the weather
     * switcher are loaded as separate instances, while one normal-speed pair is shared by the tab,
     * media and ringer switchers and the title flipper.
     */
    private void setupViewSwitcherAnimations() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), android.R.anim.fade_in);

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), android.R.anim.fade_out);

        Animation fadeInAnimationSlow = AnimationUtils.loadAnimation(
                getApplicationContext(), android.R.anim.fade_in);
        Animation fadeOutAnimationSlow = AnimationUtils.loadAnimation(
                getApplicationContext(), android.R.anim.fade_out);

        fadeInAnimationSlow.setDuration(1200);
        fadeOutAnimationSlow.setDuration(1200);

        ViewSwitcher mViewSwitcher = (ViewSwitcher) findViewById(R.id.WeatherViewSwitcher);
        mViewSwitcher.setInAnimation(fadeInAnimationSlow);
        mViewSwitcher.setOutAnimation(fadeOutAnimationSlow);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.tabSwitcher);
        mViewSwitcher.setInAnimation(fadeInAnimation);
        mViewSwitcher.setOutAnimation(fadeOutAnimation);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.mediaSwitcher);
        mViewSwitcher.setInAnimation(fadeInAnimation);
        mViewSwitcher.setOutAnimation(fadeOutAnimation);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.ringerSwitcher);
        mViewSwitcher.setInAnimation(fadeInAnimation);
        mViewSwitcher.setOutAnimation(fadeOutAnimation);

        ViewFlipper mViewFlipper = (ViewFlipper) findViewById(R.id.titleFlipper);
        mViewFlipper.setInAnimation(fadeInAnimation);
        mViewFlipper.setOutAnimation(fadeOutAnimation);
    }

    /**
     * The checkbox and radio group get their saved states before their listeners are attached, so
     * restoring them does not fire onCheckedChanged and write the preferences back; the
     * last-updated text is then set without animation.
     */
    private void initSettingsTabs() {
        settingsTabs = new SettingsTabs(Goto.this, findViewById(R.id.TabsControl));

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        Boolean ownerNameEnabled = prefs.getBoolean(PREF_DISPLAY_OWNER_NAME,
                false);
        CheckBox checkbox = (CheckBox) findViewById(R.id.OwnerCheck);
        checkbox.setChecked(ownerNameEnabled);

        boolean inSI = prefs.getBoolean(PREF_WEATHER_IN_SI_UNITS, false);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.WeatherRadioGroup);

        // Celsius is checked when PREF_WEATHER_IN_SI_UNITS is true and Fahrenheit otherwise,
        // including when the key is absent.
        if (inSI) {
            radioGroup.check(R.id.Weather_Radio_C);
        } else {
            radioGroup.check(R.id.Weather_Radio_F);
        }

        radioGroup.setOnCheckedChangeListener(this);
        checkbox.setOnCheckedChangeListener(this);
        checkbox.requestFocus();
        TextSwitcher lastUpdateTextSwitcher = (TextSwitcher) findViewById(R.id.switcher);

        Animation in = AnimationUtils.loadAnimation(getApplicationContext(),
                android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getApplicationContext(),
                android.R.anim.fade_out);
        lastUpdateTextSwitcher.setInAnimation(in);
        lastUpdateTextSwitcher.setOutAnimation(out);

        updateLastUpdatedText(false);
    }

    /**
     * Binds to the stock music player's playback service by explicit class name with flags 0;
     * without BIND_AUTO_CREATE the connection completes only if that service already exists. Any
     * exception from the bind is ignored.
     */
    private void bindToMediaPlaybackService() {
        try {
            Intent mediaService = new Intent();
            mediaService.setClassName("com.android.music",
                    "com.android.music.MediaPlaybackService");
            mediaPlayerConnection = new MediaPlayerServiceConnection();
            bindService(mediaService, mediaPlayerConnection, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Registers the listeners that keep the screen current; releaseEventHandlers undoes each one.
     * It needs nb and mediaPlayerConnection to be created already, which initialize ensures by
     * calling it after both.
     */
    private void setupEventHandlers() {
        // Register for Intent broadcasts for the clock
        IntentFilter filter = new IntentFilter();
        // Time ticks arrive once a minute and are only delivered to receivers registered in code,
        // as this one is.
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);

        // Register for Intent broadcasts for battery information
        IntentFilter batteryFilter = new IntentFilter();
        // Battery-changed is a sticky broadcast, so registering also delivers the current battery
        // state at once and fills the battery display without waiting for a change.
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryLevelReceiver, batteryFilter);

        // Register for Intent broadcasts for ringer mode changes
        IntentFilter ringerFilter = new IntentFilter();
        ringerFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(ringerModeReceiver, ringerFilter);

        // Register for Intent broadcasts from the media player
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(META_CHANGED);
        mediaFilter.addAction(PLAYBACK_COMPLETE);
        registerReceiver(mediaPlayerUpdateReceiver, mediaFilter);

        // Register for Intent broadcasts from alarm clock apps
        IntentFilter alarmFilter = new IntentFilter();
        // Alarm alert actions from the stock alarm clock and from two vendor clock variants all go
        // to alarmReceiver.
        alarmFilter.addAction("com.android.alarmclock.ALARM_ALERT");
        alarmFilter.addAction("com.htc.android.worldclock.ALARM_ALERT");
        alarmFilter.addAction("com.htc.android.worldclock.AlarmAlert");
        registerReceiver(alarmReceiver, alarmFilter);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(sharedPreferencesListener);

        ContentResolver cr = getContentResolver();

        callLogObserver = new CallLogObserver(handler);
        cr.registerContentObserver(CallLog.Calls.CONTENT_URI, false,
                callLogObserver);

        // One observer watches both the 12/24-hour and the date format settings, since both change
        // how updateDateTimeDisplay formats the clock.
        settingsObserver = new SettingsObserver(handler);
        cr.registerContentObserver(android.provider.Settings.System.getUriFor(
                android.provider.Settings.System.TIME_12_24),
                false, settingsObserver);
        cr.registerContentObserver(
                android.provider.Settings.System.getUriFor(
                        android.provider.Settings.System.DATE_FORMAT), false,
                settingsObserver);

        // The SMS observer watches the conversations URI with descendants included, so a change
        // inside any single conversation also triggers it.
        smsObserver = new SMSObserver(handler);
        Uri uriSMSURI = Uri.parse("content://mms-sms/conversations/");
        cr.registerContentObserver(uriSMSURI, true, smsObserver);

        RingerSlider rs = (RingerSlider) findViewById(R.id.RingerSlider);
        rs.registerListener(this);
        nb.registerListener(this);
        mediaPlayerConnection
                .setOnMediaPlayerServiceConnectionListener(this);
    }

    /**
     * Each receiver, listener and observer is unregistered only while its field is still set and
     * then nulled, so a second call skips them; the mount receiver may already be null because it
     * unregisters itself after one delivery.
     */
    private void releaseEventHandlers() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }

        if (batteryLevelReceiver != null) {
            unregisterReceiver(batteryLevelReceiver);
            batteryLevelReceiver = null;
        }

        if (ringerModeReceiver != null) {
            unregisterReceiver(ringerModeReceiver);
            ringerModeReceiver = null;
        }

        if (mediaPlayerUpdateReceiver != null) {
            unregisterReceiver(mediaPlayerUpdateReceiver);
            mediaPlayerUpdateReceiver = null;
        }

        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }

        if (mSDInfoReceiver != null) {
            unregisterReceiver(mSDInfoReceiver);
            mSDInfoReceiver = null;
        }

        if (sharedPreferencesListener != null) {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);
            prefs.unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener);
            sharedPreferencesListener = null;
        }
        if (nb != null) {
            nb.unregisterListener();
        }

        // The ringer slider is looked up again because no field holds it, and it is only
        // unregistered if the current layout contains it.
        RingerSlider rs = (RingerSlider) findViewById(R.id.RingerSlider);
        if (rs != null) {
            rs.unregisterListener();
        }

        ContentResolver cr = getContentResolver();

        if (callLogObserver != null) {
            cr.unregisterContentObserver(callLogObserver);
            callLogObserver = null;
        }

        if (settingsObserver != null) {
            cr.unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }

        if (smsObserver != null) {
            cr.unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // License checker teardown runs even if initialize never ran, while the receivers, the
        // application's update handler, NotificationInfo resources, the service binding and the
        // click player are released only when isInitialized is true.
        super.onDestroy();

        // Destroy LVL.
        if (this.lvlChecker != null) {
            this.lvlChecker.onDestroy();
            this.lvlChecker = null;
        }

        if (this.licenseCheckerCallback != null) {
            this.licenseCheckerCallback = null;
        }

        if (this.isInitialized) {
            releaseEventHandlers();
            ((GotoApplication) getApplication()).clearUIUpdateHandler();
            NotificationInfo.releaseResources();

            if (mediaPlayerConnection != null) {
                unbindService(mediaPlayerConnection);
                mediaPlayerConnection = null;
            }
            mp.release();
            // Clearing the window background drops the window's reference to the decoded
            // background drawable.
            getWindow().setBackgroundDrawable(null);
            System.gc();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dropdown limits are stored in dp and converted to pixels as dp times density plus 0.5,
        // truncated: with density 1.5 the music limit is 302 × 1.5 + 0.5 = 453.5, giving 453, so a
        // touch at raw Y 600 closes the music dropdown.
        final float scale = this.getResources().getDisplayMetrics().density;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int ypos = (int) (DROPDOWN_HIDE_DEFAULT * scale + 0.5f);
            // For the info dropdown the limit depends on the visible tab: 294 for the owner tab,
            // 333 for the weather tab and 313 for the about tab.
            if (panelDropdownState == PANEL_DROPDOWN_INFO) {
                View ownerTabFrame = findViewById(R.id.ownerTabFrame);
                View weatherTabFrame = findViewById(R.id.weatherTabFrame);
                if (ownerTabFrame.isShown()) {
                    ypos = (int) (DROPDOWN_HIDE_OWNER * scale + 0.5f);
                } else {
                    if (weatherTabFrame.isShown()) {
                        ypos = (int) (DROPDOWN_HIDE_WEATHER * scale + 0.5f);
                    } else {
                        ypos = (int) (DROPDOWN_HIDE_ABOUT * scale + 0.5f);
                    }
                }
            } else if (panelDropdownState == PANEL_DROPDOWN_MUSIC) {
                ypos = (int) (DROPDOWN_HIDE_MUSIC * scale + 0.5f);
            } else if (panelDropdownState == PANEL_DROPDOWN_RINGER) {
                ypos = (int) (DROPDOWN_HIDE_RINGER * scale + 0.5f);
            } else {
                // With no dropdown open the default limit stays in place; a deeper touch still
                // calls hidePanelDropdown, which then only sets the state to none again.
                super.onTouchEvent(event);
            }
            // Raw Y is measured from the top of the screen, so the comparison does not depend on
            // where the touched view sits.
            float touchedY = event.getRawY();
            if (touchedY > ypos) {
                hidePanelDropdown();
            }
        }
        return super.onTouchEvent(event);
    }

    /** {@inheritDoc} */
    @Override
    protected synchronized void onNewIntent(Intent intent) {
        // After an alarm alert, alarmReceiver has set the alarm flag and re-enabled the keyguard;
        // the next new intent clears that flag and leaves the keyguard on, and any other new
        // intent disables the keyguard again.
        super.onNewIntent(intent);
        if (GotoService.getAlarm()) {
            GotoService.setAlarm(false);
        } else {
            GotoService.disableKeyguard(getApplicationContext());
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are intercepted before any view sees them: key down and key up are handled in
        // separate switches that return true for consumed keys, and keys they leave reach the
        // final switch, which consumes home, back and search.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            // Volume keys change only the music stream and only while music is active; they are
            // consumed either way, so the other volume streams cannot be changed from this screen.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
                if (audioManager.isMusicActive()) {
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
                                    : AudioManager.ADJUST_LOWER, 1);
                }
                return true;
            }
            // Media keys are wrapped into an ACTION_MEDIA_BUTTON ordered broadcast carrying the
            // original event, so the media player's receivers handle them.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON, null);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                getApplicationContext().sendOrderedBroadcast(
                        intent, null);
                return true;
            }
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            // While a call is ringing or active, the play/pause key down is consumed without a
            // broadcast; outside a call it is broadcast like the other media keys.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null
                        && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    return true;
                }
                // Outside a call this key goes to the music player, like the other media keys.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON, null);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                getApplicationContext().sendOrderedBroadcast(
                        intent, null);
                return true;
            }
            default:
                break;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                AudioManager audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
                if (audioManager.isMusicActive()) {
                    audioManager
                            .adjustStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE
                                            : AudioManager.ADJUST_LOWER,
                                    1);
                }
                return true;
            }
            // Power, camera and focus key releases are consumed; the power and camera key presses
            // are not matched on key down and pass to the final switch.
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            // On key up, mute is broadcast together with the media keys.
            case KeyEvent.KEYCODE_MUTE: {
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON, null);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                getApplicationContext().sendOrderedBroadcast(
                        intent, null);

                return true;
            }
            default:
                break;
            }
        }

        // Home, back and search are consumed for both actions; any other key is passed to the
        // default dispatch and this method then returns false.
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        default:
            super.dispatchKeyEvent(event);
            return false;
        }
    }

    /**
     * Set the screen brightness of this window.
     */
    public void setBright(float value) {
        // Brightness is applied by copying the window attributes, changing screenBrightness and
        // setting them back; values from 0 to 1 set the level and a negative value uses the user's
        // preference.
        Window mywindow = getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        lp.screenBrightness = value;
        mywindow.setAttributes(lp);
    }

    /**
     * Reacts to call log changes by reloading missed-call data on a worker thread and then posting
     * MSG_CALL_UPDATE to notificationHandler, so the views are updated on the UI thread.
     */
    private class CallLogObserver extends ContentObserver {
        public CallLogObserver(Handler handler) {
            super(handler);
        }

        /** {@inheritDoc} */
        @Override
        public void onChange(boolean selfChange) {
            long currentTime = (new Date()).getTime();

            // Changes within 500 ms of the last accepted one are dropped, using the timestamp kept
            // in NotificationInfo: with a last update at 10000, a change at 10300 is ignored and
            // one at 10600 starts a reload.
            if (currentTime > NotificationInfo
                    .getLastMissedCallUpdateTimestamp() + 500) {
                // The timestamp is stored before the thread starts, so further changes in the next
                // 500 ms are dropped even while the reload is still running.
                NotificationInfo.setLastMissedCallUpdateTimestamp(currentTime);

                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        NotificationInfo
                                .updateMissedCallCount(Goto.this
                                        .getApplicationContext());
                        NotificationInfo
                                .updateMissedCallMetaData(Goto.this
                                        .getApplicationContext());
                        notificationHandler
                                .sendEmptyMessage(
                                        MSG_CALL_UPDATE);

                    }
                };
                thread.setName("Missed call update");
                thread.start();
            }

            super.onChange(selfChange);
        }
    }

    /**
     * Reformats the clock when the 12/24-hour or date format setting changes; onChange runs on the
     * main thread through the handler the observer is built with.
     */
    private class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        /** {@inheritDoc} */
        @Override
        public void onChange(boolean selfChange) {
            updateDateTimeDisplay();
        }
    }

    /**
     * Same pattern as CallLogObserver, with its own timestamp in NotificationInfo and the
     * MSG_SMS_UPDATE message.
     */
    private class SMSObserver extends ContentObserver {
        public SMSObserver(Handler handler) {
            super(handler);
        }

        /** {@inheritDoc} */
        @Override
        public void onChange(boolean selfChange) {
            // Changes within 500 ms of the last accepted SMS update are dropped; the timestamp is
            // stored before the worker thread starts.
            long currentTime = (new Date()).getTime();

            if (currentTime > NotificationInfo
                    .getLastSMSUpdateTimestamp() + 500) {
                NotificationInfo.setLastSMSUpdateTimestamp(currentTime);

                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        NotificationInfo
                                .updateUnreadSMSCount(Goto.this
                                        .getApplicationContext());
                        NotificationInfo
                                .updateSMSMetaData(Goto.this
                                        .getApplicationContext());
                        notificationHandler.sendEmptyMessage(MSG_SMS_UPDATE);
                    }
                };
                thread.setName("SMS update");
                thread.start();
            }

            super.onChange(selfChange);
        }
    }

    /**
     * Held in a field because SharedPreferences keeps only weak references to its change
     * listeners; it maps each watched key to the display it affects, and any key not named here is
     * ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        /** {@inheritDoc} */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs,
                String key) {
            if (key.equals(PREF_VM_WAITING)) {
                updateVMWaitingDisplay();
            } else if (key.equals(PREF_ENABLE_WEATHER)) {
                updateWeatherDisplay();
            } else if (key.equals(PREF_WEATHER_IN_SI_UNITS)) {
                updateWeatherDisplay();
            } else if (key.equals(PREF_WEATHER_CONDITION)) {
                // A new weather condition means fresh data was saved, so both the weather view and
                // the animated last-updated text are refreshed.
                updateWeatherDisplay();
                updateLastUpdatedText(true);
            } else if (key.equals(PREF_WEATHER_UPDATE_INTERVAL)) {
                // The interval is stored as minutes in a string and converted to milliseconds: the
                // default "60" gives 60 × 60 × 1000 = 3,600,000. A value that is not an integer
                // makes parseInt throw NumberFormatException. The broadcast then informs
                // WeatherUpdateAlarmReceiver of the change.
                GotoService.weatherUpdateInterval = Integer.parseInt(prefs.getString(
                        PREF_WEATHER_UPDATE_INTERVAL,
                        WEATHER_UPDATE_DEFAULT))
                        * 60 * 1000;
                Intent alarmIntent = new Intent(getApplicationContext(),
                        WeatherUpdateAlarmReceiver.class);
                sendBroadcast(alarmIntent);
            } else if (key.equals(PREF_DISPLAY_OWNER_NAME)) {
                updateOwnerNameDisplay();
            } else if (key.equals(PREF_OWNER_NAME)) {
                updateOwnerNameDisplay();
            } else if (key.equals(PREF_DISABLE_CAMERA_VOLUME)) {
                // Nothing to do here
            } else if (key.equals(PREF_DISABLE_HOME_KEY)) {
                // Keeps the static home-key flag in step with the preference, with the same
                // default of true as initialize.
                isPrefDisableHomeKeySet = prefs.getBoolean(PREF_DISABLE_HOME_KEY, true);
            } else if (key.equals(PREF_BACKGROUND_URI_STRING)) {
                // Same background loading and bg fallback as in initialize, applied as soon as a
                // new image URI is saved.
                String backgroundURIString = prefs.getString(
                        PREF_BACKGROUND_URI_STRING, null);
                if (backgroundURIString != null) {
                    Uri backgroundURI = Uri.parse(backgroundURIString);
                    Drawable backgroundImage = setImageAsBackground(backgroundURI);

                    if (backgroundImage != null) {
                        getWindow().setBackgroundDrawable(backgroundImage);
                    } else {
                        getWindow()
                        .setBackgroundDrawable(
                                Goto.this.getResources().getDrawable(R.drawable.bg));
                    }
                } else {
                    getWindow().setBackgroundDrawable(
                            Goto.this.getResources().getDrawable(R.drawable.bg));
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so messages from the observer threads, and
     * from code that gets this handler through GotoApplication.setUIUpdateHandler, are handled on
     * the UI thread; unknown message ids are ignored.
     */
    private final Handler notificationHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SMS_UPDATE:
                updateMissedSMSDisplay();
                break;
            case MSG_CALL_UPDATE:
                updateMissedCallDisplay();
                break;
            case MSG_GMAIL_UPDATE:
                updateNewGMailDisplay();
                break;
            }
        }
    };

    /**
     * Reloads the background once external media is mounted, with the same fallback as initialize,
     * and then unregisters itself and nulls its field so releaseEventHandlers skips it.
     */
    private BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);
            String backgroundUriString = prefs.getString(
                    PREF_BACKGROUND_URI_STRING, null);
            if (backgroundUriString != null) {
                Uri imageUri = Uri.parse(backgroundUriString);
                Drawable backgroundDrawable = setImageAsBackground(imageUri);
                if (backgroundDrawable != null) {
                    getWindow().setBackgroundDrawable(backgroundDrawable);
                } else {
                    getWindow().setBackgroundDrawable(
                            Goto.this.getResources()
                                    .getDrawable(R.drawable.bg));
                }
            } else {
                getWindow().setBackgroundDrawable(Goto.this.getResources().getDrawable(R.drawable.bg));
            }

            // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
            // registered; that case is ignored.
            try {
                if (mSDInfoReceiver != null) {
                    unregisterReceiver(mSDInfoReceiver);
                    mSDInfoReceiver = null;
                }
            } catch (IllegalArgumentException e) {
                // Do nothing.
            }

        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Called once a minute while registered, redrawing the clock and date.
            updateDateTimeDisplay();
        }

    };

    private BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0; updateBatteryDisplay shows what a scale of 0 turns
            // into.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            int status = intent.getIntExtra("status", 0);

            updateBatteryDisplay(level, scale, status);

        }

    };

    private BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRingerSliderDisplay();
        }

    };

    private BroadcastReceiver mediaPlayerUpdateReceiver = new BroadcastReceiver() {
        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a track change the display is refreshed, which hides it when nothing is playing;
            // on playback complete the music controls are hidden.
            String action = intent.getAction();
            if (action.equals(META_CHANGED)) {
                updateMusicDisplay(false);
            } else if (action.equals(PLAYBACK_COMPLETE)) {
                hideMusicDisplay();
            }
        }
    };

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // An alarm sets GotoService's alarm flag and re-enables the keyguard; onNewIntent
            // consumes the flag once.
            GotoService.setAlarm(true);
            GotoService.reenableKeyguard();
        }
    };

    /** {@inheritDoc} */
    @Override
    protected void onStart() {
        // The screen is marked locked each time the activity starts; onStop marks it unlocked only
        // when the stop follows an unlock.
        super.onStart();

        // Mark the screen as locked
        GotoService.setLocked(true);
        // Flurry analytics session
        FlurryAgent.setCaptureUncaughtExceptions(false);
        // An analytics session is opened here and closed in onStop, with uncaught exception
        // capture turned off before it starts.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        ContentResolver cr = getContentResolver();
        // When the pattern lock is on and GotoService reports the screen on, the keyguard is
        // re-enabled and then disabled again through GotoService.
        patternEnabledSetting = PATTERN_DISABLED;
        try {
            patternEnabledSetting = android.provider.Settings.System.getInt(cr,
                    android.provider.Settings.System.LOCK_PATTERN_ENABLED);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (patternEnabledSetting == PATTERN_ENABLED) {
            if (GotoService.getScreenState()) {
                GotoService.reenableKeyguard();
                GotoService.disableKeyguard(getApplicationContext());
            }
        }

        // Navigation bar assets are loaded on start and unloaded in onStop, so they are held only
        // while the activity is started.
        if (nb != null) {
            nb.reset();
            nb.invalidate();
            nb.loadAssets(this);
        }

        // A rating prompt requested by the counter in unlock is shown the next time the activity
        // starts.
        if (launchRatingBox) {
            showRatingDialog();
        }
    }

    /**
     * Both buttons record the prompt as answered in PREF_RATED_APP and hasRatedApp and clear
     * launchRatingBox, so the prompt is not requested again; only the rate button also sets
     * UNLOCK_MARKET and unlocks into the store page.
     */
    private void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setTitle(this.getString(R.string.help_spread_the_word));

        Button buttonRate = (Button) dialog.findViewById(R.id.rateItNow);
        buttonRate.getBackground().setColorFilter(0xF260FD33,
                PorterDuff.Mode.MULTIPLY);
        Button buttonCancel = (Button) dialog.findViewById(R.id.maybeLater);

        buttonRate.setOnClickListener(new View.OnClickListener() {
            public synchronized void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences(
                        PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PREF_RATED_APP, true);
                editor.commit();
                hasRatedApp = true;
                launchRatingBox = false;
                unlockDestination = UNLOCK_MARKET;
                dialog.dismiss();
                unlock();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public synchronized void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences(
                        PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PREF_RATED_APP, true);
                editor.commit();
                hasRatedApp = true;
                launchRatingBox = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        // Ends the analytics session, marks GotoService unlocked only if this stop follows an
        // unlock, resets the navigation bar and unloads its assets, and clears isUnlocking and
        // isRunning.
        super.onStop();
        FlurryAgent.onEndSession(this);
        if (isUnlocking) {
            GotoService.setLocked(false);
        }

        isUnlocking = false;

        if (nb != null) {
            nb.reset();
            nb.invalidate();
            nb.unloadAssets();
        }
        System.gc();
        isUnlocking = false;
        isRunning = false;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();

        // Keyguard exit and unlock feedback run only when this pause follows unlock, which set
        // isUnlocking.
        if (this.isInitialized) {
            if (isUnlocking) {
                ContentResolver cr = getContentResolver();
                patternEnabledSetting = PATTERN_DISABLED;
                try {
                    patternEnabledSetting = android.provider.Settings.System.getInt(
                            cr, android.provider.Settings.System.LOCK_PATTERN_ENABLED);
                } catch (android.provider.Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Build.VERSION.SDK is parsed as an integer; below API 7 the keyguard is exited
                // securely whenever GotoService holds a keyguard lock, and from API 7 on only when
                // the pattern lock is also on. The result arrives in onKeyguardExitResult.
                if (Integer.parseInt(Build.VERSION.SDK) < 7) {
                    if (GotoService.hasKeyguardLock()) {
                        GotoService.keyguardManager
                                .exitKeyguardSecurely(this);
                    }
                } else {
                    if (GotoService.hasKeyguardLock()
                            && patternEnabledSetting == PATTERN_ENABLED) {
                        GotoService.keyguardManager
                                .exitKeyguardSecurely(this);
                    }
                }

                SharedPreferences prefs = getSharedPreferences(
                        PREFS_NAME, MODE_PRIVATE);
                // The sound preference defaults to true. In normal ringer mode the click plays at
                // the ring stream volume divided by 7, so ring volume 3 gives about 0.43; in
                // vibrate mode a 25 ms vibration is used instead, and silent mode gives no
                // feedback.
                boolean soundOn = prefs.getBoolean(PREF_SOUND_ONOFF, true);

                if (soundOn) {
                    AudioManager am = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
                    Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (mp != null) {
                            float volume = am
                                    .getStreamVolume(AudioManager.STREAM_RING) / 7f;
                            mp.setVolume(volume, volume);
                            mp.start();
                        } else {
                            // If the click player is missing it is created now, so this unlock
                            // stays silent and the next one plays it.
                            mp = MediaPlayer.create(this,
                                    R.raw.click);
                        }
                    } else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        vb.vibrate(Goto.VIBRATE_DURATION);
                    }
                }
            }

            // While the screen is still on, the navigation bar is deactivated, the about animation
            // stopped and the music controls hidden if nothing is playing.
            if (GotoService.getScreenState()) {
                nb.deactivate();
                this.settingsTabs.stopAboutAnimation();
                if (!mediaPlayerConnection.isMusicPlaying()) {
                    if (isMusicDisplayVisible) {
                        hideMusicDisplay();
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.isInitialized) {
            if (!GotoService.getIsRunning()) {
                startService(new Intent(this, GotoService.class));
            }

            // The unlock has finished once the activity is back in front, so the flag is cleared.
            if (isUnlocking) {
                isUnlocking = false;
            }

            // While GotoService reports the screen locked, the navigation bar is reset and
            // activated again after onPause deactivated it.
            if (GotoService.isLocked() && nb != null) {
                nb.reset();
                nb.invalidate();
                nb.activate();
            }

            PanelGroup panelGroup = (PanelGroup) findViewById(R.id.PanelGroup);
            // The panel group always returns to its first panel, the one
            // NavigationBar.WEATHER_SCREEN selects in onPositionChanged.
            panelGroup.showPanel(0);

            if (GotoService.getScreenState()) {
                View aboutTabFrame = findViewById(R.id.aboutTabFrame);
                if (aboutTabFrame.isShown()) {
                    settingsTabs.startAboutAnimation();
                }
            }

            // The alarm and music views are refreshed on every resume, since neither has a
            // receiver for every change that affects it.
            updateAlarmDisplay();
            updateMusicDisplay(false);
        }
    }

    /**
     * update Ringer Slider display.
     */
    protected void updateRingerSliderDisplay() {
        // Moves the slider to the current ringer mode and picks the bell icon, using the glow
        // variant while the ringer dropdown is open; ringerModeReceiver calls this on each ringer
        // mode broadcast, including those caused by the slider.
        RingerSlider rs = (RingerSlider) findViewById(R.id.RingerSlider);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        ImageView bellImage = (ImageView) findViewById(R.id.ringerModeIcon);
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            rs.setPosition(RingerSlider.POSITION_NORMAL);
            if (panelDropdownState == PANEL_DROPDOWN_RINGER) {
                bellImage.setImageResource(R.drawable.ringericon_onglow);
            } else {
                bellImage.setImageResource(R.drawable.ringericon_on);
            }

        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            rs.setPosition(RingerSlider.POSITION_VIBRATE);
            if (panelDropdownState == PANEL_DROPDOWN_RINGER) {
                bellImage
                        .setImageResource(R.drawable.ringericon_vibrateglow);
            } else {
                bellImage.setImageResource(R.drawable.ringericon_vibrate);
            }
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            rs.setPosition(RingerSlider.POSITION_SILENT);
            if (panelDropdownState == PANEL_DROPDOWN_RINGER) {
                bellImage.setImageResource(R.drawable.ringericon_silentglow);
            } else {
                bellImage.setImageResource(R.drawable.ringericon_silent);
            }
        }
    }

    /**
     * update missed SMS display.
     */
    protected void updateMissedSMSDisplay() {
        // Copies the count cached in NotificationInfo, along with GotoService's screen state, into
        // the navigation bar and the text panel; the count itself is refreshed beforehand by
        // initialize or SMSObserver.
        nb.setTextNumber(NotificationInfo.numMissedSMS,
                GotoService.getScreenState());
        TextPanel textPanel = (TextPanel) findViewById(R.id.TextPanel);
        textPanel.update(NotificationInfo.numMissedSMS);
    }

    /**
     * update missed call display.
     */
    protected void updateMissedCallDisplay() {
        // Same flow as updateMissedSMSDisplay for the missed call count, refreshed by initialize
        // or CallLogObserver.
        nb.setCallNumber(NotificationInfo.numMissedCalls,
                GotoService.getScreenState());
        CallPanel callPanel = (CallPanel) findViewById(R.id.CallPanel);
        callPanel.update(NotificationInfo.numMissedCalls);
    }

    /**
     * update Voice Mail Waiting display.
     */
    protected void updateVMWaitingDisplay() {
        // The voicemail icon is visible only while NotificationInfo reports voicemail waiting;
        // otherwise GONE also removes its space from the layout.
        boolean vmWaiting = NotificationInfo
                .isVoicemailWaiting(getApplicationContext());
        ImageView voicemailImageView = (ImageView) findViewById(R.id.voicemailIcon);

        if (vmWaiting) {
            voicemailImageView.setVisibility(ImageView.VISIBLE);
        } else {
            voicemailImageView.setVisibility(ImageView.GONE);
        }
    }

    /**
     * update New GMail display.
     */
    protected void updateNewGMailDisplay() {
        // Pushes the unread mail count from NotificationInfo into the navigation bar and the mail
        // panel.
        GmailPanel gmailPanel = (GmailPanel) findViewById(R.id.GmailPanel);
        nb.setMailNumber(NotificationInfo.numUnreadMessages,
                GotoService.getScreenState());
        gmailPanel.update(NotificationInfo.numUnreadMessages);
    }

    /**
     * update Battery display.
     */
    protected void updateBatteryDisplay(int level, int scale, int status) {
        // The level becomes a percentage as level / scale × 100, truncated: level 45 of scale 100
        // gives 45, level 150 of 200 gives 75. With a scale of 0 the float division gives NaN for
        // level 0, which the cast turns into 0, or infinity otherwise, which it turns into
        // Integer.MAX_VALUE.
        int batteryLevel = (int) (((float) level / scale) * 100.0f);
        // Full and charging count as plugged in; every other status, such as discharging, is
        // treated as unplugged.
        boolean isPluggedIn = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        View batteryChargingIcon = findViewById(R.id.batteryCharging);
        TextView batteryCharging = (TextView) findViewById(R.id.charging);
        ImageView batteryImage = (ImageView) findViewById(R.id.batteryDisplay);

        if (isPluggedIn) {

            // full means the battery is full.
            if (status == BatteryManager.BATTERY_STATUS_FULL) {
                // When full, the charging icon shows and the percentage text is hidden.
                batteryChargingIcon.setVisibility(ImageView.VISIBLE);
                batteryCharging.setVisibility(View.INVISIBLE);
            }
            // Charging states
            else {
                batteryChargingIcon.setVisibility(ImageView.VISIBLE);
                batteryCharging.setVisibility(View.VISIBLE);
                batteryCharging.setText(batteryLevel + "%");
            }
        } else {
            batteryChargingIcon.setVisibility(View.INVISIBLE);
            // Unplugged at exactly 100 percent hides the percentage text.
            if (batteryLevel == 100) {
                batteryCharging.setVisibility(TextView.INVISIBLE);
            } else {
                batteryCharging.setText(batteryLevel + "%");
                batteryCharging.setVisibility(TextView.VISIBLE);
            }
        }

        // Icon bands: 90 and up is the full or 100 percent icon, then 70, 50, 30 and 15 step down
        // from four bars to one bar, and below 15 the icon is low when plugged in and critical
        // otherwise. For example 45 percent falls in the 30 band and shows two bars.
        if (batteryLevel >= 90) {
            if (isPluggedIn
                    && status == BatteryManager.BATTERY_STATUS_FULL) {
                batteryImage
                        .setImageResource(R.drawable.battery100percent);
            } else {
                // From 90 to 99 percent the full icon is used; the 100 percent icon needs exactly
                // 100 or a full status.
                if (batteryLevel == 100) {
                    batteryImage
                            .setImageResource(R.drawable.battery100percent);
                } else {
                    batteryImage.setImageResource(R.drawable.batteryfull);
                }
            }
        } else if (batteryLevel >= 70) {
            batteryImage.setImageResource(R.drawable.battery4bar);
        } else if (batteryLevel >= 50) {
            batteryImage.setImageResource(R.drawable.battery3bar);
        } else if (batteryLevel >= 30) {
            batteryImage.setImageResource(R.drawable.battery2bar);
        } else if (batteryLevel >= 15) {
            batteryImage.setImageResource(R.drawable.battery1bar);
        } else {
            if (isPluggedIn) {
                batteryImage.setImageResource(R.drawable.batterylow);
            } else {
                batteryImage.setImageResource(R.drawable.batterycritical);
            }
        }

        batteryImage.invalidate();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates options_menu into the menu and lets the default implementation decide the
        // return value.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * called when an item in the options menu is selected.
     *
     * @param item
     *            The item that was selected.
     */
    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled. With a pattern lock, exitedToSettings is set before
        // the secure keyguard exit so onKeyguardExitResult opens Settings afterwards; without one,
        // Settings starts at once in a new task. The method returns true for any item.
        if (item.getItemId() == R.id.settings) {
            ContentResolver cr = getContentResolver();
            patternEnabledSetting = PATTERN_DISABLED;
            try {
                patternEnabledSetting = android.provider.Settings.System.getInt(cr,
                        android.provider.Settings.System.LOCK_PATTERN_ENABLED);
            } catch (android.provider.Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (patternEnabledSetting == PATTERN_ENABLED) {
                this.exitedToSettings = true;
                GotoService.keyguardManager.exitKeyguardSecurely(this);
            } else {
                final Intent settingsIntent = new Intent(this, Settings.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        }

        return true;
    }

    /**
     * update Alarm time.
     */
    protected void updateAlarmDisplay() {
        // Reads the next alarm text from system settings. An empty string hides the alarm view; a
        // string with a colon anywhere, as in a time like 7:30, is shown; a non-empty string
        // without a colon, or a null value, leaves the view as it was.
        View alarmView = findViewById(R.id.alarmView);
        TextView alarmTextView = (TextView) findViewById(R.id.alarm);

        String alarmString = android.provider.Settings.System.getString(
                this.getContentResolver(),
                android.provider.Settings.System.NEXT_ALARM_FORMATTED);
        if (alarmString != null) {
            if (alarmString.length() == 0) {
                alarmView.setVisibility(View.INVISIBLE);
            } else {
                boolean correctFormat = false;
                for (int i = 0; i < alarmString.length(); i++) {
                    if (alarmString.charAt(i) == ':') {
                        correctFormat = true;
                    }
                }
                if (correctFormat) {
                    alarmView.setVisibility(View.VISIBLE);
                    alarmTextView.setText(alarmString);
                }
            }
        }
    }

    /**
     * update Owner's name display.
     */
    protected void updateOwnerNameDisplay() {
        // The name view is shown when PREF_DISPLAY_OWNER_NAME is true, and a missing name keeps
        // the text the view already had; INVISIBLE keeps the view's space when it is hidden.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        boolean displayOwnerName = prefs.getBoolean(PREF_DISPLAY_OWNER_NAME, false);

        TextView ownerNameView = (TextView) findViewById(R.id.ownerNameDisplay);

        if (displayOwnerName) {
            ownerNameView.setVisibility(View.VISIBLE);
            String ownerName = prefs.getString(PREF_OWNER_NAME, null);
            if (ownerName != null) {
                ownerNameView.setText(ownerName);
            }
        } else {
            ownerNameView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * update date/time display.
     */
    protected void updateDateTimeDisplay() {
        // The US locale gets a long date pattern and a time split at the space into number and
        // AM/PM parts; other locales use the system's short date and time formats and hide the
        // AM/PM view.
        TextView time = (TextView) findViewById(R.id.time);
        TextView timeAMPM = (TextView) findViewById(R.id.timeAMPM);
        TextView date = (TextView) findViewById(R.id.date);
        Date now = new Date();
        Context context = this.getBaseContext();
        if (Locale.getDefault().equals(Locale.US)) {
            date.setText(DateFormat.format("EEEE, MMM dd, yyyy", now));

            String mTime = DateFormat.getTimeFormat(context).format(now);

            if (DateFormat.is24HourFormat(context) == false) {
                // In 12-hour mode a time like "9:05 AM" splits into "9:05" and "AM"; if it does
                // not split into exactly two parts, only the first part is shown and the AM/PM
                // view keeps its previous text and visibility.
                String[] split = mTime.split(" ");

                time.setText(split[0]);
                if (split.length == 2) {
                    timeAMPM.setText(split[1]);
                    timeAMPM.setVisibility(View.VISIBLE);
                }
            } else {
                time.setText(mTime);
                timeAMPM.setVisibility(View.GONE);
            }

        } else {
            date.setText(DateFormat.getDateFormat(context).format(now));
            time.setText(DateFormat.getTimeFormat(context).format(now));
            timeAMPM.setVisibility(View.GONE);
        }
    }

    /**
     * update weather display.
     */
    protected void updateWeatherDisplay() {
        // Weather is shown by default. The saved condition, Celsius temperature, area and region
        // are loaded into a CurrentWeather object, which supplies the Fahrenheit value and the
        // icon used below.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        boolean enableWeather = prefs.getBoolean(PREF_ENABLE_WEATHER, true);

        if (enableWeather) {
            findViewById(R.id.WeatherViewSwitcher).setVisibility(View.VISIBLE);
            CurrentWeather weather = new CurrentWeather();
            weather.setCondition(prefs.getString(PREF_WEATHER_CONDITION, ""));
            weather.setTemperatureC(prefs.getInt(PREF_WEATHER_C, 0));
            weather.setAreaName(prefs.getString(PREF_WEATHER_AREA, null));
            weather.setRegionName(prefs.getString(PREF_WEATHER_REGION, null));

            if (weather.getCondition() != "") {
                TextView locationTextView = (TextView) findViewById(R.id.WeatherLocation);
                // The WeatherLocation view receives the condition text.
                String location = weather.getCondition();
                if (location != null) {
                    locationTextView.setText(location);
                }

                ViewSwitcher weatherDisplaySwitcher = (ViewSwitcher) findViewById(R.id.WeatherViewSwitcher);
                ImageView weatherIconImageView;
                TextView temperatureTextView;

                // The new values go into the switcher child that is not displayed, then showNext
                // fades to it with the slow animation from setupViewSwitcherAnimations: with child
                // 0 showing, the icon and temperature views ending in 2 are filled.
                if (weatherDisplaySwitcher.getDisplayedChild() == 0) {
                    weatherIconImageView = (ImageView) findViewById(R.id.WeatherIcon2);
                    temperatureTextView = (TextView) findViewById(R.id.Temperature2);
                } else {
                    weatherIconImageView = (ImageView) findViewById(R.id.WeatherIcon1);
                    temperatureTextView = (TextView) findViewById(R.id.Temperature1);
                }

                final boolean isSI = prefs.getBoolean(
                        PREF_WEATHER_IN_SI_UNITS, false);
                // The temperature is shown as a number followed by a degree sign, in Celsius when
                // PREF_WEATHER_IN_SI_UNITS is true and in Fahrenheit otherwise.
                if (isSI == true) {
                    temperatureTextView.setText(new StringBuilder().append(
                            String.valueOf(weather.getTemperatureC()))
                            .append("\u00B0").toString());
                } else {
                    temperatureTextView.setText(new StringBuilder().append(
                            String.valueOf(weather.getTemperatureF()))
                            .append("\u00B0").toString());
                }

                int resid = weather.getIconResourceId();
                weatherIconImageView.setImageResource(resid);

                weatherDisplaySwitcher.showNext();
            }
        } else {
            findViewById(R.id.WeatherViewSwitcher).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * update Music display.
     */
    protected void updateMusicDisplay(boolean isToggling) {
        // isToggling is true only when called from the play and pause buttons, which have set the
        // buttons themselves; it skips the playing check and the button reset, so the controls
        // stay visible right after a pause. Without a service connection the display is hidden if
        // it is visible.
        if (mediaPlayerConnection != null) {
            if (!mediaPlayerConnection.isMusicPlaying() && !isToggling) {
                if (isMusicDisplayVisible) {
                    hideMusicDisplay();
                }
            } else {
                if (!isToggling) {
                    Button btnPlay = (Button) findViewById(R.id.ButtonMediaPlay);
                    Button btnPause = (Button) findViewById(R.id.ButtonMediaPause);

                    btnPlay.setVisibility(View.GONE);
                    btnPause.setVisibility(View.VISIBLE);
                }

                isMusicDisplayVisible = true;

                ViewSwitcher musicSwitcher = (ViewSwitcher) findViewById(R.id.weathermusicswitcher);

                // The switcher is moved forward only when it is not already on the media icon
                // view, so repeated calls do not flip it back.
                if (musicSwitcher.getCurrentView().getId() != R.id.mediaIcon) {
                    musicSwitcher.showNext();
                }

                LinearLayout mediaButtonsLayout = (LinearLayout) findViewById(R.id.mediabuttons);
                TextView artistNameTextView = (TextView) findViewById(R.id.artistName);
                TextView trackTitleTextView = (TextView) findViewById(R.id.trackTitle);

                mediaButtonsLayout.setVisibility(View.VISIBLE);

                // Artist and title are shown in upper case and only when the connection reports
                // them; a null value leaves the previous text and visibility in place.
                String artistName = null;
                if (mediaPlayerConnection.getArtistName() != null) {
                    artistName = mediaPlayerConnection.getArtistName().toUpperCase();
                }
                if (artistName != null) {
                    artistNameTextView.setVisibility(View.VISIBLE);
                    artistNameTextView.setText(artistName);
                }

                String trackTitle = null;
                if (mediaPlayerConnection.getTrackName() != null) {
                    trackTitle = mediaPlayerConnection.getTrackName().toUpperCase();
                }
                if (trackTitle != null) {
                    trackTitleTextView.setVisibility(View.VISIBLE);
                    trackTitleTextView.setText(trackTitle);
                }
            }
        } else {
            if (isMusicDisplayVisible) {
                hideMusicDisplay();
            }
        }
    }

    /**
     * Hide Music display.
     */
    protected void hideMusicDisplay() {
        // Each call moves weathermusicswitcher one child forward regardless of which child is
        // showing; it also closes the music dropdown if that one is open.
        ViewSwitcher musicSwitcher = (ViewSwitcher) findViewById(R.id.weathermusicswitcher);
        musicSwitcher.showNext();
        if (panelDropdownState == PANEL_DROPDOWN_MUSIC) {
            hidePanelDropdown();
        }

        isMusicDisplayVisible = false;
    }

    /**
     * unlock.
     */
    protected void unlock() {
        // Called from the navigation bar and the rating dialog with unlockDestination already set.
        // With a keyguard lock held and the pattern lock on, it only starts the secure keyguard
        // exit and returns; onKeyguardExitResult then calls unlock again when the pattern setting
        // is on.
        GotoService.setUnlocking(true);
        if (GotoService.hasKeyguardLock()) {
            GotoService.setLocked(false);
            ContentResolver cr = getContentResolver();
            patternEnabledSetting = PATTERN_DISABLED;
            try {
                patternEnabledSetting = android.provider.Settings.System.getInt(cr,
                        android.provider.Settings.System.LOCK_PATTERN_ENABLED);
            } catch (android.provider.Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (patternEnabledSetting == PATTERN_ENABLED) {
                GotoService.keyguardManager.exitKeyguardSecurely(this);
                return;
            }
        }

        // The pattern setting is reloaded here as well, because the block above only reads it
        // while a keyguard lock is held.
        ContentResolver cr = getContentResolver();
        patternEnabledSetting = PATTERN_DISABLED;
        PackageManager pm = getPackageManager();
        try {
            patternEnabledSetting = android.provider.Settings.System.getInt(cr,
                    android.provider.Settings.System.LOCK_PATTERN_ENABLED);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // isUnlocking tells onPause, which follows the app launch or moveTaskToBack below, to exit
        // the keyguard and give unlock feedback.
        isUnlocking = true;

        if (unlockDestination == UNLOCK_HOME) {
            // Home starts no app; this task is moved behind the others instead.
            moveTaskToBack(true);
        } else if (unlockDestination == UNLOCK_SMS) {
            // SMS: a package saved in PREF_MESSAGING_APP is opened through its launch intent,
            // falling back to the messaging MIME type intent when that package has none; the task
            // then goes to the back, also when the launch throws.
            Intent defaultMessagingApp = new Intent(
                    Intent.ACTION_MAIN);
            defaultMessagingApp.setType("vnd.android-dir/mms-sms");
            defaultMessagingApp
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);
            String componentName = prefs.getString(PREF_MESSAGING_APP, null);
            if (componentName != null) {
                try {
                    Intent selectedMessagingApp = pm
                            .getLaunchIntentForPackage(componentName);
                    if (selectedMessagingApp != null) {
                        startActivity(selectedMessagingApp);
                    } else {
                        startActivity(defaultMessagingApp);
                    }

                    moveTaskToBack(true);
                } catch (ActivityNotFoundException e) {
                    moveTaskToBack(true);
                }
            } else {
                try {
                    startActivity(defaultMessagingApp);
                    moveTaskToBack(true);
                } catch (ActivityNotFoundException e) {
                    moveTaskToBack(true);
                }
            }
        } else if (unlockDestination == UNLOCK_CALL_LOG) {
            // Call log: the saved app is preferred, else the call list MIME intent. If starting
            // the saved or default app throws, the default is tried once more and the task goes to
            // the back only if that also fails.
            Intent defaultCallLogApp = new Intent(Intent.ACTION_VIEW);
            defaultCallLogApp.setType("vnd.android.cursor.dir/calls");
            defaultCallLogApp
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);
            String componentName = prefs.getString(PREF_CALL_LOG_APP, null);
            if (componentName != null) {
                try {
                    Intent selectedCallLogApp = pm
                            .getLaunchIntentForPackage(componentName);
                    if (selectedCallLogApp != null) {
                        startActivity(selectedCallLogApp);
                    } else {
                        startActivity(defaultCallLogApp);
                    }
                    moveTaskToBack(true);
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(defaultCallLogApp);
                    } catch (ActivityNotFoundException e2) {
                        // Ye ole fallback to go home
                        moveTaskToBack(true);
                    }
                }
            } else {
                try {
                    startActivity(defaultCallLogApp);
                    moveTaskToBack(true);
                } catch (ActivityNotFoundException e) {
                    moveTaskToBack(true);
                }
            }

        } else if (unlockDestination == UNLOCK_VOICEMAIL) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("voicemail:"));
            moveTaskToBack(true);
        } else if (unlockDestination == UNLOCK_GMAIL) {
            // Mail: the default is the launch intent of a fixed mail package, which is null when
            // that package has none. A package saved in PREF_GMAIL_APP is preferred; with none
            // saved the default is started, and any exception ends in moveTaskToBack.
            Intent defaultGMailApp = pm
                    .getLaunchIntentForPackage("com.google.android.gm");
            if (defaultGMailApp != null) {
                defaultGMailApp
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                    MODE_PRIVATE);
            String componentName = prefs.getString(PREF_GMAIL_APP, null);
            if (componentName != null) {
                try {
                    Intent selectedGMailApp = pm
                            .getLaunchIntentForPackage(componentName);
                    if (selectedGMailApp != null) {
                        selectedGMailApp
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(selectedGMailApp);
                    } else if (defaultGMailApp != null) {
                        startActivity(defaultGMailApp);
                    }

                    moveTaskToBack(true);
                } catch (ActivityNotFoundException e) {
                    moveTaskToBack(true);
                }
            } else {
                try {
                    startActivity(defaultGMailApp);
                    moveTaskToBack(true);
                } catch (Exception e) {
                    moveTaskToBack(true);
                }
            }
        } else if (unlockDestination == UNLOCK_MARKET) {
            // Market: opens this app's store page; the task goes to the back only if no activity
            // handles the market URI.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.landarix.LockScreen"));
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                moveTaskToBack(true);
            }
        }

        // A failed keyguard exit recorded by onKeyguardExitResult is cleared once an unlock gets
        // this far.
        synchronized (this) {
            if (failedExit) {
                failedExit = false;
            }
        }

        GotoService.setLocked(false);

        // The navigation bar is reset through runOnUiThread, which runs at once on the UI thread
        // and is posted from any other thread.
        if (nb != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    nb.resetBar();
                    nb.invalidate();
                    nb.deactivate();
                }
            });
        }

        synchronized (this) {
        	// Counts unlocks until the prompt is answered: each unlock increases the stored count,
        	// and once the count before the increase is 49 or more, launchRatingBox is set so
        	// onStart shows the dialog. A stored 48 becomes 49 with no prompt; 49 becomes 50 and
        	// flags the prompt.
        	if (!hasRatedApp) {
            	SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            	int rateAppCount = prefs.getInt(PREF_RATE_APP_COUNT, 0);
            	if (rateAppCount < NUM_UNLOCK_FOR_RATING - 1) {
            		rateAppCount++;
            		SharedPreferences.Editor editor = prefs.edit();
                	editor.putInt(PREF_RATE_APP_COUNT, rateAppCount);
                	editor.commit();
            	} else {
            		rateAppCount++;
            		SharedPreferences.Editor editor = prefs.edit();
                	editor.putInt(PREF_RATE_APP_COUNT, rateAppCount);
                	editor.commit();
            		launchRatingBox = true;
            	}
        	}
        }
    }

    /**
     * set Ringer Mode.
     *
     * @param position
     *            ringer Mode's position.
     */
    protected void setRingerMode(int position) {
        // Maps the slider's three positions onto the AudioManager ringer modes; any other value
        // changes nothing. The resulting ringer broadcast updates the display through
        // ringerModeReceiver.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (position == RingerSlider.POSITION_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if (position == RingerSlider.POSITION_VIBRATE) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (position == RingerSlider.POSITION_SILENT) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * Each dropdown is a ViewSwitcher toggled with showNext, so shows and hides have to alternate;
     * onClick closes any open dropdown first, and the state field records which one is open for
     * hidePanelDropdown.
     */
    private void showPanelDropdown(int which) {
        switch (which) {
        case PANEL_DROPDOWN_INFO:
            ViewSwitcher mViewSwitcher = (ViewSwitcher) findViewById(R.id.tabSwitcher);
            mViewSwitcher.showNext();
            panelDropdownState = PANEL_DROPDOWN_INFO;
            // The about animation starts only if the about tab is the visible tab in the opened
            // info panel.
            View aboutTabFrame = findViewById(R.id.aboutTabFrame);
            if (aboutTabFrame.isShown()) {
                settingsTabs.startAboutAnimation();
            }
            break;
        case PANEL_DROPDOWN_MUSIC:
            mViewSwitcher = (ViewSwitcher) findViewById(R.id.mediaSwitcher);
            mViewSwitcher.showNext();
            panelDropdownState = PANEL_DROPDOWN_MUSIC;
            break;
        case PANEL_DROPDOWN_RINGER:
            mViewSwitcher = (ViewSwitcher) findViewById(R.id.ringerSwitcher);
            mViewSwitcher.showNext();
            panelDropdownState = PANEL_DROPDOWN_RINGER;
            break;
        default:
            break;
        }
    }

    /**
     * Switches the open dropdown back, restores its non-glow icon, stops the about animation for
     * the info panel and resets the state; with nothing open only the state is reset.
     */
    private void hidePanelDropdown() {
        ViewSwitcher mViewSwitcher = null;
        switch (panelDropdownState) {
        case PANEL_DROPDOWN_INFO:
            (((ImageView) findViewById(R.id.infoIcon)))
                    .setImageResource(R.drawable.infoicon);
            mViewSwitcher = (ViewSwitcher) findViewById(R.id.tabSwitcher);
            mViewSwitcher.showNext();
            this.settingsTabs.stopAboutAnimation();
            break;
        case PANEL_DROPDOWN_MUSIC:
            (((ImageView) findViewById(R.id.mediaIcon)))
                    .setImageResource(R.drawable.mediaplayericon);
            mViewSwitcher = (ViewSwitcher) findViewById(R.id.mediaSwitcher);
            mViewSwitcher.showNext();
            break;
        case PANEL_DROPDOWN_RINGER:
            // The bell icon is chosen from the current ringer mode, since the slider may have
            // changed it while the dropdown was open.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            ImageView bellImage = (ImageView) findViewById(R.id.ringerModeIcon);
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                bellImage.setImageResource(R.drawable.ringericon_on);
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                bellImage.setImageResource(R.drawable.ringericon_vibrate);
            } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                bellImage.setImageResource(R.drawable.ringericon_silent);
            }
            mViewSwitcher = (ViewSwitcher) findViewById(R.id.ringerSwitcher);
            mViewSwitcher.showNext();
            break;
        default:
            break;
        }

        panelDropdownState = PANEL_DROPDOWN_NONE;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Media buttons send commands through the service connection and refresh the music
        // display; each header icon opens its dropdown, closes it if it is already open, or closes
        // another dropdown first and then opens its own.
        switch (v.getId()) {
        case R.id.ButtonMediaPrev:
            // Skipping a track while not playing switches the buttons to show pause before the
            // service is asked to change track.
            if (!mediaPlayerConnection.isMusicPlaying()) {
                Button btnPlay = (Button) findViewById(R.id.ButtonMediaPlay);
                Button btnPause = (Button) findViewById(R.id.ButtonMediaPause);

                btnPlay.setVisibility(View.GONE);
                btnPause.setVisibility(View.VISIBLE);
            }
            mediaPlayerConnection.previousTrack();
            updateMusicDisplay(false);
            break;
        case R.id.ButtonMediaPlay:
            // Play and pause set the buttons here and refresh with isToggling true, so
            // updateMusicDisplay keeps the controls visible and leaves the buttons as set.
            mediaPlayerConnection.play();
            Button btnPlay = (Button) findViewById(R.id.ButtonMediaPlay);
            Button btnPause = (Button) findViewById(R.id.ButtonMediaPause);

            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
            updateMusicDisplay(true);
            break;
        case R.id.ButtonMediaPause:
            mediaPlayerConnection.pause();
            Button btnPlay2 = (Button) findViewById(R.id.ButtonMediaPlay);
            Button btnPause2 = (Button) findViewById(R.id.ButtonMediaPause);

            btnPlay2.setVisibility(View.VISIBLE);
            btnPause2.setVisibility(View.GONE);
            updateMusicDisplay(true);
            break;
        case R.id.ButtonMediaNext:
            if (!mediaPlayerConnection.isMusicPlaying()) {
                Button btnPlay3 = (Button) findViewById(R.id.ButtonMediaPlay);
                Button btnPause3 = (Button) findViewById(R.id.ButtonMediaPause);

                btnPlay3.setVisibility(View.GONE);
                btnPause3.setVisibility(View.VISIBLE);
            }
            mediaPlayerConnection.nextTrack();
            updateMusicDisplay(false);
            break;
        case R.id.infoIcon:
            if (panelDropdownState == PANEL_DROPDOWN_NONE) {
                showPanelDropdown(PANEL_DROPDOWN_INFO);
                ((ImageView) v).setImageResource(R.drawable.infoiconglow);
            } else {
                if (panelDropdownState == PANEL_DROPDOWN_INFO) {
                    hidePanelDropdown();
                } else {
                    hidePanelDropdown();
                    showPanelDropdown(PANEL_DROPDOWN_INFO);
                    ((ImageView) v).setImageResource(R.drawable.infoiconglow);
                }
            }
            break;
        case R.id.mediaIcon:
            if (panelDropdownState == PANEL_DROPDOWN_NONE) {
                ((ImageView) v).setImageResource(R.drawable.mediaplayericonglow);
                showPanelDropdown(PANEL_DROPDOWN_MUSIC);
            } else {
                if (panelDropdownState == PANEL_DROPDOWN_MUSIC) {
                    hidePanelDropdown();
                } else {
                    hidePanelDropdown();
                    ((ImageView) v).setImageResource(R.drawable.mediaplayericonglow);
                    showPanelDropdown(PANEL_DROPDOWN_MUSIC);
                }
            }
            break;
        case R.id.ringerModeIcon:
            if (panelDropdownState == PANEL_DROPDOWN_NONE) {
                // The glow bell matching the current ringer mode marks the ringer dropdown as
                // open.
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = audioManager.getRingerMode();
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    ((ImageView) v)
                            .setImageResource(R.drawable.ringericon_onglow);
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    ((ImageView) v)
                            .setImageResource(R.drawable.ringericon_vibrateglow);
                } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    ((ImageView) v)
                            .setImageResource(R.drawable.ringericon_silentglow);
                }
                showPanelDropdown(PANEL_DROPDOWN_RINGER);
            } else {
                if (panelDropdownState == PANEL_DROPDOWN_RINGER) {
                    hidePanelDropdown();
                } else {
                    hidePanelDropdown();
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int ringerMode = audioManager.getRingerMode();
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        ((ImageView) v)
                                .setImageResource(R.drawable.ringericon_onglow);
                    } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        ((ImageView) v)
                                .setImageResource(R.drawable.ringericon_vibrateglow);
                    } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        ((ImageView) v)
                                .setImageResource(R.drawable.ringericon_silentglow);
                    }
                    showPanelDropdown(PANEL_DROPDOWN_RINGER);
                }
            }
            break;
        default:
            break;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The account picker's result is copied into NotificationInfo.googleAccounts only when it
        // holds a non-empty array whose first entry is not null; otherwise the previous accounts
        // remain. Other request codes go straight to the default handling.
        if (requestCode == REQUEST_GET_ACCOUNT && data != null
                && data.getExtras() != null) {
            String[] accounts = data.getExtras().getStringArray("accounts");
            if (accounts != null) {

                if (accounts.length > 0 && accounts[0] != null) {
                    NotificationInfo.googleAccounts = new String[accounts.length];
                    System.arraycopy(accounts, 0,
                            NotificationInfo.googleAccounts, 0,
                            accounts.length);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a drawable from the image at the URI and returns it for callers to set on the window.
     * It returns null for a null URI, a file that cannot be opened, a null stream or data
     * BitmapFactory cannot decode; the stream is closed right after decoding.
     */
    private Drawable setImageAsBackground(Uri uri) {
        BitmapDrawable backgroundImage = null;

        if (uri != null) {
            ContentResolver cr = getContentResolver();

            InputStream in;
            try {
                in = cr.openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return backgroundImage;
            }

            if (in != null) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null,
                        null);
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
					BitmapDrawableWrapper mWrapper = BitmapDrawableWrapper.getInstance();
					backgroundImage = mWrapper.createBitmapDrawable(getResources(), bitmap);
					System.gc();
                }
            }
        }

        return backgroundImage;
    }

    /** {@inheritDoc} */
    @Override
    public void onPositionChanged(RingerSlider rs, int position) {
        // Gives a 25 ms vibration as feedback, then applies the ringer mode for the new slider
        // position.
        final Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vb.vibrate(VIBRATE_DURATION);
        setRingerMode(position);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void onKeyguardExitResult(boolean success) {

        // When the exit was started from the settings menu, the flag is cleared and Settings
        // opens; otherwise the keyguard is re-enabled through GotoService and, if the pattern lock
        // was on at the last reload, unlock runs again to reach its destination.
        if (!onNewIntent) {
            if (!exitedToSettings) {
                GotoService.reenableKeyguard();
                if (patternEnabledSetting == PATTERN_ENABLED) {
                    unlock();
                }
            } else {
                exitedToSettings = false;
                Intent settingsIntent = new Intent(this, Settings.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            }
        } else {
            onNewIntent = false;
            if (GotoService.getLastCalled().equals(GotoService.DISABLED)) {
                GotoService.reenableKeyguard();
            }
        }

        // An unsuccessful exit is recorded in the static failedExit, which the next unlock clears.
        if (!success) {
            failedExit = true;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onMediaPlayerServiceConnected() {
        // Refreshing on connect shows the controls when music is already playing as the service
        // binds; the disconnect callback uses the same refresh.
        updateMusicDisplay(false);
    }

    /** {@inheritDoc} */
    @Override
    public void onMediaPlayerServiceDisconnected() {
        updateMusicDisplay(false);
    }

    /** {@inheritDoc} */
    @Override
    public void onPositionChanged(final int position) {
        // Runs through runOnUiThread because it touches views. Plain positions pick one of five
        // panels, 0 for weather through 4 for home; the _UNLOCK variants set the matching
        // destination and call unlock; TOUCH_ARROW closes any open dropdown.
        runOnUiThread(new Runnable() {
            public void run() {
                PanelGroup panelGroup = (PanelGroup) findViewById(R.id.PanelGroup);
                if (position == NavigationBar.WEATHER_SCREEN) {
                    panelGroup.showPanel(0);
                } else if (position == NavigationBar.TEXT_SCREEN) {
                    panelGroup.showPanel(1);
                } else if (position == NavigationBar.TEXT_SCREEN_UNLOCK) {
                    unlockDestination = UNLOCK_SMS;
                    unlock();
                } else if (position == NavigationBar.VOICE_SCREEN) {
                    panelGroup.showPanel(2);
                } else if (position == NavigationBar.VOICE_SCREEN_UNLOCK) {
                    unlockDestination = UNLOCK_CALL_LOG;
                    unlock();
                } else if (position == NavigationBar.MAIL_SCREEN) {
                    panelGroup.showPanel(3);
                } else if (position == NavigationBar.MAIL_SCREEN_UNLOCK) {
                    unlockDestination = UNLOCK_GMAIL;
                    unlock();
                } else if (position == NavigationBar.HOME_SCREEN) {
                    panelGroup.showPanel(4);
                } else if (position == NavigationBar.HOME_SCREEN_UNLOCK) {
                    unlockDestination = UNLOCK_HOME;
                    unlock();
                } else if (position == NavigationBar.TOUCH_ARROW) {
                    hidePanelDropdown();
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the preference is written here; sharedPreferencesListener sees
        // PREF_WEATHER_IN_SI_UNITS change and redraws the temperature. Any checked id other than
        // the Celsius button counts as Fahrenheit.
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (checkedId == R.id.Weather_Radio_C) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_WEATHER_IN_SI_UNITS, true);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_WEATHER_IN_SI_UNITS, false);
            editor.commit();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Writes the owner-name checkbox state; the change reaches updateOwnerNameDisplay through
        // sharedPreferencesListener.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_DISPLAY_OWNER_NAME, isChecked);
        editor.commit();
    }

    /**
     * update last update text.
     *
     * @param doAnimation
     *            whether the text change is animated.
     */
    protected void updateLastUpdatedText(boolean doAnimation) {
        // Shows when weather was last updated, from WeatherUpdateService.lastUpdateTime: the time
        // alone for today, the yesterday string for the day before, and the date for anything
        // older. Nothing changes while no update time is known.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        CurrentWeather weather = new CurrentWeather();
        weather.setCondition(prefs.getString(PREF_WEATHER_CONDITION, ""));

        if (weather.getCondition() != "") {

            Date lastUpdateTime = WeatherUpdateService.lastUpdateTime;
            Calendar now = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            String lastUpdateString;
            TextSwitcher ts = (TextSwitcher) findViewById(R.id.switcher);

            if (lastUpdateTime != null) {
                // if not display today, display actual date
                Calendar updated = Calendar.getInstance();
                updated.setTimeInMillis(lastUpdateTime.getTime());

                // Days are compared with NotificationInfo.isSameDay against now and against the
                // same moment one day earlier.
                if (NotificationInfo.isSameDay(updated, now)) {
                    lastUpdateString = new StringBuilder().append(
                            getString(R.string.weatherlastupdate)).append(" ")
                            .append(
                                    DateFormat.getTimeFormat(
                                            getBaseContext()).format(
                                            lastUpdateTime)).toString();
                } else if (NotificationInfo.isSameDay(updated, yesterday)) {
                    lastUpdateString = new StringBuilder().append(
                            getString(R.string.weatherlastupdate)).append(" ")
                            .append(getString(R.string.yesterday)).toString();
                } else {
                    lastUpdateString = new StringBuilder().append(
                            getString(R.string.weatherlastupdate)).append(" ")
                            .append(
                                    DateFormat.getDateFormat(
                                            getBaseContext()).format(
                                            lastUpdateTime)).toString();
                }

                if (lastUpdateString != null) {
                    // setText runs the switcher's fade animations, while setCurrentText replaces
                    // the text without them, which initSettingsTabs uses for the first fill.
                    if (doAnimation) {
                        ts.setText(lastUpdateString);
                    } else {
                        ts.setCurrentText(lastUpdateString);
                    }
                }
            }
        }
    }

    /**
     * Receives the license result; each of the three outcomes, when the activity is not finishing,
     * posts initialize to the UI thread with runOnUiThread, because the callback is not required
     * to run there.
     */
    class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        public void allow() {
            if (isFinishing()) { // Don't update UI if Activity is finishing.
                return;
            }
            // Should allow user access.
            runOnUiThread(new Runnable() {
                public void run() {
                    initialize();
                }
            });

        }

        public void dontAllow() {
            if (isFinishing()) { // Don't update UI if Activity is finishing.
                return;
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    initialize();
                }
            });
        }

        /**
         * An application error also shows the error code in a toast, switches the lock screen off
         * through PREF_ENABLE_GOTO, stops GotoService and finishes the activity.
         */
        public void applicationError(
                final ApplicationErrorCode errorCode) {
            if (isFinishing()) { // Don't update UI if Activity is finishing.
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    initialize();
                }
            });
            runOnUiThread(new Runnable() {
                public void run() {
                    // The localized error message is a format string filled in with the error
                    // code.
                    String result = String.format(
                            getString(R.string.lvl_application_error),
                            errorCode);
                    Toast toast = Toast.makeText(Goto.this, result,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            });

            // Disable the lock screen
            SharedPreferences prefs = getSharedPreferences(
                    Goto.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(Goto.PREF_ENABLE_GOTO, false);
            editor.commit();

            Intent gotoIntent = new Intent(Goto.this,
                    GotoService.class);
            stopService(gotoIntent);
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onEulaAgreedTo() {
        // Runs the same version-keyed first-run check as initialize once the EULA is accepted,
        // opening SetupWizard1 while the flag for this version name is still at its default of
        // true.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        String versionName = "";

        PackageManager pm = getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (prefs.getBoolean(PREF_FIRST_RUN_SETUP + versionName, true)) {
            Intent setupIntent = new Intent(Goto.this, SetupWizard1.class);
            startActivity(setupIntent);
        }
    }

}
