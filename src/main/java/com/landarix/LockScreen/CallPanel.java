/*
 * Shows either a missed-call preview or a shortcut inside a relative layout, depending on the
 * unread call count passed to update. The preview is filled from static fields of
 * NotificationInfo, read each time update runs.
 */
package com.landarix.LockScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CallPanel extends RelativeLayout {

    public CallPanel(Context context) {
        super(context);
    }

    public CallPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CallPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any count above zero shows the preview; zero or a negative count shows the shortcut. Child
     * views are looked up by id on every call, so this needs the layout with those ids already
     * inflated into the panel.
     */
    public void update(int unreadCalls) {
        if (unreadCalls > 0) {
	    	View shortcutView = findViewById(R.id.callPanelShortcut);
	    	shortcutView.setVisibility(INVISIBLE);
	    	View previewView = findViewById(R.id.callPreviewView);
	    	previewView.setVisibility(VISIBLE);
	    	
			// Each field is checked separately, so a null name, date/time pair or photo leaves
			// that view showing whatever it last held.
			if (NotificationInfo.lastMissedCallDisplayName != null) {
				TextView cnv = (TextView) findViewById(R.id.callContactName);
				cnv.setText(NotificationInfo.lastMissedCallDisplayName);
			}
	    	// Date and time are written only together, when both are present.
	    	if (NotificationInfo.lastMissedCallDate != null && NotificationInfo.lastMissedCallTime != null) {
	    		TextView dv = (TextView) findViewById(R.id.callDate);
	    		dv.setText(NotificationInfo.lastMissedCallDate);
	    		TextView tv = (TextView) findViewById(R.id.callTime);
	    		tv.setText(NotificationInfo.lastMissedCallTime);
	    	}
	    	if (NotificationInfo.lastMissedCallBitmap != null) {
	    		ImageView civ = (ImageView) findViewById(R.id.callContactPhoto);
	        	civ.setImageBitmap(NotificationInfo.lastMissedCallBitmap);
	    	}
    	} else {
	    	View previewView = findViewById(R.id.callPreviewView);
	    	previewView.setVisibility(INVISIBLE);
	    	View shortcutView = findViewById(R.id.callPanelShortcut);
	    	shortcutView.setVisibility(VISIBLE);
    	}
    	
    }

}
