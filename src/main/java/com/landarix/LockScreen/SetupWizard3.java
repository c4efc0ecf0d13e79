/*
 * A setup screen with Back and Next buttons. Next opens the system's home-app chooser only when no
 * default home app is set. The screen stays open until a broadcast with
 * ACTION_SETUP_WIZARD3_SHUTDOWN reaches the receiver registered in onCreate, which finishes it.
 * onDestroy unregisters that receiver.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetupWizard3 extends Activity implements View.OnClickListener
{
	private BroadcastReceiver shutdownReceiver;
	/**
	 * The only action the receiver listens for.
	 */
	public final static String ACTION_SETUP_WIZARD3_SHUTDOWN="SetupWizard3.Shutdown";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupwizard3);
		Button button=(Button)findViewById(R.id.backButton1);
		button.setOnClickListener(this);
		button=(Button)findViewById(R.id.nextButton1);
		button.setOnClickListener(this);
		shutdownReceiver= new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				finish();
			}
		};
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(ACTION_SETUP_WIZARD3_SHUTDOWN);
        // Registered here and released in onDestroy. Without that release the receiver would leak
        // the activity.
        registerReceiver(shutdownReceiver,intentFilter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check and reset keep a later call from unregistering the same receiver twice.
		if (shutdownReceiver!=null)
		{
			unregisterReceiver(shutdownReceiver);
			shutdownReceiver=null;
		}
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
				PackageManager pm = getPackageManager();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_HOME);
				// MATCH_DEFAULT_ONLY restricts matches to activities in CATEGORY_DEFAULT. When no
				// default home app is chosen, the system's ResolverActivity is returned.
				ResolveInfo resolveInfo = pm.resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
				String name = resolveInfo.activityInfo.name;
				// Only in that case is the home intent sent, which shows the chooser. Next does
				// not finish this screen either way.
				if (name.equals("com.android.internal.app.ResolverActivity"))
					startActivity(mainIntent);
				break;
			default:
				// do nothing
        }
		
	}
}
