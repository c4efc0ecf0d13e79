package com.landarix.LockScreen;

class Goto$MyLicenseCheckerCallback$2 implements Runnable {
    final Goto.MyLicenseCheckerCallback callback;

    Goto$MyLicenseCheckerCallback$2(Goto.MyLicenseCheckerCallback myLicenseCheckerCallback) {
        this.callback = myLicenseCheckerCallback;
    }

    @Override
    public void run() {
        this.callback.gotoActivity.initialize();
    }
}
