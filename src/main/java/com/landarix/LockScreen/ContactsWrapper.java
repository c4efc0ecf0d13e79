/*
 * Resolves a caller into a display name and a square photo bitmap for the lock screen. It chooses
 * between the old People provider and the ContactsContract provider by the device's SDK level.
 * getInstance picks one of two private singletons, and callers then use only
 * getUIContactFromNumberOrID. The older path looks up by contact ID and the newer by phone number,
 * each ignoring the other argument. Both scale a found photo to CONTACT_PHOTO_SIZE_DIP square and
 * fall back to the nocontactphoto drawable when no photo loads.
 */
package com.landarix.LockScreen;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

// Wrap version specific implementations of various stock Contacts functionality
public abstract class ContactsWrapper {

  /**
   * Photo edge in density-independent pixels, converted as dip times density plus 0.5 and then
   * truncated, so density 1.5 gives 98 pixels and 2.0 gives 130.
   */
  public static final int CONTACT_PHOTO_SIZE_DIP = 65;

  /**
   * SDK level 5 is Eclair, and anything below it gets the People-based implementation. Each
   * singleton sits in its own Holder, so only the Holder for the chosen branch is initialized.
   */
  public static ContactsWrapper getInstance() {
    return Integer.parseInt(Build.VERSION.SDK) < 5
        ? PreEclair.Holder.instance
        : EclairPlus.Holder.instance;
  }

  /**
   * Returns null when the key the implementation uses is null or empty; otherwise returns a
   * UIContact whose fields may still be null when nothing matched.
   */
  public abstract UIContact getUIContactFromNumberOrID(Context context, String phoneNumber, String contactID);

  private static class PreEclair extends ContactsWrapper {
    private static class Holder {
      private static final PreEclair instance = new PreEclair();
    }

    public UIContact getUIContactFromNumberOrID(Context context, String phoneNumber, String contactID) {
      UIContact contact = null;
      if (contactID != null && contactID.length() != 0) {
        contact = new UIContact();
        contact.displayName = getDisplayName(context, contactID);
        contact.bitmap = getContactBitmap(context, contactID);
     }
      return contact;
    }

    private String getDisplayName(Context context, String contactID) {
      String displayName = null;
      if (contactID != null) {
        Cursor cursor = context.getContentResolver().query(
            Uri.withAppendedPath(Contacts.People.CONTENT_URI, contactID),
            new String[] { Contacts.People.DISPLAY_NAME }, null, null, null);
        if (cursor != null) {
          if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            // The name is copied from the first row; a null cursor or an empty result leaves it
            // null.
            displayName = new String(
                cursor.getString(cursor.getColumnIndex(Contacts.People.DISPLAY_NAME)));
          }
          cursor.close();
        }
      }
      return displayName;
    }

    private Bitmap getContactBitmap(Context context, String contactID) {
      Bitmap bitmap = null;
      if (contactID == null) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nocontactphoto);
      } else {
        // Any exception from loading the photo is swallowed and treated as a missing photo, which
        // then gets the placeholder.
        try {
          bitmap = Contacts.People.loadContactPhoto(context,
              Uri.withAppendedPath(Contacts.People.CONTENT_URI, contactID), 0, null);
        } catch (Exception e) {}
        if (bitmap == null) {
          bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nocontactphoto);
        } else {
          DisplayMetrics metrics = context.getResources().getDisplayMetrics();
          int sizePix = (int)((CONTACT_PHOTO_SIZE_DIP * metrics.density) + 0.5f);
          bitmap = Bitmap.createScaledBitmap(bitmap, sizePix, sizePix, true);
        }
      }
      return bitmap;
    }
  }

  private static class EclairPlus extends ContactsWrapper {
    private static class Holder {
      private static final EclairPlus instance = new EclairPlus();
    }

    public UIContact getUIContactFromNumberOrID(Context context, String phoneNumber, String contactID) {
      UIContact contact = null;
      // The number is URI-encoded so characters such as spaces or '+' survive as one path segment
      // of the PhoneLookup filter URI.
      if (phoneNumber != null && phoneNumber.length() != 0) {
        // Created before the lookup, so a number with no match still yields a UIContact whose name
        // and bitmap stay null.
        contact = new UIContact();
        Uri uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(
            uri, new String[]{PhoneLookup.DISPLAY_NAME,PhoneLookup.LOOKUP_KEY}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          String contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
          contact.displayName = contactName;
          // The lookup key is resolved through CONTENT_LOOKUP_URI to the contact's _ID, which the
          // photo call needs in CONTENT_URI form.
          String lookUp = cursor.getString(cursor.getColumnIndex(PhoneLookup.LOOKUP_KEY));
          uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookUp);
          Cursor contactCursor = context.getContentResolver().query(
              uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID},
              null, null, null);
          InputStream contactPhotoInputStream = null;
          if (contactCursor != null && contactCursor.moveToFirst()) {
            String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
            // Returns null when the contact has no photo, which falls through to the placeholder.
            contactPhotoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), uri);
          }
          Bitmap bitmap = null;
          if (contactPhotoInputStream != null) {
            bitmap = BitmapFactory.decodeStream(contactPhotoInputStream);
            try {
              // A failure to close the stream is only logged; the decoded bitmap is still used.
              contactPhotoInputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int sizePix = (int)((CONTACT_PHOTO_SIZE_DIP * metrics.density) + 0.5f);
            // A photo that cannot be decoded gets the placeholder below.
            if (bitmap != null) bitmap = Bitmap.createScaledBitmap(bitmap, sizePix, sizePix, true);
          }
          if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nocontactphoto);
          }
          contact.bitmap = bitmap;
          // The inner cursor exists only on the matched path, while the outer cursor is closed
          // whenever it was opened.
          if (contactCursor != null) {
            contactCursor.close();
          }
        }
        if (cursor != null) {
          cursor.close();
        }
      }
      return contact;
    }
  }

  // A contact UI info representation. This is to cover the discrepancies between the
  // pre-Eclair and Eclair+ contacts APIs.
  public class UIContact {
    public String displayName = null;
    public Bitmap bitmap = null;
  }
}
