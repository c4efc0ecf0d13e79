/*
 * Activity base that declines every search request by returning false from onSearchRequested.
 */
package com.ixvaza.cropimage;

import android.app.Activity;

public class NoSearchActivity extends Activity {
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
