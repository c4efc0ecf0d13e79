/*
 * Shows a "tell a friend" dialog with four buttons: share by email through a plain-text
 * ACTION_SEND intent, open either of two of this app's activities, or close. The caller's context
 * is kept in a static field that every button handler reads. Each button, and cancelling the
 * dialog, clears the field again. Only one context is held at a time, so a second showDialog
 * replaces the first one's.
 */
package com.landarix.LockScreen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public abstract class TellAFriend
{
	private static Context context=null;
	
	public static void showDialog(Context context)
	{
		// Keeps the caller's context until a button or backing out of the dialog clears it.
		TellAFriend.context=context;
		
		// Final so the click handlers can dismiss it.
		final Dialog dialog =new Dialog(context);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface d)
			{
				TellAFriend.context=null;
			}
		});
		dialog.setContentView(R.layout.tell_a_friend_dialog);
		dialog.setTitle(context.getString(R.string.tell_a_friend));
		
		Button sendEmail = (Button)dialog.findViewById(R.id.sendEmail);
		sendEmail.setOnClickListener(new View.OnClickListener()
		{
			public synchronized void onClick(View v)
			{
				// The system picks the app that handles the plain-text send. Subject and body come
				// from string resources.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TellAFriend.context.getString(R.string.email_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, TellAFriend.context.getString(R.string.email_body));
				try
				{
					TellAFriend.context.startActivity(emailIntent);
				} catch (ActivityNotFoundException e) {}
					// Runs whether or not an app was found, so the dialog closes either way.
					dialog.dismiss();	
					TellAFriend.context=null;		
			}
		});
		
		Button postOnTwitter = (Button)dialog.findViewById(R.id.postOnTwitter);
		postOnTwitter.setOnClickListener(new View.OnClickListener()
		{
			public synchronized void onClick(View v)
			{
				// An explicit intent to an activity in this app.
				Intent twitterIntent = new Intent(TellAFriend.context, TwitterDialog.class);
				try
				{
					TellAFriend.context.startActivity(twitterIntent);
				} catch (ActivityNotFoundException e){}
					dialog.dismiss();		
					TellAFriend.context=null;	
			}
		});
		
		Button shareOnFacebook = (Button)dialog.findViewById(R.id.shareOnFacebook);
		shareOnFacebook.setOnClickListener(new View.OnClickListener()
		{
			public synchronized void onClick(View v)
			{
				Intent facebookIntent = new Intent(TellAFriend.context, FacebookDialog.class);
				try
				{
					TellAFriend.context.startActivity(facebookIntent);
				} catch (ActivityNotFoundException e){}
					dialog.dismiss();		
					TellAFriend.context=null;	
			}
		});
		
		Button maybeLater = (Button)dialog.findViewById(R.id.maybeLater);
		maybeLater.setOnClickListener(new View.OnClickListener()
		{
			// dismiss does not fire the cancel listener, so the stored context is cleared here as
			// well.
			public synchronized void onClick(View v)
			{
				dialog.dismiss();
				TellAFriend.context=null;
			}
		});
		
		dialog.show();
	}
}
