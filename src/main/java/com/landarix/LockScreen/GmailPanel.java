/*
 * Lock-screen panel that switches between a shortcut view and a preview of the latest mail,
 * filling the preview from static fields of NotificationInfo.
 */
package com.landarix.LockScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GmailPanel extends RelativeLayout {

  public GmailPanel(Context context) {
    super(context);
  }

  public GmailPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GmailPanel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * A positive count hides the shortcut and shows the preview, and zero or a negative count does
   * the reverse. Each text field is overwritten only when its source is non-null, so otherwise the
   * old text stays. The date-time line is set only when both the date and the time are present.
   */
  public void update(int count) {
    if (count > 0) {
      View v = findViewById(R.id.gmailPanelShortcut);
      v.setVisibility(View.INVISIBLE);
      v = findViewById(R.id.gmailPreviewView);
      v.setVisibility(View.VISIBLE);
      if (NotificationInfo.lastMessageFrom != null) {
        TextView textView = (TextView)findViewById(R.id.gmailSenderName);
        textView.setText(NotificationInfo.lastMessageFrom);
      }
      if (NotificationInfo.lastMessageDate != null && NotificationInfo.lastMessageTime != null) {
        TextView textView = (TextView)findViewById(R.id.gmailSentDateTime);
        textView.setText(NotificationInfo.lastMessageDateTime);
      }
      if (NotificationInfo.lastMessageSubject != null) {
        TextView textView = (TextView)findViewById(R.id.gmailSubject);
        textView.setText(NotificationInfo.lastMessageSubject);
      }
    } else {
      View v = findViewById(R.id.gmailPreviewView);
      v.setVisibility(View.INVISIBLE);
      v = findViewById(R.id.gmailPanelShortcut);
      v.setVisibility(View.VISIBLE);
    }
  }
}
