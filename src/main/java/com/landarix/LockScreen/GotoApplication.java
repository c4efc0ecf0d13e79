/*
 * Installs a PostMortemReportExceptionHandler as the process-wide default uncaught-exception
 * handler as soon as the application object is constructed. It also holds one optional UI Handler
 * that other code can set, read and clear.
 */
package com.landarix.LockScreen;

import android.app.Application;
import android.os.Handler;

public class GotoApplication extends Application {
  protected PostMortemReportExceptionHandler mDamageReport = null;
  public boolean isInSetupWizard = false;
  private Handler uiUpdateHandler;

  public GotoApplication() {
    mDamageReport = new PostMortemReportExceptionHandler(this);
    Thread.setDefaultUncaughtExceptionHandler(mDamageReport);
  }

  public void setUIUpdateHandler(Handler h) {
    uiUpdateHandler = h;
  }

  public void clearUIUpdateHandler() {
    uiUpdateHandler = null;
  }

  public Handler getUiUpdateHandler() {
    return uiUpdateHandler;
  }
}
