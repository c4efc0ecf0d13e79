package com.landarix.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Missed calls, unread SMS and unread mail, read from the phone's providers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static final String ANN = "+1 555 010 2000";

    private Application app;
    private ContactsProvider contacts;
    private SqlProvider[] stores;
    private Goto g;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.grantPermissions();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The phone's own apps: dialer's call log, messaging, contacts and the mail app.
        stores = new SqlProvider[] {
                Robolectric.setupContentProvider(CallLogProvider.class, "call_log"),
                Robolectric.setupContentProvider(SmsProvider.class, "sms"),
                Robolectric.setupContentProvider(MailProvider.class, "gmail-ls") };
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        contacts.add("Ann Lee", ANN, Color.GREEN);
        // NotificationInfo's state is static and outlives a test's application.
        NotificationInfo.googleAccounts = null;
        NotificationInfo.setLastSMSUpdateTimestamp(0);
        NotificationInfo.setLastMissedCallUpdateTimestamp(0);
    }

    @After
    public void tearDown() {
        if (g != null) {
            bar().deactivate();
        }
        for (SqlProvider store : stores) {
            store.shutdown();
        }
    }

    private void launch() {
        g = Phone.launchGoto().get();
    }

    private NavigationBar bar() {
        return (NavigationBar) ((FrameLayout) g.findViewById(R.id.frame)).getChildAt(0);
    }

    /** The count the bar draws on its call, text or mail icon. */
    private int barCount(String icon) {
        return ReflectionHelpers.getField(bar(), icon + "Num");
    }

    private String text(int id) {
        return ((TextView) g.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return g.findViewById(id).getVisibility();
    }

    private int photoPixel(int id) {
        return ((BitmapDrawable) ((ImageView) g.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void twoMissedCallsShowOnTheBarAndTheNewestCallerInTheCallPanel() {
        call("5550100", at(0, 8, 15), CallLog.Calls.MISSED_TYPE, 1);
        call("+15550102000", at(0, 9, 41), CallLog.Calls.MISSED_TYPE, 1);
        call("5550199", at(0, 10, 5), CallLog.Calls.MISSED_TYPE, 0);    // already seen
        call("5550199", at(0, 11, 0), CallLog.Calls.INCOMING_TYPE, 1);  // answered

        launch();

        assertEquals(2, barCount("call"));
        assertEquals(View.VISIBLE, visibility(R.id.callPreviewView));
        assertEquals(View.INVISIBLE, visibility(R.id.callPanelShortcut));
        assertEquals("Ann Lee", text(R.id.callContactName));
        assertEquals("Today", text(R.id.callDate));
        assertEquals("09:41", text(R.id.callTime));
        assertEquals(Color.GREEN, photoPixel(R.id.callContactPhoto));
    }

    @Test
    public void missedCallFromUnknownNumberShowsUnknownCaller() {
        call("5550177", at(-1, 23, 5), CallLog.Calls.MISSED_TYPE, 1);

        launch();

        assertEquals(1, barCount("call"));
        assertEquals("Unknown caller", text(R.id.callContactName));
        assertEquals("Yesterday", text(R.id.callDate));
        assertEquals("23:05", text(R.id.callTime));
        Bitmap none = BitmapFactory.decodeResource(app.getResources(), R.drawable.nocontactphoto);
        assertEquals(none.getPixel(1, 1), photoPixel(R.id.callContactPhoto));
    }

    @Test
    public void threeUnreadSmsShowOnTheBarAndTheNewestSenderInTheTextPanel() {
        sms("5550111", at(0, 7, 0), 0);
        sms(ANN, at(0, 9, 30), 0);
        sms("5550122", at(0, 8, 0), 0);
        sms("5550133", at(0, 10, 0), 1);                                // read

        launch();

        assertEquals(3, barCount("text"));
        assertEquals(View.VISIBLE, visibility(R.id.textPreviewView));
        assertEquals("Ann Lee", text(R.id.textContactName));
        assertEquals("Today", text(R.id.textDate));
        assertEquals("09:30", text(R.id.textTime));
        assertEquals(Color.GREEN, photoPixel(R.id.textContactPhoto));
    }

    @Test
    public void smsArrivingWhileTheLockScreenShowsUpdatesTheCount() {
        sms("5550111", at(0, 7, 0), 0);
        launch();
        assertEquals(1, barCount("text"));

        sms(ANN, at(0, 9, 30), 0);

        Phone.waitFor(() -> barCount("text") == 2, 5000);
        assertEquals("Ann Lee", text(R.id.textContactName));
    }

    @Test
    public void oneUnreadMailShowsOnTheBarWithItsSenderAndSubject() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        mail("ann@gmail.com", "Bob Stone", "Lunch on Friday?", at(0, 12, 10), "^i ^u");
        mail("ann@gmail.com", "Cy", "Old news", at(0, 9, 0), "^i");          // read

        launch();

        assertEquals(1, barCount("mail"));
        assertEquals(View.VISIBLE, visibility(R.id.gmailPreviewView));
        assertEquals("Bob Stone", text(R.id.gmailSenderName));
        assertEquals("Lunch on Friday?", text(R.id.gmailSubject));
        assertEquals("Today 12:10", text(R.id.gmailSentDateTime));
    }

    @Test
    public void withNothingNewThePanelsShowTheirShortcuts() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        call("5550100", at(0, 8, 15), CallLog.Calls.MISSED_TYPE, 0);
        sms(ANN, at(0, 8, 16), 1);
        mail("ann@gmail.com", "Bob", "Lunch?", at(0, 8, 17), "^i");

        launch();

        assertEquals(0, barCount("call") + barCount("text") + barCount("mail"));
        for (int id : new int[] { R.id.callPanelShortcut, R.id.textPanelShortcut, R.id.gmailPanelShortcut }) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        for (int id : new int[] { R.id.callPreviewView, R.id.textPreviewView, R.id.gmailPreviewView }) {
            assertEquals(View.INVISIBLE, visibility(id));
        }
    }

    @Test
    public void voicemailWaitingShowsTheVoicemailIcon() {
        SharedPreferences prefs = app.getSharedPreferences(Goto.PREFS_NAME, 0);
        prefs.edit().putBoolean(Goto.PREF_VM_WAITING, true).commit();
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.voicemailIcon));

        prefs.edit().putBoolean(Goto.PREF_VM_WAITING, false).commit();
        Phone.idle();
        assertEquals(View.GONE, visibility(R.id.voicemailIcon));
    }

    // Branches under the panels, straight from the providers.

    @Test
    public void olderMessagesShowTheShortDateAndUnknownSendersTheirAddress() {
        sms("5550144", at(-2, 18, 30), 0);

        NotificationInfo.updateSMSMetaData(app);

        assertEquals(DateFormat.getDateFormat(app).format(new Date(at(-2, 18, 30))),
                NotificationInfo.lastSMSDate);
        assertEquals("5550144", NotificationInfo.lastSMSDisplayName);
        assertNull(NotificationInfo.lastSMSBitmap);
    }

    @Test
    public void mailIsCountedOverAllAccountsAndTheNewestShown() {
        mail("ann@gmail.com", "Bob", "Lunch?", at(-1, 12, 10), "^i ^u");
        mail("ann@gmail.com", "Di", "Archived", at(0, 10, 0), "^u");        // not in the inbox
        mail("ann.work@gmail.com", "Eve", "Report", at(0, 8, 20), "^i ^u");
        mail("ann.work@gmail.com", "Fay", "Agenda", at(-5, 8, 0), "^i ^u");
        NotificationInfo.googleAccounts = new String[] { "ann@gmail.com", "ann.work@gmail.com" };

        NotificationInfo.updateGMailData(app);

        assertEquals(3, NotificationInfo.numUnreadMessages);
        assertEquals("Eve", NotificationInfo.lastMessageFrom);
        assertEquals("Report", NotificationInfo.lastMessageSubject);
        assertEquals("Today 08:20", NotificationInfo.lastMessageDateTime);
    }

    // ---- the phone's data --------------------------------------------------------------

    /** A time daysAgo days back (0 today, -1 yesterday) at hour:minute. */
    static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    /** The dialer logs a call. */
    static void call(String number, long date, int type, int isNew) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.NEW, isNew);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** The messaging app stores a received SMS. */
    static void sms(String address, long date, int read) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("date", date);
        v.put("read", read);
        v.put("body", "hello");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://sms/inbox"), v);
    }

    /** The mail app syncs a conversation with its labels (^i inbox, ^u unread). */
    static void mail(String account, String from, String subject, long date, String labels) {
        ContentValues v = new ContentValues();
        v.put("fromAddress", from);
        v.put("subject", subject);
        v.put("date", date);
        v.put("labels", labels);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://gmail-ls/conversations/" + Uri.encode(account)), v);
    }

    /** A phone app's store: one SQLite table named by the URI's first path segment. */
    public abstract static class SqlProvider extends ContentProvider {
        SQLiteDatabase db;

        abstract String schema();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL(schema());
            return true;
        }

        @Override
        public void shutdown() {
            db.close();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** The dialer's call log, content://call_log/calls. */
    public static class CallLogProvider extends SqlProvider {
        String schema() {
            return "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, "
                    + "duration INTEGER, type INTEGER, new INTEGER)";
        }
    }

    /** The messaging store's inbox, content://sms/inbox; like the phone's it also tells mms-sms. */
    public static class SmsProvider extends SqlProvider {
        String schema() {
            return "CREATE TABLE inbox (_id INTEGER PRIMARY KEY, address TEXT, person INTEGER, "
                    + "date INTEGER, read INTEGER DEFAULT 0, body TEXT)";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = super.insert(uri, values);
            getContext().getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations/"), null);
            return row;
        }
    }

    /**
     * The mail app's conversations, content://gmail-ls/conversations/ACCOUNT; the selection is a
     * mail search of "label:X" terms, the answer newest first.
     */
    public static class MailProvider extends SqlProvider {
        String schema() {
            return "CREATE TABLE conversations (_id INTEGER PRIMARY KEY, account TEXT, labels TEXT, "
                    + "subject TEXT, fromAddress TEXT, date INTEGER)";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String search, String[] args, String sort) {
            StringBuilder where = new StringBuilder("account = ?");
            List<String> values = new ArrayList<>();
            values.add(uri.getPathSegments().get(1));
            for (String term : search.split(" ")) {
                where.append(" AND (' ' || labels || ' ') LIKE ?");
                values.add("% " + term.substring("label:".length()) + " %");
            }
            return db.query("conversations", projection, where.toString(),
                    values.toArray(new String[0]), null, null, "date DESC");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("account", uri.getPathSegments().get(1));
            return super.insert(uri, values);
        }
    }

    /** The contacts app: phone number lookup, the contact by lookup key, and its photo. */
    public static class ContactsProvider extends ContentProvider {
        private final List<Object[]> people = new ArrayList<>();

        /** A saved contact with a photo of one colour. */
        void add(String name, String number, int photoColor) {
            Bitmap photo = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            photo.eraseColor(photoColor);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            people.add(new Object[] { people.size() + 1L, name, number, png.toByteArray() });
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] p : people) {
                boolean match = path.get(0).equals("phone_lookup")
                        ? PhoneNumberUtils.compare((String) p[2], path.get(1))
                        : path.get(1).equals("lookup") ? path.get(2).equals("key" + p[0])
                        : path.get(1).equals(String.valueOf(p[0])) && path.get(2).equals("photo");
                if (match) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String col = projection[i];
                        row[i] = col.equals("_id") ? p[0] : col.equals("display_name") ? p[1]
                                : col.equals("lookup") ? "key" + p[0] : col.equals("data15") ? p[3] : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
