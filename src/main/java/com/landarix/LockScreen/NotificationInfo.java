package com.landarix.LockScreen;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;

import java.util.Calendar;
import java.util.Date;

/**
 * What the lock screen knows about missed calls, unread text messages and unread mail. The update
 * methods read the phone's providers and fill the static fields that Goto, CallPanel, TextPanel
 * and GmailPanel show; Goto's observers call them again when the call log or the messages change.
 */
public class NotificationInfo {

    /** The SMS inbox of the phone's messaging provider. */
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

    /**
     * The mail app's conversation list, one per account: the classic Gmail provider's plainest form,
     * query(content://gmail-ls/conversations/<account>, projection, "label:^i label:^u", null, null).
     * Its selection is not SQL but a mail search query; the conversations come back newest first
     * with the columns below ("date" in ms).
     */
    private static final Uri GMAIL_CONVERSATIONS_URI = Uri.parse("content://gmail-ls/conversations/");

    /** Unread conversations in the inbox, in the mail provider's search syntax. */
    private static final String GMAIL_UNREAD_INBOX_QUERY = "label:^i label:^u";

    private static final String[] GMAIL_CONVERSATION_PROJECTION = new String[] {
            "_id", "subject", "fromAddress", "date" };

    /** Accounts whose mail is counted; set by GoogleAccountsWrapper or the account chooser. */
    public static String[] googleAccounts;

    public static int numMissedCalls, numMissedSMS, numUnreadMessages;

    public static String lastMissedCallDisplayName, lastMissedCallDate, lastMissedCallTime;
    public static Bitmap lastMissedCallBitmap, lastSMSBitmap;
    public static String lastSMSDisplayName, lastSMSDate, lastSMSTime;
    public static String lastMessageFrom, lastMessageSubject, lastMessageDate, lastMessageTime,
            lastMessageDateTime;

    /** When the observers last started an update; they skip changes within 500 ms of it. */
    private static long lastMissedCallUpdateTimestamp, lastSMSUpdateTimestamp;

    public static long getLastMissedCallUpdateTimestamp() {
        return lastMissedCallUpdateTimestamp;
    }

    public static void setLastMissedCallUpdateTimestamp(long t) {
        lastMissedCallUpdateTimestamp = t;
    }

    public static long getLastSMSUpdateTimestamp() {
        return lastSMSUpdateTimestamp;
    }

    public static void setLastSMSUpdateTimestamp(long t) {
        lastSMSUpdateTimestamp = t;
    }

    /**
     * Counts the calls in the call log that were missed and are still new (not yet seen in the
     * call log app).
     */
    public static void updateMissedCallCount(Context c) {
        numMissedCalls = count(queryMissedCalls(c, new String[] { CallLog.Calls._ID }));
    }

    /**
     * Caller name, photo, date and time of the newest missed new call. A number no contact has
     * shows as the unknown caller.
     */
    public static void updateMissedCallMetaData(Context c) {
        String displayName = null, date = null, time = null;
        Bitmap bitmap = null;
        Cursor cursor = queryMissedCalls(c, new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                long when = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                ContactsWrapper.UIContact contact = ContactsWrapper.getInstance()
                        .getUIContactFromNumberOrID(c, number, null);
                if (contact != null) {
                    displayName = contact.displayName;
                    bitmap = contact.bitmap;
                }
                if (displayName == null) {
                    displayName = c.getString(R.string.caller_number_unknown);
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.nocontactphoto);
                }
                date = formatDate(c, when);
                time = formatTime(c, when);
            }
            cursor.close();
        }
        lastMissedCallDisplayName = displayName;
        lastMissedCallBitmap = bitmap;
        lastMissedCallDate = date;
        lastMissedCallTime = time;
    }

    /** Counts the unread messages in the SMS inbox. */
    public static void updateUnreadSMSCount(Context c) {
        numMissedSMS = count(queryUnreadSMS(c, new String[] { "_id" }));
    }

    /**
     * Sender name, photo, date and time of the newest unread message. A sender no contact has
     * shows as the address the message came from.
     */
    public static void updateSMSMetaData(Context c) {
        String displayName = null, date = null, time = null;
        Bitmap bitmap = null;
        Cursor cursor = queryUnreadSMS(c, new String[] { "address", "person", "date" });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String person = cursor.getString(cursor.getColumnIndex("person"));
                long when = cursor.getLong(cursor.getColumnIndex("date"));
                ContactsWrapper.UIContact contact = ContactsWrapper.getInstance()
                        .getUIContactFromNumberOrID(c, address, person);
                if (contact != null) {
                    displayName = contact.displayName;
                    bitmap = contact.bitmap;
                }
                if (displayName == null) {
                    displayName = address;
                }
                date = formatDate(c, when);
                time = formatTime(c, when);
            }
            cursor.close();
        }
        lastSMSDisplayName = displayName;
        lastSMSBitmap = bitmap;
        lastSMSDate = date;
        lastSMSTime = time;
    }

    /**
     * Counts the unread inbox conversations of every account in googleAccounts, and keeps the
     * sender, subject, date and time of the newest of them.
     */
    public static void updateGMailData(Context c) {
        int count = 0;
        long newest = 0;
        String from = null, subject = null, date = null, time = null, dateTime = null;
        if (googleAccounts != null) {
            ContentResolver cr = c.getContentResolver();
            for (String account : googleAccounts) {
                Cursor cursor = cr.query(Uri.withAppendedPath(GMAIL_CONVERSATIONS_URI, account),
                        GMAIL_CONVERSATION_PROJECTION, GMAIL_UNREAD_INBOX_QUERY, null, null);
                if (cursor == null) {
                    continue;
                }
                count += cursor.getCount();
                if (cursor.moveToFirst()) {
                    long when = cursor.getLong(cursor.getColumnIndex("date"));
                    if (dateTime == null || when > newest) {
                        newest = when;
                        from = cursor.getString(cursor.getColumnIndex("fromAddress"));
                        subject = cursor.getString(cursor.getColumnIndex("subject"));
                        date = formatDate(c, when);
                        time = formatTime(c, when);
                        dateTime = date + " " + time;
                    }
                }
                cursor.close();
            }
        }
        numUnreadMessages = count;
        lastMessageFrom = from;
        lastMessageSubject = subject;
        lastMessageDate = date;
        lastMessageTime = time;
        lastMessageDateTime = dateTime;
    }

    /** Whether the phone reported voicemail waiting (GotoService stores it in the preferences). */
    public static boolean isVoicemailWaiting(Context c) {
        return c.getSharedPreferences(Goto.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(Goto.PREF_VM_WAITING, false);
    }

    /** Frees the contact photos held for the panels; Goto calls it when it is destroyed. */
    public static void releaseResources() {
        if (lastMissedCallBitmap != null) {
            lastMissedCallBitmap.recycle();
            lastMissedCallBitmap = null;
        }
        if (lastSMSBitmap != null) {
            lastSMSBitmap.recycle();
            lastSMSBitmap = null;
        }
    }

    /** The number of rows of the query, which it closes; 0 when there is no provider. */
    private static int count(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Missed calls still marked new, newest first. */
    private static Cursor queryMissedCalls(Context c, String[] projection) {
        return c.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" },
                CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    /** Unread messages of the SMS inbox, newest first. */
    private static Cursor queryUnreadSMS(Context c, String[] projection) {
        return c.getContentResolver().query(SMS_INBOX_URI, projection, "read = ?",
                new String[] { "0" }, "date DESC");
    }

    /** "Today", "Yesterday", or the phone's short date for anything older. */
    private static String formatDate(Context c, long when) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(when);
        Calendar day = Calendar.getInstance();
        if (isSameDay(then, day)) {
            return c.getString(R.string.today);
        }
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(then, day)) {
            return c.getString(R.string.yesterday);
        }
        return android.text.format.DateFormat.getDateFormat(c).format(new Date(when));
    }

    /** The time of day in the phone's 12 or 24 hour setting. */
    private static String formatTime(Context c, long when) {
        return android.text.format.DateFormat.getTimeFormat(c).format(new Date(when));
    }

    /** Whether the two times fall on the same calendar day. */
    static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
