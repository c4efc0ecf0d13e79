package com.landarix.LockScreen;

class Goto$MyLicenseCheckerCallback$1 implements Runnable {
    final Goto.MyLicenseCheckerCallback callback;

    Goto$MyLicenseCheckerCallback$1(Goto.MyLicenseCheckerCallback myLicenseCheckerCallback) {
        this.callback = myLicenseCheckerCallback;
    }

    @Override
    public void run() {
        this.callback.gotoActivity.initialize();
    }
}
