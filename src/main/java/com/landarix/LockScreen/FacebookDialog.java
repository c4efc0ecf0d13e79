/*
 * Posts a typed message to the signed-in user's Facebook feed. onCreate restores a saved session
 * through SessionStore and starts authorization with publish_stream only when that session is
 * invalid. A successful login saves the session again. The share button sends the text as a POST
 * to me/feed on an AsyncFacebookRunner, and a ProgressDialog stays up until a listener dismisses
 * it. Success closes the activity, while any request failure shows an error toast and leaves the
 * activity open for another try.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookDialog extends Activity {
  public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
  /**
   * The only permission asked for at login.
   */
  private static String[] PERMISSIONS = {"publish_stream"};

  Facebook facebook = null;
  AsyncFacebookRunner asyncRunner = null;
  /**
   * Static so the request listener, which runs after the click, can reach the dialog that click
   * showed; each click replaces it with a new dialog.
   */
  private static ProgressDialog progressDialog = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.fb_post);
    facebook = new Facebook(APP_ID);
    SessionStore.restore(facebook, FacebookDialog.this);
    if (!facebook.isSessionValid()) {
      // The login result comes back through onActivityResult, which must forward it to
      // authorizeCallback for LoginDialogListener to be called.
      facebook.authorize(this, PERMISSIONS, new LoginDialogListener());
    }

    asyncRunner = new AsyncFacebookRunner(facebook);

    // When the user enters a message and clicks the post button. 
    Button post = (Button) findViewById(R.id.shareButton);
    post.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EditText input = (EditText) findViewById(R.id.fbEdit);
        String message = input.getText().toString();

        progressDialog = ProgressDialog.show(FacebookDialog.this, "", 
            getString(R.string.fb_publishing_post), true);
        Log.d("debug", "posting message: " + message);
        Bundle params = new Bundle();
        params.putString("message", message);
        // Returns at once; the outcome arrives later on PostRequestListener.
        asyncRunner.request("me/feed", params, "POST", new PostRequestListener());
      }

    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Without this hand-off a login done in another activity never completes and the session is
    // never saved.
    facebook.authorizeCallback(requestCode, resultCode, data);
  }


  private final class PostRequestListener implements
      AsyncFacebookRunner.RequestListener {
    public void onComplete(String response) {
      progressDialog.dismiss();
      finish();
    }

    public void onIOException(IOException e) {
      // Toast and dialog work is posted with runOnUiThread. Each failure callback shows the same
      // post error and dismisses the dialog without closing the activity.
      runOnUiThread(new Runnable() {
        public void run() {
          Toast toast = Toast.makeText(FacebookDialog.this.getBaseContext(), 
              getString(R.string.fb_post_error), Toast.LENGTH_LONG);
          toast.show();
          progressDialog.dismiss();
        }
      });
    }

    public void onFileNotFoundException(FileNotFoundException e) {
      runOnUiThread(new Runnable() {
        public void run() {
          Toast toast = Toast.makeText(FacebookDialog.this.getBaseContext(), 
              getString(R.string.fb_post_error), Toast.LENGTH_LONG);
          toast.show();
          progressDialog.dismiss();
        }
      });
    }

    public void onMalformedURLException(MalformedURLException e) {
      runOnUiThread(new Runnable() {
        public void run() {
          Toast toast = Toast.makeText(FacebookDialog.this.getBaseContext(), 
              getString(R.string.fb_post_error), Toast.LENGTH_LONG);
          toast.show();
          progressDialog.dismiss();
        }
      });
    }

    public void onFacebookError(FacebookError e) {
      runOnUiThread(new Runnable() {
        public void run() {
          Toast toast = Toast.makeText(FacebookDialog.this.getBaseContext(), 
              getString(R.string.fb_post_error), Toast.LENGTH_LONG);
          toast.show();
          progressDialog.dismiss();
        }
      });
    }
  }

  private final class LoginDialogListener implements Facebook.DialogListener {
    public void onComplete(Bundle values) {
      // Saves the new token so the next onCreate can restore it without a login prompt.
      SessionStore.save(facebook, FacebookDialog.this);
    }

    /**
     * Sign-in errors and cancellation all close the activity, because nothing can be posted
     * without a session.
     */
    public void onFacebookError(FacebookError error) {
      Toast toast = Toast.makeText(FacebookDialog.this.getBaseContext(), 
          getString(R.string.fb_signin_error), Toast.LENGTH_LONG);
      toast.show();
      FacebookDialog.this.finish();
    }
    
    public void onError(DialogError error) {
      Toast toast = Toast.makeText(FacebookDialog.this.getBaseContext(), 
          getString(R.string.fb_signin_error), Toast.LENGTH_LONG);
      toast.show();
      FacebookDialog.this.finish();
    }
    
    public void onCancel() {
      FacebookDialog.this.finish();
    }
  }
}
