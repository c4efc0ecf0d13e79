/*
 * Acts as a home-screen activity that, each time it is created or resumed, decides whether to show
 * the Goto lock activity or forward to a stored home app. The decision reads the "enableGotoPref"
 * preference and GotoService's static bring-up, locked and unlocking flags, and onResume clears
 * the flag it acted on. The stored home app is the HomeAppPackage/HomeAppClass pair in shared
 * preferences. When that pair is absent or cannot be started, the installed home activities are
 * queried into resolveInfoArray and offered in a chooser dialog, whose pick is saved back to the
 * pair. While the chooser is showing, isShowingDialog keeps the task from being moved to the back.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class GotoHomeHelper extends Activity {
    /**
     * Home activities from the most recent PackageManager query; the adapter and the chooser's
     * click handler index it by list position, so it must be filled before showAppChooserDialog is
     * called.
     */
    private ResolveInfo[] resolveInfoArray = null;
    /**
     * True from dialog.show() until the chooser is closed by a pick or cancelled; while true,
     * onCreate and onResume leave the task in front and showAppChooserDialog returns at once.
     */
    private boolean isShowingDialog = false;
    private boolean homeKeyHelper = true;
    /**
     * Both lock intents target Goto with FLAG_ACTIVITY_SINGLE_TOP, so a Goto already on top
     * receives the intent instead of a second copy being created; they are built only in
     * onCreate's non-wizard branch, and onResume uses lockIntent2.
     */
    private Intent lockIntent = null;
    private Intent lockIntent2 = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag telling Goto that this helper has been launched; it is set before any
        // branch, the setup-wizard one included.
        Goto.isHomeHelperLaunch = true;
        GotoApplication app = (GotoApplication) getApplication();


        registerReceiver(exitCommandReceiver, new IntentFilter());
        
        // During the setup wizard, hand over to SetupWizard2, broadcast the shutdown action for
        // SetupWizard3 and finish without any lock or home handling.
        if (app.isInSetupWizard) {
            Intent intent = new Intent(this, SetupWizard2.class);
            startActivity(intent);
            intent = new Intent();
            intent.setAction(SetupWizard3.ACTION_SETUP_WIZARD3_SHUTDOWN);
            sendBroadcast(intent);
            finish();
        } else {
            
            lockIntent = new Intent();
            ComponentName cname = new ComponentName(getPackageName(), Goto.class.getName());
            lockIntent.setComponent(cname);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            lockIntent2 = new Intent();
            cname = new ComponentName(getPackageName(), Goto.class.getName());
            lockIntent2.setComponent(cname);
            lockIntent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            SharedPreferences pref = getSharedPreferences("com.landarix.LockScreen_preferences", Context.MODE_PRIVATE);
            // The lock screen counts as enabled when the preference has never been written,
            // because the default is true.
            boolean enableLockScreen = pref.getBoolean("enableGotoPref", true);

            

            
            // Priority is a pending bring-up request, then an active lock, then the stored home
            // app, and both lock branches need the preference enabled. For example, bring-up true
            // with the preference false fails here and at the isLocked check, so the home app is
            // launched.
            if ((GotoService.getBringUp() == true) && enableLockScreen) {
                startActivity(lockIntent);
            } else if (homeKeyHelper) {
                if (GotoService.isLocked() && enableLockScreen) {
                    startActivity(lockIntent2);
                } else {
                    String packageName = pref.getString("HomeAppPackage", null);
                    String className = pref.getString("HomeAppClass", null);

                    // Both parts of the stored component are needed; with either one missing, the
                    // chooser is offered instead.
                    if ((packageName != null) && (className != null)) {
                        Intent homeIntent = new Intent();
                        homeIntent.setAction(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        
                        ComponentName cfname = new ComponentName(packageName, className);
                        homeIntent.setComponent(cfname);
                        // NEW_TASK puts the home app in its own task rather than in this helper's
                        // task.
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        
                        try {
                            startActivity(homeIntent);
                        } catch (ActivityNotFoundException e) {
                            PackageManager manager = getPackageManager();
                           
                            Intent selectorIntent = new Intent(Intent.ACTION_MAIN, null);
                            selectorIntent.addCategory(Intent.CATEGORY_HOME);
                            selectorIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            List<ResolveInfo> ril = manager.queryIntentActivities(selectorIntent, 0);
                            resolveInfoArray = ril.toArray(new ResolveInfo[ril.size()]);
                            if (!ril.isEmpty()) {
                                showAppChooserDialog(R.string.dialog_choose_home_app_title);
                            } else {
                                // No home activity is installed, so the helper only steps back.
                                moveTaskToBack(true);
                            }
                        }
                    } else {
                        
                        PackageManager manager = getPackageManager();
                        
                        Intent selectorIntent = new Intent(Intent.ACTION_MAIN, null);
                        selectorIntent.addCategory(Intent.CATEGORY_HOME);
                        selectorIntent.addCategory(Intent.CATEGORY_DEFAULT);                      
                        List<ResolveInfo> ril = manager.queryIntentActivities(selectorIntent, 0);
                        resolveInfoArray = ril.toArray(new ResolveInfo[ril.size()]);
                        if (!ril.isEmpty()) {
                            showAppChooserDialog(R.string.dialog_choose_home_app_title);
                        } else {
                            moveTaskToBack(true);
                        }
                    }
                }
            }

            // Unless the chooser was opened above, this activity moves its task behind the others
            // so it does not stay visible.
            if (!isShowingDialog) {
                moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check and reset make any later call here skip unregistering.
        if (exitCommandReceiver != null) {
            unregisterReceiver(exitCommandReceiver);
            exitCommandReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Always launch as the background activity. If Goto needs to be
        // started, it is started from here.
        super.onResume();
        SharedPreferences pref = getSharedPreferences("com.landarix.LockScreen_preferences", Context.MODE_PRIVATE);
        boolean enableLockScreen = pref.getBoolean("enableGotoPref", true);

        // if user want to disable this , stop the service .
        if (enableLockScreen == false) {
            stopService(new Intent(this, GotoService.class));
        }

        // A bring-up request is consumed here: Goto is started and the flag cleared, so the next
        // resume falls through to the lock or home branch.
        if ((GotoService.getBringUp() == true) && enableLockScreen) {
            
            startActivity(lockIntent2);
            GotoService.setBringUp(false);
        } else if (GotoService.isLocked() && enableLockScreen) {
            // With the lock active, Goto is shown again when home-key disabling is set; otherwise
            // the home app is shown and the locked flag cleared.
            if (Goto.isPrefDisableHomeKeySet) {
                startActivity(lockIntent2);
            } else {
                launchHomeActivity(true);
                GotoService.setLocked(false);
            }
        } else {
            // Both paths launch the stored home app; only the unlocking path also clears its flag.
            if (GotoService.getUnlocking()) {
                
                launchHomeActivity(true);
                GotoService.setUnlocking(false);
            } else {
                launchHomeActivity(false);
            }
        }
        // As in onCreate, the task stays in front while the chooser is open.
        if (!isShowingDialog) {
            moveTaskToBack(true);
        }
    }


    /**
     * Starts the stored home app, or opens the chooser when no app is stored or it cannot be
     * started. When the task just below this one belongs to the stored package, fintent, aimed at
     * the same component, is started first; homeIntent is then started in every case.
     */
    private void launchHomeActivity(boolean startService) {
        SharedPreferences pref = getSharedPreferences("com.landarix.LockScreen_preferences", Context.MODE_PRIVATE);
        String packageName = pref.getString("HomeAppPackage", null);
        String className = pref.getString("HomeAppClass", null);

        if ((packageName != null) && (className != null)) {
            Intent fintent = new Intent();
            ComponentName cfname = new ComponentName(packageName, className);
            fintent.setComponent(cfname);
            fintent.addCategory("");
            fintent.setAction("");
            fintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            fintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
           
            Intent homeIntent = new Intent();
            homeIntent.setAction(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            
            ComponentName cname = new ComponentName(packageName, className);
            homeIntent.setComponent(cname);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top two tasks are requested; index 1 is the task just below this one, and
            // with fewer tasks nextTaskPackage stays null.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(2);
            String nextTaskPackage = null;
            try {
                nextTaskPackage = list.get(1).topActivity.getPackageName();
            } catch (IndexOutOfBoundsException e) {
                
            }
            // equals is called on the non-null stored name, so a null nextTaskPackage simply
            // compares false; any exception from starting fintent is ignored and homeIntent still
            // runs.
            try {
                if (packageName.equals(nextTaskPackage)) {
                    startActivity(fintent);
                }

            } catch (Exception e) {
                
            }

            try {
                startActivity(homeIntent);
            } catch (ActivityNotFoundException e) {
                PackageManager manager = getPackageManager();
                
                Intent selectorIntent = new Intent(Intent.ACTION_MAIN, null);
                selectorIntent.addCategory(Intent.CATEGORY_HOME);
                selectorIntent.addCategory(Intent.CATEGORY_DEFAULT);                
                List<ResolveInfo> ril = manager.queryIntentActivities(selectorIntent, 0);
                // Unlike the other fallbacks, an empty result leaves resolveInfoArray unchanged
                // and opens nothing.
                if (!ril.isEmpty()) {
                    resolveInfoArray = ril.toArray(new ResolveInfo[ril.size()]);
                    showAppChooserDialog(R.string.dialog_choose_home_app_title);
                }
            } catch (NullPointerException npe) {
            }

        } else {
            // No stored home app: list the home activities and offer the chooser; when none exist,
            // nothing is started and onResume still moves the task back.
            PackageManager manager = getPackageManager();
            
            Intent selectorIntent = new Intent(Intent.ACTION_MAIN, null);
            selectorIntent.addCategory(Intent.CATEGORY_HOME);
            selectorIntent.addCategory(Intent.CATEGORY_DEFAULT);            
            List<ResolveInfo> ril = manager.queryIntentActivities(selectorIntent, 0);
            resolveInfoArray = ril.toArray(new ResolveInfo[ril.size()]);
            if (!ril.isEmpty()) {
                showAppChooserDialog(R.string.dialog_choose_home_app_title);
            }
        }
    }

    /**
     * Dialog to choose which home activity to use.
     * 
     * @param resId string resource id of the dialog title
     */
    private void showAppChooserDialog(int resId) {
        // One chooser at a time: onResume follows the onCreate that may have opened it.
        if (isShowingDialog) {
            return;
        }
        Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.app_listview);
        dialog.setTitle(getString(resId));
        ListView lv = (ListView) dialog.findViewById(R.id.shortcutListView);
        // The adapter is built over resolveInfoArray, so the rows follow the same order the click
        // handler indexes.
        lv.setAdapter(new AppInfoAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A position outside the array skips saving and launching, but the dialog is still
                // closed below.
                if ((resolveInfoArray != null) && (position < resolveInfoArray.length)) {
                    String packageName = resolveInfoArray[position].activityInfo.packageName;
                    String className = resolveInfoArray[position].activityInfo.name;
                    if ((packageName != null) && (className != null)) {
                        SharedPreferences pref = getSharedPreferences("com.landarix.LockScreen_preferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("HomeAppPackage", packageName);
                        editor.putString("HomeAppClass", className);                        
                        // commit writes synchronously, so the saved pair is in place before the
                        // home app starts and later launchHomeActivity calls find it.
                        editor.commit();
                        
                        Intent homeIntent = new Intent();
                        homeIntent.setAction(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        
                        ComponentName cname = new ComponentName(packageName, className);
                        homeIntent.setComponent(cname);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 
                        startActivity(homeIntent);
                    }
                }
                // Every click, valid or not, closes the chooser, clears the flag and moves the
                // task back, the step that onCreate and onResume skipped while it was open.
                dialog.dismiss();
                isShowingDialog = false;
                moveTaskToBack(true);

            }
        });

        // Backing out of the chooser leaves no chooser open, so the next resume offers it again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                isShowingDialog = false;
            }
        });
        dialog.show();
        // onCreate and onResume read this flag after this method returns and skip their
        // moveTaskToBack.
        isShowingDialog = true;
    }

    /**
     * Lists one row per home activity, showing the application icon and label taken from
     * PackageManager.
     */
    private class AppInfoAdapter extends ArrayAdapter<ResolveInfo> {
        AppInfoAdapter() {
            super(GotoHomeHelper.this, R.layout.app_listview_row, resolveInfoArray);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every position; convertView is not reused.
            View row = getLayoutInflater().inflate(R.layout.app_listview_row, parent, false);

            ImageView icon = (ImageView) row.findViewById(R.id.app_listview_icon);
            TextView label = (TextView) row.findViewById(R.id.app_listview_label);

            if ((resolveInfoArray != null) && (position < resolveInfoArray.length)) {
                icon.setBackgroundDrawable(getPackageManager().getApplicationIcon(
                        resolveInfoArray[position].activityInfo.applicationInfo));

                CharSequence applicationLabel = getPackageManager().getApplicationLabel(
                        resolveInfoArray[position].activityInfo.applicationInfo);
                // A null label leaves the row's text as it was inflated.
                if (applicationLabel != null) {
                    label.setText(applicationLabel);
                }
            }

            return (row);
        }
    }

    /**
     * Finishes this activity when a broadcast reaches it; onDestroy unregisters it and clears the
     * field.
     */
    private BroadcastReceiver exitCommandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent i) {
           
            GotoHomeHelper.this.finish();
        }

    };
}
