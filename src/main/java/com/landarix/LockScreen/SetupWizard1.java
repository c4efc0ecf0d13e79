/*
 * First screen of the setup wizard. It flags the application as being in the setup wizard and,
 * below API level 8, registers GotoHomeHelper as the preferred home activity before showing its
 * layout. The next button picks the following screen by API level and by which activity currently
 * answers the home intent, then finishes this screen.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Iterator;
import java.util.List;

public class SetupWizard1 extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GotoApplication) this.getApplication()).isInSetupWizard = true;
		
		// If we are on a pre-froyo device, set the home application.
		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			setPreferredHomeActivity();
		}
		setContentView(R.layout.setupwizard1);

		Button nextButton = (Button) findViewById(R.id.nextButton1);
		nextButton.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void setPreferredHomeActivity()
	{
		PackageManager pm = getPackageManager();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.setPriority(1000);

		// Register this app as the preferred home activity among all the
		// installed home activities.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> list = pm.queryIntentActivities(homeIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		Iterator<ResolveInfo> iter = list.iterator();
		// One entry per installed home activity; this set is what the preference is chosen among,
		// so it must list every current home handler.
		ComponentName[] components = new ComponentName[list.size()];
		int i = 0;
		while (iter.hasNext()) {
			ResolveInfo info = iter.next();
			components[i] = new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name);
			i++;
		}
		ComponentName thisPackage = new ComponentName(getPackageName(),
				GotoHomeHelper.class.getName());
		// Makes GotoHomeHelper the preferred match for intents that fit the MAIN/HOME/DEFAULT
		// filter, chosen over the components gathered above.
		pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
				components, thisPackage);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextButton1:
			Intent intent = null;
			
			// On Android 2.1 or earlier go to the next screen; otherwise pick the screen by the current default home app.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {
				intent = new Intent(this, SetupWizard2.class);
			} else {
				PackageManager packageManager = getPackageManager();
				Intent testIntent = new Intent(Intent.ACTION_MAIN);
				testIntent.addCategory(Intent.CATEGORY_HOME);
				ResolveInfo resolveInfo = packageManager.resolveActivity(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
				
				// When no default home app is set, resolveActivity answers with the system chooser
				// activity, so its name marks the "no default" case; GotoHomeHelper's name marks
				// this app as default, and anything else is another launcher.
				if (resolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
					// No default, intervene
					intent = new Intent(this, SetupWizard3.class);
				} 
				else if (resolveInfo.activityInfo.name.equals("com.landarix.LockScreen.GotoHomeHelper")) {
					// We, GOTO, are default
					intent = new Intent(this, SetupWizard2.class);
				} else {
					// Another launcher is the default
					intent = new Intent(this, SetupWizard4.class);
				}
			}

			startActivity(intent);
			// Finishing removes this screen from the back stack, so pressing back on the next
			// screen does not return here.
			finish();
			break;
		}
	}
}
