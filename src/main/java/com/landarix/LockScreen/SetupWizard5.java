package com.landarix.LockScreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Last setup step: Finish marks first-run setup as done for this version, so Goto no longer opens
 * the wizard, and leaves the wizard. Started with the error action (SetupWizard4 does this when
 * the system settings cannot open) it first tells the user to clear the defaults by hand.
 */
public class SetupWizard5 extends Activity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupwizard5);
		Button button=(Button)findViewById(R.id.backButton1);
		button.setOnClickListener(this);
		button=(Button)findViewById(R.id.nextButton1);
		button.setOnClickListener(this);
		// Must equal the action SetupWizard4 puts on its intent; any other start, including no
		// action, shows no dialog.
		if ("com.landarix.LockScreen.error_dialog".equals(getIntent().getAction()))
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.setup_wizard_error_title);
			builder.setMessage(R.string.setup_wizard_error_message);
			builder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
			// The dialog sits over this step; OK only dismisses it, and Back or Finish still work
			// as usual.
			builder.show();
		}
	}

	public void onClick(View v)
	{
		switch(v.getId())
        {
        	// Back goes to the first step, not the previous one.
        	case R.id.backButton1:
        		Intent myIntent;
        		myIntent=new Intent(this, SetupWizard1.class);
        		startActivity(myIntent);
        		// Finishing keeps this step off the back stack, so Back from step 1 does not
        		// return here.
        		finish();
        		break;
        	case R.id.nextButton1:
        		// Goto asks for the wizard while the key made of the prefix and the version name
        		// is unset or true, so each new version runs the setup once.
        		String versionName="";
        		try
        		{
        			PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
        			// versionName can be null if the manifest sets none, and the key would then
        			// end in "null".
        			versionName=packageInfo.versionName;
        		} catch (PackageManager.NameNotFoundException e) {
        			// Left empty, like Goto does when it reads the key.
        		}
        		SharedPreferences prefs=getSharedPreferences(Goto.PREFS_NAME, MODE_PRIVATE);
        		SharedPreferences.Editor editor=prefs.edit();
        		editor.putBoolean(Goto.PREF_FIRST_RUN_SETUP+versionName, false);
        		// commit is synchronous, so the flag is stored before the wizard closes and Goto
        		// next reads it.
        		editor.commit();
        		// Out of the wizard, the home helper goes back to its lock screen and home duties.
        		((GotoApplication)getApplication()).isInSetupWizard=false;
        		// No activity is started; finishing reveals whatever lies below the wizard.
        		finish();
        		break;
        	default:
        		//do nothing
        }
	}
}
