/*
 * Starts GotoService by its explicit component name for every broadcast this receiver gets,
 * whatever the action; the started intent carries only that component.
 */
package com.landarix.LockScreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GotoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        
        Intent i = new Intent();
        ComponentName cname = new ComponentName(context.getPackageName(), GotoService.class.getName());
        i.setComponent(cname);
        context.startService(i);
    }
}
