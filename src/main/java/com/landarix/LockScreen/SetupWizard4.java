/*
 * Back returns to SetupWizard1. Next starts SetupWizard5, then opens the system's app-details
 * screen for whichever app currently answers the home intent, and shows a toast. The API level
 * decides between the older explicit Settings component and the newer public details action. If no
 * activity can show those details, the SetupWizard5 intent is sent again with an error action.
 * This screen finishes on both outcomes.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class SetupWizard4 extends Activity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupwizard4);
		Button button=(Button)findViewById(R.id.backButton1);
		button.setOnClickListener(this);
		button=(Button)findViewById(R.id.nextButton1);
		button.setOnClickListener(this);
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
        {
        	case R.id.backButton1:
        		Intent myIntent;
        		myIntent=new Intent(this, SetupWizard1.class);
        		startActivity(myIntent);
        		finish();
        		break;
				
        	case R.id.nextButton1:
        		// Started first. The same intent object is reused in the catch block.
        		myIntent=new Intent(this, SetupWizard5.class);
        		startActivity(myIntent);
        		PackageManager pm = getPackageManager();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_HOME);
        		// MATCH_DEFAULT_ONLY returns the current default home app, or the system resolver
        		// when none is set; its package is the one whose details are opened.
        		ResolveInfo resolveInfo=pm.resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
        		try
        		{
        			Intent settingsIntent;
        			// Build.VERSION.SDK is a string and has to be parsed. Below GINGERBREAD (API
        			// 9) the details screen is reached through an explicit component with the
        			// package name passed under two extra keys.
        			if (Integer.parseInt(Build.VERSION.SDK)<Build.VERSION_CODES.GINGERBREAD)
    				{
    					settingsIntent = new Intent(Intent.ACTION_VIEW);
    					settingsIntent.setComponent(new ComponentName("com.android.settings","com.android.settings.InstalledAppDetails"));
    					settingsIntent.putExtra("com.android.settings.ApplicationPkgName",resolveInfo.activityInfo.packageName);
    					settingsIntent.putExtra("pkg", resolveInfo.activityInfo.packageName);
    				}
    				else
    				{
    					// From API 9 the details screen takes a "package:" URI naming the app.
    					settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    					Uri packageURI = Uri.fromParts("package",resolveInfo.activityInfo.packageName, null);
    					settingsIntent.setData(packageURI);
    				}
    				// Runs the settings screen as a new task.
    				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(settingsIntent);
    				Toast toast=Toast.makeText(getBaseContext(), getString(R.string.clear_defaults_toast), Toast.LENGTH_LONG);
    			    toast.show();
        		} catch( ActivityNotFoundException e) {
        			// The intent still targets SetupWizard5; only its action changes before it is
        			// started again.
        			myIntent.setAction("com.landarix.LockScreen.error_dialog");
        			startActivity(myIntent);
        		}
        		finish();
        		break;
        	default:
        		//do nothing
        }
	}
}
