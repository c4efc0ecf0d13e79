/*
 * A RelativeLayout whose update method switches between a shortcut view and an SMS preview, based
 * on the unread SMS count. The preview's name, date, time and photo come from static fields of
 * NotificationInfo. update looks up child views by id, so it works only after the panel's children
 * have been inflated.
 */
package com.landarix.LockScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextPanel extends RelativeLayout
{

	public TextPanel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TextPanel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public TextPanel(Context context)
	{
		super(context);
	}
	
	public void update(int unreadSMSCount)
    {
		// Zero or a negative count shows the shortcut instead.
		if (unreadSMSCount>0)
		{
			View v=findViewById(R.id.textPanelShortcut);
			v.setVisibility(View.INVISIBLE);
			v=findViewById(R.id.textPreviewView);
			v.setVisibility(View.VISIBLE);
			// A null field leaves that view with whatever text it showed before.
			if (NotificationInfo.lastSMSDisplayName!=null)
			{
				TextView tv = (TextView)findViewById(R.id.textContactName);
	     		tv.setText(NotificationInfo.lastSMSDisplayName);
			}
			// Date and time are set only together, when both are present.
			if (NotificationInfo.lastSMSDate!=null && NotificationInfo.lastSMSTime!=null)
			{
				TextView tv = (TextView)findViewById(R.id.textDate);
				tv.setText(NotificationInfo.lastSMSDate);
				tv = (TextView)findViewById(R.id.textTime);
				tv.setText(NotificationInfo.lastSMSTime);
			}
			// Without a contact bitmap, the nocontactphoto drawable is shown.
			if (NotificationInfo.lastSMSBitmap!=null)
			{
				ImageView iv=(ImageView)findViewById(R.id.textContactPhoto);
				iv.setImageBitmap(NotificationInfo.lastSMSBitmap);
			} else {
				((ImageView)findViewById(R.id.textContactPhoto)).setImageResource(R.drawable.nocontactphoto);
			}
		} else {
			View v = findViewById(R.id.textPreviewView);
			// INVISIBLE still takes up layout space, so the shortcut and the preview can share the
			// same area without the layout shifting.
			v.setVisibility(View.INVISIBLE);
			v = findViewById(R.id.textPanelShortcut);
			v.setVisibility(View.VISIBLE);
		}
    }

}
