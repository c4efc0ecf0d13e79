package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationInfo {
    public static String[] googleAccounts;
    public static int numMissedCalls, numMissedSMS, numUnreadMessages;
    public static String lastMissedCallDisplayName, lastMissedCallDate, lastMissedCallTime;
    public static Bitmap lastMissedCallBitmap, lastSMSBitmap;
    public static String lastSMSDisplayName, lastSMSDate, lastSMSTime;
    public static String lastMessageFrom, lastMessageSubject, lastMessageDate, lastMessageTime, lastMessageDateTime;
    public static long getLastMissedCallUpdateTimestamp() { return 0; }
    public static void setLastMissedCallUpdateTimestamp(long t) { }
    public static long getLastSMSUpdateTimestamp() { return 0; }
    public static void setLastSMSUpdateTimestamp(long t) { }
    public static void updateMissedCallCount(Context c) { }
    public static void updateMissedCallMetaData(Context c) { }
    public static void updateUnreadSMSCount(Context c) { }
    public static void updateSMSMetaData(Context c) { }
    public static void updateGMailData(Context c) { }
    public static boolean isVoicemailWaiting(Context c) { return false; }
    public static void releaseResources() { }
}
