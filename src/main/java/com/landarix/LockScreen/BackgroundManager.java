/*
 * Picks an implementation by API level for two jobs: reading a photo's EXIF orientation and
 * showing the main layout with a drawable background. getInstance returns one of two lazily
 * created singletons, each held in a nested holder class. Below level 5 the orientation lookup
 * always reports normal. From level 5 it asks the content resolver for the image's file path and
 * reads the orientation tag from that file. Both variants build the background the same way and
 * install it as the activity's content view.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;

public abstract class BackgroundManager {
  /**
   * Callers can compare a result of getImageOrientation with this value to detect a 90-degree
   * rotation.
   */
  public static final int IMAGE_REQUIRES_ROTATION = ExifInterface.ORIENTATION_ROTATE_90;

  public static BackgroundManager getInstance() {
    // Build.VERSION.SDK is a string, so it is parsed; for example, level 4 selects the pre-level-5
    // variant.
    int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
    if (currentapiVersion < 5) {
      return PreEclair.Holder.instance;
    } else {
      return EclairPlus.Holder.instance;
    }
  }

  public abstract int getImageOrientation(ContentResolver cr, Uri photoUri);

  public abstract void setWallpaperAsBackground(Activity baseActivity);

  private static class PreEclair extends BackgroundManager
  {
    @Override
    public int getImageOrientation(ContentResolver cr, Uri photoUri) {
      return ExifInterface.ORIENTATION_NORMAL;
    }

    @Override
    public void setWallpaperAsBackground(Activity baseActivity){
      LayoutInflater mainInflater = (LayoutInflater) baseActivity.getSystemService("layout_inflater");
      View mainView = mainInflater.inflate(R.layout.main, null);
      Context cntx = baseActivity.getApplicationContext();
      BitmapDrawable b = (BitmapDrawable) cntx.getResources().getDrawable(R.drawable.bg);
      mainView.setBackgroundDrawable(b);
      baseActivity.setContentView(mainView);
    }

    /**
     * The holder is loaded only on first access, so this instance is created only when getInstance
     * first takes this branch.
     */
    private static class Holder {
      private static final PreEclair instance = new PreEclair();
    }
  }

  private static class EclairPlus extends BackgroundManager
  {
    @Override
    public int getImageOrientation(ContentResolver cr, Uri photoUri) {

      int result = ExifInterface.ORIENTATION_NORMAL;

      String[] orientationColumns = { MediaStore.Images.Media.DATA };
      Cursor c = cr.query(photoUri, orientationColumns, null, null, null);
      // The cursor is closed on both paths: right after reading the path when a row exists, or in
      // the else branch when the cursor is empty.
      if ((c != null) && c.moveToFirst()) {
        int columnIndex = c.getColumnIndex(orientationColumns[0]);

        String filePath = c.getString(columnIndex);
        c.close();

        try
        {
          ExifInterface exifReader = new ExifInterface(filePath);
          // When the tag is absent, getAttributeInt returns the default, so the result stays
          // normal.
          result = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);
        }
        catch (IOException e)
        {
          // A read failure is only logged, and the method returns the normal orientation.
          e.printStackTrace();
        }
      } else if (c != null) {
        c.close();
      }

      return result;
    }

    private static class Holder {
      private static final EclairPlus instance = new EclairPlus();
    }

    @Override
    public void setWallpaperAsBackground(Activity baseActivity){
      LayoutInflater mainInflater = (LayoutInflater) baseActivity.getSystemService("layout_inflater");
      View mainView = mainInflater.inflate(R.layout.main, null);
      Context cntx = baseActivity.getApplicationContext();
      BitmapDrawable b = (BitmapDrawable) cntx.getResources().getDrawable(R.drawable.bg);
      mainView.setBackgroundDrawable(b);
      baseActivity.setContentView(mainView);
    }
  }
}
