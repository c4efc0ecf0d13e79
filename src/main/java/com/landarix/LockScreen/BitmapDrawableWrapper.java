/*
 * Creates a BitmapDrawable from Bitmap.createBitmap of the given bitmap, choosing the constructor
 * by API level. Below level 4 it uses the constructor without Resources. Otherwise it passes the
 * Resources, so the drawable's density comes from them. Each variant is a lazily created singleton
 * kept in a nested holder.
 */
package com.landarix.LockScreen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

public abstract class BitmapDrawableWrapper {
  public static BitmapDrawableWrapper getInstance() {
    int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
    if (currentapiVersion < 4) {
      return PreDonut.Holder.instance;
    } else {
      return DonutPlus.Holder.instance;
    }
  }

  public abstract BitmapDrawable createBitmapDrawable(Resources rec, Bitmap b);

  private static class PreDonut extends BitmapDrawableWrapper
  {
    @Override
    public BitmapDrawable createBitmapDrawable(Resources rec, Bitmap b) {
      // The Resources argument is ignored in this variant.
      return new BitmapDrawable(Bitmap.createBitmap(b));
    }

    private static class Holder {
      private static final PreDonut instance = new PreDonut();
    }
  }

  private static class DonutPlus extends BitmapDrawableWrapper {
    @Override
    public BitmapDrawable createBitmapDrawable(Resources rec, Bitmap b) {
      return new BitmapDrawable(rec, Bitmap.createBitmap(b));
    }

    private static class Holder {
      private static final DonutPlus instance = new DonutPlus();
    }
  }
}
