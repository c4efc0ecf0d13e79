/*
 * Robolectric tests for the app's setup wizard, its Settings screen and the custom background flow
 * through CropImage. A fake package manager, a fake media provider and a set storage state stand
 * in for the phone. Each test opens real activities and checks the activities they start, the
 * saved preferences, toasts, dialogs and written bitmaps. setUp gathers the shared handles, and
 * the install helpers fill the package manager before any activity opens, because the activities
 * look up apps as they start. Background tests chain startBackgroundChoice, galleryImage and
 * pickAndSave, then hand CropImage's result back to Settings. Pictures pass through JPEG, so
 * colours are checked with assertColour.
 */
package com.landarix.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvaza.cropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The setup wizard, the Settings screen and a custom background through CropImage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupAndSettingsTest {

    /**
     * Cast to GotoApplication in several tests to read or set isInSetupWizard, so the test
     * application must be that class.
     */
    private Application app;
    /**
     * The same file the app reads, opened by Goto.PREFS_NAME, so tests can check what a screen
     * saved and seed values before launching Goto.
     */
    private SharedPreferences prefs;
    /**
     * Shadow of the real package manager; installApp registers packages, activities, intent
     * filters and icons here, and tests add resolve answers for the home intent.
     */
    private ShadowPackageManager phone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MODE_PRIVATE matches how an app opens its own file; Robolectric gives each test a fresh
        // preferences store.
        prefs = app.getSharedPreferences(Goto.PREFS_NAME, Context.MODE_PRIVATE);
        phone = shadowOf(app.getPackageManager());
    }

    // ---- The setup wizard ----

    @Test
    public void wizardFirstNextGoesToStep3WhenNoDefaultHomeIsSet() {
        installHomeApp("com.example.launcher", "Launcher");
        // With two home apps and no default the phone answers the home intent with its chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        // The home intent now resolves to the system resolver in the "android" package, which is
        // how the phone answers when no default home app is chosen.
        phone.addResolveInfoForIntent(homeIntent(), chooser);

        assertEquals(SetupWizard3.class.getName(), wizardFirstNext());
    }

    @Test
    public void wizardFirstNextGoesToStep4WhenAnotherLauncherIsDefault() {
        ComponentName launcher = installHomeApp("com.example.launcher", "Launcher");
        // A preferred activity for the home filter makes this launcher the default answer to the
        // home intent; MATCH_CATEGORY_EMPTY is the match level for a filter with no data.
        app.getPackageManager().addPreferredActivity(homeFilter(),
                IntentFilter.MATCH_CATEGORY_EMPTY, null, launcher);

        assertEquals(SetupWizard4.class.getName(), wizardFirstNext());
    }

    @Test
    public void wizardFirstNextGoesToStep2WhenTheHelperIsDefault() {
        installHomeApp("com.example.launcher", "Launcher");
        // Here the app's own GotoHomeHelper is the default home, which the test expects to send
        // the wizard to step 2.
        app.getPackageManager().addPreferredActivity(homeFilter(),
                IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, GotoHomeHelper.class));

        assertEquals(SetupWizard2.class.getName(), wizardFirstNext());
    }

    /** Opens step 1, checks it marks the wizard running, presses Next; the step started. */
    private String wizardFirstNext() {
        // setup() runs create, start and resume, so step 1 must set isInSetupWizard by the time it
        // is visible, before any click.
        SetupWizard1 step1 = Robolectric.buildActivity(SetupWizard1.class).setup().get();
        assertTrue(((GotoApplication) app).isInSetupWizard);
        step1.findViewById(R.id.nextButton1).performClick();
        // Moving on must also finish step 1.
        assertTrue(step1.isFinishing());
        // getNextStartedActivity pops the oldest start this activity made, so the first start
        // after Next is the step chosen.
        return shadowOf(step1).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void step2ListsTheOtherHomeAppsAndSavesThePick() {
        installHomeApp("com.example.alpha", "Alpha");
        // Beta's icon is no bitmap, as adaptive and vector icons are not.
        installHomeApp("com.example.beta", "Beta");
        // Replaces Beta's bitmap icon from installApp; the test requires step 2 to still list Beta
        // with this icon.
        phone.setApplicationIcon("com.example.beta", new ColorDrawable(Color.BLUE));

        SetupWizard2 step2 = Robolectric.buildActivity(SetupWizard2.class).setup().get();
        RadioGroup group = (RadioGroup) step2.findViewById(R.id.HomeRadioGroup);
        // The app's own helper is left out.
        assertEquals(2, group.getChildCount());
        RadioButton first = (RadioButton) group.getChildAt(0);
        RadioButton second = (RadioButton) group.getChildAt(1);
        assertEquals("Alpha", first.getText().toString());
        assertEquals("Beta", second.getText().toString());
        // With no saved pick the first listed app starts checked.
        assertTrue(first.isChecked());

        second.performClick();
        // Next is pressed only after choosing Beta, so the saved values must follow the radio
        // selection rather than the default.
        step2.findViewById(R.id.nextButton1).performClick();

        assertEquals("com.example.beta", prefs.getString(Goto.PREF_HOME_APP_PACKAGE, null));
        // "com.example.beta.Home" is the package plus the ".Home" suffix that installHomeApp gives
        // each home activity.
        assertEquals("com.example.beta.Home", prefs.getString(Goto.PREF_HOME_APP_CLASS, null));
        // Both Next paths are covered by these checks: once a home app is picked the wizard skips
        // to step 5.
        assertEquals(SetupWizard5.class.getName(),
                shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void step5FinishEndsFirstRunSetupSoGotoOpensNoWizard() {
        Phone.acceptEula();
        Phone.startGoto();
        // startedActivities drains the application's start queue, so this first check also clears
        // it for the one after the second startGoto.
        assertTrue(startedActivities().contains(SetupWizard1.class.getName()));

        ((GotoApplication) app).isInSetupWizard = true;
        SetupWizard5 step5 = Robolectric.buildActivity(SetupWizard5.class).setup().get();
        // Opened by a plain intent, without the error action, step 5 must show no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        step5.findViewById(R.id.nextButton1).performClick();
        assertFalse(((GotoApplication) app).isInSetupWizard);
        assertTrue(step5.isFinishing());

        Phone.startGoto();
        // Only a stored end of first-run setup can keep the second startGoto from opening step 1,
        // so this proves Finish wrote it.
        assertFalse(startedActivities().contains(SetupWizard1.class.getName()));
    }

    /** The classes of the activities started since last asked. */
    private java.util.List<String> startedActivities() {
        java.util.List<String> started = new java.util.ArrayList<>();
        Intent intent;
        // Popping until null empties the queue; intents with no component, such as implicit ones,
        // are skipped rather than causing a null dereference.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                started.add(intent.getComponent().getClassName());
            }
        }
        return started;
    }

    @Test
    public void step4WithoutSystemSettingsOpensStep5WithTheError() {
        installHomeApp("com.example.launcher", "Launcher");
        // Nothing on this phone answers the app details settings intent.
        shadowOf(app).checkActivities(true);
        SetupWizard4 step4 = Robolectric.buildActivity(SetupWizard4.class).setup().get();
        step4.findViewById(R.id.nextButton1).performClick();

        // Step 5 first, then again (the same intent, given the error action) when the settings
        // intent finds no activity.
        ShadowActivity shadow = shadowOf(step4);
        assertEquals(SetupWizard5.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // The second queued start is the retry made after the failure; the order of these two pops
        // matches the order step 4 started them.
        Intent errorIntent = shadow.getNextStartedActivity();
        assertEquals("com.landarix.LockScreen.error_dialog", errorIntent.getAction());
        assertEquals(SetupWizard5.class.getName(), errorIntent.getComponent().getClassName());

        // Building step 5 from the error intent must show an alert with the error title and
        // message.
        Robolectric.buildActivity(SetupWizard5.class, errorIntent).setup();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.setup_wizard_error_title), dialog.getTitle());
        assertEquals(app.getString(R.string.setup_wizard_error_message), dialog.getMessage());
    }

    // ---- Settings ----

    @Test
    public void settingsOpensWithEveryPreference() {
        Settings settings = Phone.openSettings();
        for (String key : new String[] {"enableGotoPref", "unlockSoundPref",
                "disableHomeKeyPref", "disableVolumeCameraPref", "enableWeatherPref"}) {
            // The key doubles as the failure message, so a missing or wrongly typed preference
            // names itself.
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
        }
        for (String key : new String[] {"settingsWizardPref", "RateAppPref", "TellAFriendPref",
                "chooseMessagingShortcutPref", "chooseCallLogShortcutPref",
                "chooseGMailShortcutPref", "chooseBackgroundPref", "resetBackgroundPref"}) {
            // These only need to exist; their types are not checked.
            assertNotNull(key, settings.findPreference(key));
        }
        assertTrue(settings.findPreference("ownerNamePref") instanceof EditTextPreference);
        ListPreference interval = (ListPreference) settings.findPreference("updateIntervalPref");
        assertEquals("60", interval.getValue());
        // Four interval choices, with "60" shown as the default value.
        assertEquals(4, interval.getEntryValues().length);
        // The defaults are in the file Goto and the service read.
        assertTrue(prefs.getBoolean(Goto.PREF_ENABLE_GOTO, false));
        // Each fallback is the opposite of the expected value, so the check fails unless the
        // default was written to the file, not just shown.
        assertEquals("60", prefs.getString(Goto.PREF_WEATHER_UPDATE_INTERVAL, null));
    }

    @Test
    public void lockScreenOffStopsTheServiceAndOnStartsGoto() {
        Settings settings = Phone.openSettings();

        Phone.tapPreference(settings, "enableGotoPref");
        // The fallback true means this passes only if false was really stored.
        assertFalse(prefs.getBoolean(Goto.PREF_ENABLE_GOTO, true));
        // Turning the lock screen off must stop GotoService by its component name.
        assertEquals(GotoService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        Phone.tapPreference(settings, "enableGotoPref");
        assertTrue(prefs.getBoolean(Goto.PREF_ENABLE_GOTO, false));
        // Turning it back on starts Goto from the Settings activity.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Goto.class.getName(), started.getComponent().getClassName());
        // The bit test checks only FLAG_ACTIVITY_NEW_TASK, so other flags may be set too.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachShortcutChooserListsTheMatchingAppsAndSavesThePick() throws Exception {
        // Each fake app answers exactly one chooser: sms as a VIEW scheme, the call log as a VIEW
        // MIME type, mail as a SEND of text/plain.
        installApp("com.example.sms", "Texts", filter(Intent.ACTION_VIEW, "sms", null));
        installApp("com.example.dialer", "Calls",
                filter(Intent.ACTION_VIEW, null, "vnd.android.cursor.dir/calls"));
        installApp("com.example.mail", "Mail", filter(Intent.ACTION_SEND, null, "text/plain"));

        Settings settings = Phone.openSettings();
        chooseShortcut(settings, "chooseMessagingShortcutPref",
                R.string.dialog_choose_messaging_app_title, "Texts");
        // Each chooser saves only the package name, not the activity class.
        assertEquals("com.example.sms", prefs.getString(Goto.PREF_MESSAGING_APP, null));
        chooseShortcut(settings, "chooseCallLogShortcutPref",
                R.string.dialog_choose_call_log_app_title, "Calls");
        assertEquals("com.example.dialer", prefs.getString(Goto.PREF_CALL_LOG_APP, null));
        chooseShortcut(settings, "chooseGMailShortcutPref",
                R.string.dialog_choose_gmail_app_title, "Mail");
        assertEquals("com.example.mail", prefs.getString(Goto.PREF_GMAIL_APP, null));
    }

    /** Opens a chooser, checks it lists only the one matching app and picks it. */
    private void chooseShortcut(Settings settings, String key, int title, String label) {
        // Tapping the preference opens its chooser dialog, found as the latest dialog of any kind.
        Phone.tapPreference(settings, key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        ListView list = (ListView) dialog.findViewById(R.id.shortcutListView);
        ListAdapter adapter = list.getAdapter();
        // Exactly one row proves the chooser filters by its intent, since three apps are installed
        // and the other two must be left out.
        assertEquals(1, adapter.getCount());
        // A null convertView makes the adapter build a fresh row, which is read for its label and
        // then passed to the click.
        android.view.View row = adapter.getView(0, null, list);
        assertEquals(label, ((android.widget.TextView) row.findViewById(R.id.app_listview_label))
                .getText().toString());

        // Position 0 and id 0 stand for the single row.
        list.performItemClick(row, 0, 0);
        // The pick must dismiss the dialog and toast that the shortcut was saved.
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.toast_shortcut_pref_saved),
                ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the next chooser's toast check cannot pass on this one's
        // toast.
        ShadowToast.reset();
    }

    @Test
    public void ownerNameSavesWithItsToast() {
        Settings settings = Phone.openSettings();
        EditTextPreference owner = (EditTextPreference) settings.findPreference("ownerNamePref");

        // The tap opens the EditTextPreference dialog, whose EditText and positive button are then
        // reachable through the preference.
        Phone.tapPreference(settings, "ownerNamePref");
        owner.getEditText().setText("Ann Smith");
        ((AlertDialog) owner.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main thread, so the save and its toast are done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann Smith", prefs.getString(Goto.PREF_OWNER_NAME, null));
        assertEquals(app.getString(R.string.toastOwnerNameSaved),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketLink() {
        Settings settings = Phone.openSettings();
        Phone.tapPreference(settings, "RateAppPref");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The market link carries the app's own package name as its id.
        assertEquals("market://details?id=com.landarix.LockScreen", started.getDataString());
    }

    @Test
    public void wizardEntryOpensStep1() {
        Settings settings = Phone.openSettings();
        Phone.tapPreference(settings, "settingsWizardPref");
        assertEquals(SetupWizard1.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- Custom background ----

    @Test
    public void choosingABackgroundCropsThePickAndGotoShowsIt() throws Exception {
        Settings settings = Phone.openSettings();
        Intent cropIntent = startBackgroundChoice(settings);
        // The size CropImage must write, which Settings takes from the screen; both must be
        // positive for the math below.
        int outputX = cropIntent.getIntExtra("outputX", 0);
        int outputY = cropIntent.getIntExtra("outputY", 0);
        assertTrue(outputX > 0 && outputY > 0);
        // aspectX equal to outputX means the aspect ratio is given in pixels, so the crop frame
        // has the screen's shape.
        assertEquals(outputX, cropIntent.getIntExtra("aspectX", 0));

        // A wide picture: red, green, blue bands; the screen-shaped middle is all green.
        int height = 200;
        // Each of the three bands is then screen-shaped: with outputX 480 and outputY 800 it gives
        // (200*480)/800 = 120, times 3 = 360 wide, so green spans columns 120 to 240 at full
        // height.
        int width = height * outputX / outputY * 3;
        Uri picked = galleryImage(stripes(width, height, false));
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        Intent result = pickAndSave(crop, picked);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = result.getAction();
        // The result intent carries the written file's path as its action, and it must be the
        // "output" path Settings asked for.
        assertEquals(cropIntent.getStringExtra("output"), path);
        Bitmap written = decode(path);
        assertEquals(outputX, written.getWidth());
        assertEquals(outputY, written.getHeight());
        assertColour(Color.GREEN, written.getPixel(outputX / 8, outputY / 2));
        // Green at both one eighth and seven eighths across proves the crop took the middle band
        // and spilled into neither red nor blue.
        assertColour(Color.GREEN, written.getPixel(outputX * 7 / 8, outputY / 2));

        // Handing CropImage's result back to Settings as if it returned to it is what stores the
        // background URI and shows the toast.
        shadowOf(settings).receiveResult(cropIntent, Activity.RESULT_OK, result);
        assertNotNull(prefs.getString(Goto.PREF_BACKGROUND_URI_STRING, null));
        assertEquals(app.getString(R.string.toastBackgroundSet), ShadowToast.getTextOfLatestToast());

        // Goto shows the picture as its background.
        Goto lockScreen = Phone.launchGoto().get();
        Bitmap shown = windowBackground(lockScreen);
        // The shown bitmap has the crop's exact size, so Goto shows the written picture without
        // rescaling.
        assertEquals(outputX, shown.getWidth());
        assertEquals(outputY, shown.getHeight());
        assertColour(Color.GREEN, shown.getPixel(outputX / 2, outputY / 2));
    }

    @Test
    public void eachSavedPickReplacesTheBackgroundOfTheRunningGoto() throws Exception {
        // Goto is launched once before any choice, so each pass checks that the running screen
        // updates without a relaunch.
        Goto lockScreen = Phone.launchGoto().get();
        Settings settings = Phone.openSettings();
        for (int colour : new int[] {Color.RED, Color.BLUE}) {
            Intent cropIntent = startBackgroundChoice(settings);
            // A single-colour picture makes any crop region that colour, so only the centre pixel
            // needs checking.
            Bitmap picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
            shadowOf(settings).receiveResult(cropIntent, Activity.RESULT_OK,
                    pickAndSave(crop, galleryImage(picture)));
            Bitmap shown = windowBackground(lockScreen);
            // A second pass with blue proves the background is replaced each time, not set only
            // once.
            assertColour(colour, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void cropImageTurnsAPictureTakenSidewaysUpright() throws Exception {
        Intent cropIntent = startBackgroundChoice(Phone.openSettings());
        // The same intent object is passed to CropImage below, so these overrides ask for a 1:2
        // crop written at 100x200.
        cropIntent.putExtra("aspectX", 1).putExtra("aspectY", 2)
                .putExtra("outputX", 100).putExtra("outputY", 200);
        // Stored 400x200, top half red, bottom half blue, marked as turned by 90 degrees.
        Uri picked = galleryImage(stripes(400, 200, true));
        // The EXIF tag goes into the gallery file after it is written; the stream supplier opens
        // that file on each read, so CropImage sees the tag.
        ExifInterface exif = new ExifInterface(galleryFile(picked).getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        Bitmap written = decode(pickAndSave(crop, picked).getAction());

        // Upright it is 200x400: the top edge turned to the right side.
        assertEquals(100, written.getWidth());
        // Blue on the left and red on the right holds only for a 90 degree clockwise turn; an
        // unturned picture would be landscape with red on top.
        assertColour(Color.BLUE, written.getPixel(10, 100));
        assertColour(Color.RED, written.getPixel(90, 100));
    }

    @Test
    public void cancelledPickOrDiscardReturnsCanceled() throws Exception {
        Intent cropIntent = startBackgroundChoice(Phone.openSettings());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        // A cancelled pick with no data must end CropImage with RESULT_CANCELED.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        // A fresh CropImage on the same intent, this time with a real pick before the discard.
        crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        pick = shadowOf(crop).getNextStartedActivityForResult();
        Uri picked = galleryImage(stripes(90, 60, false));
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop.findViewById(R.id.discard).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // Discard must leave no file at the requested output path.
        assertFalse(new File(cropIntent.getStringExtra("output")).exists());
    }

    @Test
    public void chooseBackgroundWithoutStorageSaysSo() {
        // startBackgroundChoice sets storage to mounted itself, so this test sets removed after it
        // would matter only here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Settings settings = Phone.openSettings();
        Phone.tapPreference(settings, "chooseBackgroundPref");
        // No activity is started for a result, so CropImage never opens without storage.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.cannot_write_to_storage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void resetGoesBackToTheThemeBackground() throws Exception {
        File picture = new File(app.getCacheDir(), "background.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 30x60 picture, so its width tells it apart from the theme background below.
        stripes(30, 60, false).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        prefs.edit().putString(Goto.PREF_BACKGROUND_URI_STRING, "file:///" + picture).commit();
        Goto lockScreen = Phone.launchGoto().get();
        // Width 30 shows Goto is using the seeded picture before the reset.
        assertEquals(30, windowBackground(lockScreen).getWidth());

        Phone.tapPreference(Phone.openSettings(), "resetBackgroundPref");

        assertNull(prefs.getString(Goto.PREF_BACKGROUND_URI_STRING, null));
        assertEquals(app.getString(R.string.toastBackgroundReset),
                ShadowToast.getTextOfLatestToast());
        // The theme background is read as a bitmap drawable from resources.
        Bitmap theme = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.bg)).getBitmap();
        // sameAs compares both size and pixels, so Goto must go back to the theme bitmap itself.
        assertTrue(windowBackground(lockScreen).sameAs(theme));
    }

    private static Bitmap windowBackground(Goto lockScreen) {
        // The cast requires Goto's window background to be a BitmapDrawable; any other drawable
        // type fails with ClassCastException.
        return ((BitmapDrawable) lockScreen.getWindow().getDecorView().getBackground()).getBitmap();
    }

    // ---- The phone ----

    private static Intent homeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The intent lacks CATEGORY_DEFAULT on purpose: the resolve answer is registered for this
        // intent as built.
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    private static IntentFilter homeFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        // Android lets an activity answer an implicit intent started through startActivity only if
        // its filter has CATEGORY_DEFAULT, and the preferred-activity filter needs the same shape.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    private ComponentName installHomeApp(String packageName, String label) {
        return installApp(packageName, label, homeFilter(), ".Home");
    }

    private ComponentName installApp(String packageName, String label, IntentFilter filter) {
        return installApp(packageName, label, filter, ".Main");
    }

    /** Installs an app with one activity answering the filter, with a label and a bitmap icon. */
    private ComponentName installApp(String packageName, String label, IntentFilter filter,
            String activity) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        // nonLocalizedLabel gives the app a label without any string resource, which is what the
        // lists display.
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        phone.installPackage(packageInfo);
        // The activity class is the package plus a suffix, for example "com.example.alpha" +
        // ".Home".
        ComponentName component = new ComponentName(packageName, packageName + activity);
        // Marked exported so other apps, and the app under test, can start it.
        phone.addActivityIfNotPresent(component).exported = true;
        phone.addIntentFilterForActivity(component, filter);
        // A blank 48x48 bitmap icon, so lists that draw app icons find a BitmapDrawable.
        phone.setApplicationIcon(packageName, new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        return component;
    }

    private static IntentFilter filter(String action, String scheme, String type)
            throws IntentFilter.MalformedMimeTypeException {
        IntentFilter filter = new IntentFilter(action);
        // CATEGORY_DEFAULT as in homeFilter, so the app answers startActivity intents.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            // Scheme and type are each optional; null leaves that part of the filter open.
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            // addDataType throws MalformedMimeTypeException for an invalid MIME string, hence the
            // throws clause.
            filter.addDataType(type);
        }
        return filter;
    }

    /**
     * With storage mounted and a gallery app installed, taps "choose background"; returns the
     * intent Settings started CropImage with.
     */
    private Intent startBackgroundChoice(Settings settings) throws Exception {
        // Storage must be mounted or Settings shows the storage error instead of starting
        // CropImage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A gallery answering ACTION_PICK on content URIs, for CropImage's own pick.
        installApp("com.example.gallery", "Gallery", filter(Intent.ACTION_PICK, "content", null));
        Phone.tapPreference(settings, "chooseBackgroundPref");
        ShadowActivity.IntentForResult started =
                shadowOf(settings).getNextStartedActivityForResult();
        // The intent started for a result must target CropImage.
        assertEquals(CropImage.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Answers CropImage's pick with the picture and presses save; the result intent. */
    private static Intent pickAndSave(CropImage crop, Uri picked) {
        // CropImage's first start for a result is the gallery pick.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick targets internal images, so galleryImage inserts its rows under the same URI.
        assertEquals(MediaStore.Images.Media.INTERNAL_CONTENT_URI, pick.intent.getData());
        // Answering with the picked URI as data stands in for the gallery's reply.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        // Save must write the crop and finish.
        crop.findViewById(R.id.save).performClick();
        assertTrue(crop.isFinishing());
        return shadowOf(crop).getResultIntent();
    }

    /**
     * Puts a picture in the phone's gallery: a row in the media provider (Robolectric's fake one)
     * and the JPEG at the file path that row lists. Opening the row's URI reads that file (the
     * provider's own openFile needs file descriptor access this JVM denies).
     */
    private Uri galleryImage(Bitmap bitmap) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The fake provider returns the new row's URI; galleryFile then reads the DATA path it
        // records for that row.
        Uri uri = app.getContentResolver().insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        File file = galleryFile(uri);
        // The parent directories may not exist yet.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Each open gets a new stream from the start of the file, so repeated reads work and later
        // edits such as the EXIF tag are seen; a supplier cannot throw FileNotFoundException, so
        // it becomes an AssertionError.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    private File galleryFile(Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri,
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        // The URI names one row, so the first row is the picture.
        cursor.moveToFirst();
        // Column 0 is DATA, the only column asked for.
        File file = new File(cursor.getString(0));
        cursor.close();
        return file;
    }

    /** Reads a written picture. */
    private static Bitmap decode(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        // BitmapFactory returns null for data it cannot decode, which would make the callers' size
        // checks throw.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /** Three bands side by side (red, green, blue), or two stacked (red over blue). */
    private static Bitmap stripes(int width, int height, boolean stacked) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (stacked) {
            paint.setColor(Color.RED);
            // Integer halves: for height 200 red fills rows 0 to 99 and blue rows 100 to 199.
            canvas.drawRect(0, 0, width, height / 2, paint);
            paint.setColor(Color.BLUE);
            canvas.drawRect(0, height / 2, width, height, paint);
        } else {
            int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
            for (int i = 0; i < 3; i++) {
                paint.setColor(colours[i]);
                // Multiplying before dividing lets the bands meet without gaps and the last one
                // end at width; for width 90 the bands run 0-30, 30-60 and 60-90.
                canvas.drawRect(width * i / 3, 0, width * (i + 1) / 3, height, paint);
            }
        }
        return bitmap;
    }

    /** JPEG shifts colours a little: the expected channel must stand out. */
    private static void assertColour(int expected, int pixel) {
        int[] want = {Color.red(expected), Color.green(expected), Color.blue(expected)};
        int[] got = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        for (int i = 0; i < 3; i++) {
            // Each channel only has to fall on the same side of 128 as expected, so pure green
            // read back as 3, 250, 8 passes; the pixel in hex is the failure message.
            assertEquals(Integer.toHexString(pixel), want[i] > 128, got[i] > 128);
        }
    }
}
