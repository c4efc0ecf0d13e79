/*
 * Lists the device's home-screen apps, leaving out this app's own package, as radio buttons with a
 * scaled icon and the app label, and preselects the first one. Next saves the chosen app's package
 * and activity class to shared preferences and moves on to SetupWizard5. Back returns to
 * SetupWizard1. Each radio button's id is its index in resolveInfoArray, so the checked id leads
 * straight back to the chosen ResolveInfo.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class SetupWizard2 extends Activity implements View.OnClickListener
{
	/**
	 * Icon edge length in density-independent pixels; onCreate converts it to physical pixels.
	 */
	private final int HOME_ICON_SIZE=64;
	/**
	 * Filled once in onCreate. Its order matches the radio button ids, which onClick relies on.
	 */
	private ResolveInfo[] resolveInfoArray=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupwizard2);
		Button button=(Button)findViewById(R.id.backButton1);
		button.setOnClickListener(this);
		button=(Button)findViewById(R.id.nextButton1);
		button.setOnClickListener(this);
		RadioGroup homeRadioGroup=(RadioGroup)findViewById(R.id.HomeRadioGroup);
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN,null);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Flag 0 returns every matching activity, not only the current default.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		int ownIndex=-1;
		// The whole list is scanned, so ownIndex ends as the last matching entry, and at most one
		// entry is removed below.
		for(int i=0;i<list.size();i++)
		{
			if (list.get(i).activityInfo.packageName.equals("com.landarix.LockScreen"))
			{
				ownIndex=i;
			}
		}
		if (ownIndex!=-1) list.remove(ownIndex);
		resolveInfoArray = new ResolveInfo[list.size()];
		resolveInfoArray = list.toArray(resolveInfoArray);
		for(int i=0; i<resolveInfoArray.length;i++)
		{	
			RadioButton rb=(RadioButton)getLayoutInflater().inflate(R.layout.app_radiobutton_row, homeRadioGroup, false);
			// The id is the array index, which lets onClick turn the checked id back into a
			// ResolveInfo and lets the code after the loop find the first button by id 0.
			rb.setId(i);
			// The icon may be any drawable (adaptive, vector), so it is drawn into a bitmap of its own
			// size; one with no size of its own gets a single pixel.
			Drawable icon = getPackageManager().getApplicationIcon(resolveInfoArray[i].activityInfo.applicationInfo);
			Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			icon.draw(new Canvas(bitmap));
			float density = this.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 64 × 1.5 +
			// 0.5 = 96.5 becomes 96.
			int size = (int)(HOME_ICON_SIZE*density + 0.5f);
			// Scales to a square, so a non-square icon is stretched to fit.
			bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
			Drawable top = new BitmapDrawable(bitmap);
			// The first argument is the left drawable, so the icon sits to the left of the text.
			rb.setCompoundDrawablesWithIntrinsicBounds(top,null,null,null);
			CharSequence appLabel = getPackageManager().getApplicationLabel(resolveInfoArray[i].activityInfo.applicationInfo);
            if (appLabel != null)
            {
            	rb.setText(appLabel);
            }
            homeRadioGroup.addView(rb);
		}
		// Selects the first entry by default; when no other home app exists there is no button 0
		// and nothing is checked.
		RadioButton rb=(RadioButton)(homeRadioGroup.findViewById(0));
		if (rb!=null) rb.setChecked(true);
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
        		RadioGroup homeRadioGroup=(RadioGroup)findViewById(R.id.HomeRadioGroup);
        		int res=homeRadioGroup.getCheckedRadioButtonId();
        		// getCheckedRadioButtonId gives -1 when nothing is checked, so in that case
        		// nothing is saved.
        		if (res>=0 && res<resolveInfoArray.length)
        		{
        			String packageName=resolveInfoArray[res].activityInfo.packageName;
        			String className=resolveInfoArray[res].activityInfo.name;
	        		if (packageName!=null && className!=null)
	        		{
	        			final String MY_SETTINGS="com.landarix.LockScreen_preferences";
	        			// Mode 0 is MODE_PRIVATE.
	        			SharedPreferences getPrefs = this.getSharedPreferences(MY_SETTINGS,0);
	     				SharedPreferences.Editor prefEditor=getPrefs.edit();
	     				prefEditor.putString("HomeAppPackage", packageName);
	     				prefEditor.putString("HomeAppClass", className);
	     				// commit writes synchronously, so the values are stored before this screen
	     				// finishes.
	     				prefEditor.commit();
	        		}	
        		}
        		// Reached whether or not a choice was saved.
        		myIntent=new Intent(this, SetupWizard5.class);
        		startActivity(myIntent);
        		finish();
        		break;
        	default:
        		//do nothing
        }
	}
}
