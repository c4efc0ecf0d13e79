/*
 * Activity that signs a user in to Twitter with a username and password, keeps the resulting
 * access token, token secret and screen name in the app's private preferences, and posts a status
 * update. onCreate reads the saved token pair and calls updateViewState, which shows either the
 * sign-in layout or the tweet layout and wires that layout's controls to one of two AsyncTasks.
 * The listeners and both tasks share the static credential, token, screen name and progress dialog
 * fields, so what the sign-in task writes in the background is what its onPostExecute and the
 * later status task read. A successful tweet finishes the activity, while a failure shows an alert
 * and leaves the current layout in place.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * Twitter dialog, used to sign in to Twitter and update status.
 */
public class TwitterDialog extends Activity {

    /**
     * The consumer key and secret reach twitter4j in two ways: as system properties set in
     * onCreate for the sign-in path, and as direct arguments to getOAuthAuthorizedInstance when
     * tweeting.
     */
    private static final String twitterconsumerkey = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String twittersecretkey = "YOUR_TWITTER_CONSUMER_SECRET";
    // Constant values to define whether view should display as a sign in
    private static final int VIEW_SIGN_IN = 0;
    // Constant values to define whether view should display as a tweet
    private static final int VIEW_TWEET = 1;

    /* Constants for sharing preference */
    private static final String PREF_ACCESS_TOKEN = "TwitterAccessToken";
    /**
     * Keys under which the sign-in task stores the token pair and screen name, and under which the
     * not-you link overwrites them with null.
     */
    private static final String PREF_ACCESS_SECRET_TOKEN = "TwitterAccessSecretToken";
    private static final String PREF_TWITTER_SCREEN_NAME = "TwitterScreenName";

    // Current view state
    private static int viewState = VIEW_SIGN_IN;

    /**
     * Static fields are shared by onCreate, the click listeners and both tasks, and they outlive
     * any single activity instance. onCreate reloads only the tokens and screen name; username and
     * password are set from the sign-in form just before the sign-in task runs.
     */
    private static String accessToken = null;
    private static String accessSecretToken = null;
    private static String username = null;
    private static String password = null;
    private static String screenName = null;
    /**
     * Set in each task's onPreExecute and dismissed, then cleared, in the same task's
     * onPostExecute.
     */
    private static ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set consumer information
        System.setProperty("twitter4j.oauth.consumerKey", twitterconsumerkey);
        // Set before any TwitterFactory is created, so the instance built in the sign-in task can
        // pick up the consumer credentials from twitter4j's system-property configuration.
        System.setProperty("twitter4j.oauth.consumerSecret", twittersecretkey);

        // Set layout feature and load the correct view
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Get Twitter token values from preferences
        SharedPreferences sharedPreferences = getSharedPreferences("com.landarix.LockScreen_preferences",
                MODE_PRIVATE);
        // getString returns the null default for a missing key, and signing out stores null, so
        // null here means there is no saved sign-in.
        accessToken = sharedPreferences.getString(PREF_ACCESS_TOKEN, null);
        accessSecretToken = sharedPreferences.getString(PREF_ACCESS_SECRET_TOKEN, null);
        screenName = sharedPreferences.getString(PREF_TWITTER_SCREEN_NAME, null);

        // Both parts are needed to build the AccessToken used for tweeting; the screen name is
        // optional and is only displayed when present.
        if (accessToken != null && accessSecretToken != null) {
            updateViewState(VIEW_TWEET);
        } else {
            updateViewState(VIEW_SIGN_IN);
        }
    }

    /**
     * Records the state, inflates the matching layout, sets it as the content view and then wires
     * that layout's listeners. The findViewById lookups below only work after setContentView. It
     * is called from onCreate, from the not-you link, and from the sign-in task on success.
     */
    private void updateViewState(int signInState) {
        viewState = signInState;

        LayoutInflater inflator = this.getLayoutInflater();

        View view = inflator
                .inflate(signInState == VIEW_SIGN_IN ? R.layout.twitter_signin
                        : R.layout.twitter_tweet, null, false);

        // Animation to smoothen the transition between views
        Animation aout = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        view.startAnimation(aout);

        // Update the view and add items and events to view based on whether the
        // user
        // is currently signed in and whether we should be in tweet or sign in
        // state
        if (viewState == VIEW_SIGN_IN) {
            inflator.inflate(R.layout.twitter_signin, null, false);

            Animation ain = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            view.startAnimation(ain);

            setContentView(view);

            // Set custom view listeners
            Button signInButton = (Button) this.findViewById(R.id.signInButton);
            // The edit boxes are read at click time. If either one is empty the click does
            // nothing.
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public synchronized void onClick(View arg0) {
                    // Get text values from username and password edit boxes
                    EditText usernameEdit = (EditText) TwitterDialog.this
                            .findViewById(R.id.usernameEdit);
                    EditText passwordEdit = (EditText) TwitterDialog.this
                            .findViewById(R.id.passwordEdit);

                    // Create a sign in async task that will parse credentials
                    if (usernameEdit.length() > 0 && passwordEdit.length() > 0) {
                        // The task takes no parameters, so the credentials go into the static
                        // fields, where doInBackground reads them.
                        username = usernameEdit.getText().toString();
                        password = passwordEdit.getText().toString();

                        TwitterSignInTask twitterTask = new TwitterSignInTask();
                        twitterTask.execute(null, null, null);
                    }
                }
            });

        } else if (viewState == VIEW_TWEET) {
            // Inflate the view as the tweet dialog
            inflator.inflate(R.layout.twitter_tweet, null, false);

            Animation ain = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            view.startAnimation(ain);

            setContentView(view);

            // Set the authenticated username
            if (screenName != null) {
                // The screen name was either loaded in onCreate or stored by the sign-in task just
                // before this view switch.
                TextView twitterName = (TextView) findViewById(R.id.twitterUsername);
                twitterName.setText(screenName);
            }

            // Add text changed listener to update character count
            updateCount();

            // Add click listeners
            TextView notYouLabel = (TextView) findViewById(R.id.twitterNotYou);
            // Signs out by nulling the in-memory token fields, writing those nulls to preferences
            // and switching back to the sign-in layout.
            notYouLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // User wants to sign in with different credentials, remove
                    // token data
                    accessToken = null;
                    accessSecretToken = null;
                    screenName = null;

                    // Clear the token values from settings
                    SharedPreferences settings = getSharedPreferences("com.landarix.LockScreen_preferences",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(PREF_ACCESS_TOKEN, accessToken);
                    editor.putString(PREF_ACCESS_SECRET_TOKEN, accessSecretToken);
                    editor.putString(PREF_TWITTER_SCREEN_NAME, screenName);
                    // commit writes synchronously, so a later onCreate reads the cleared values
                    // and opens on the sign-in layout.
                    editor.commit();

                    updateViewState(VIEW_SIGN_IN);
                }
            });

            Button tweetButton = (Button) this.findViewById(R.id.tweetButton);
            tweetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditText tweetEdit = (EditText) TwitterDialog.this.findViewById(R.id.tweetEdit);

                    // Empty text is ignored. The text is passed as the task's first parameter and
                    // read there as tweets[0].
                    if (tweetEdit.length() > 0) {
                        TwitterStatusUpdateTask twitterTask = new TwitterStatusUpdateTask();
                        twitterTask.execute(tweetEdit.getText().toString(), null, null);
                    }
                }
            });

        }
    }

    /**
     * Attaches a watcher that caps the tweet box at 140 characters and shows how many remain. For
     * example, typing a 141st character gives length 141, the text is cut to its first 140, and
     * the label shows 140 - 140 = 0. The label changes only on edits.
     */
    private void updateCount() {

        final TextView countView = (TextView) findViewById(R.id.tweetCount);
        final EditText tweetEdit = (EditText) findViewById(R.id.tweetEdit);
        tweetEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tweetEdit.length() > 140) {
                    String text = tweetEdit.getText().toString();
                    // setText re-enters onTextChanged with length 140, so that nested call skips
                    // the trim and sets the count; the outer call then sets the same count again.
                    tweetEdit.setText(text.substring(0, 140));
                }

                countView.setText(String.valueOf(140 - tweetEdit.length()));
            }
        });

    }

    // AsyncTask to sign in to twitter
    private class TwitterSignInTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog with an empty title, shown until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(TwitterDialog.this, "",
                    getString(R.string.signing_in), true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds a twitter4j instance from the lowercased username and the password and asks
            // it for an access token. The token, secret and screen name are stored only when both
            // token parts come back non-null.
            Twitter twitter = new TwitterFactory().getInstance(username.toLowerCase(), password);

            try {
                AccessToken t = twitter.getOAuthAccessToken();

                // These static writes made on the background thread are what onPostExecute checks
                // to decide whether sign-in succeeded.
                accessToken = t.getToken();
                accessSecretToken = t.getTokenSecret();

                if (accessToken != null && accessSecretToken != null) {
                    // Get the username
                    screenName = twitter.getScreenName();

                    SharedPreferences settings = getSharedPreferences("com.landarix.LockScreen_preferences",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(PREF_ACCESS_TOKEN, accessToken);
                    editor.putString(PREF_ACCESS_SECRET_TOKEN, accessSecretToken);
                    editor.putString(PREF_TWITTER_SCREEN_NAME, screenName);
                    editor.commit();
                }
            } catch (Exception ex) {
                // Any exception, such as a rejected token request or a failed screen-name lookup,
                // clears the pair so onPostExecute reports a failed sign-in.
                accessToken = null;
                accessSecretToken = null;
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
          
            progressDialog.dismiss();
            progressDialog = null;

            // Success is judged only by the static token pair, since the task returns nothing. On
            // success the tweet layout opens showing the screen name that was just stored.
            if (accessToken == null || accessSecretToken == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TwitterDialog.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.twitter_sign_in_dialog_title);
                builder.setMessage(R.string.twitter_invalid_signin_dialog_message);
                builder.setNeutralButton(R.string.dialog_OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else {
                updateViewState(VIEW_TWEET);
            }

            super.onPostExecute(result);
        }
    }

    // AsyncTask to update tweet
    private class TwitterStatusUpdateTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TwitterDialog.this, "",
                    getString(R.string.twitter_tweeting), true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... tweets) {

            // Create the accessToken object and use it to get an authorized
            // twitter
            // singleton instance that can be used to save the tweet
            AccessToken accestoken = new AccessToken(accessToken, accessSecretToken);
            // Authorizes with the consumer credentials and the token pair, which was either loaded
            // in onCreate or set by the sign-in task.
            Twitter twitter = new TwitterFactory().getOAuthAuthorizedInstance(twitterconsumerkey,
                    twittersecretkey, accestoken);

            try {
                twitter4j.Status status = twitter.updateStatus(tweets[0]);

                // A status whose id is 0 counts as a failure, just like an exception, so the
                // activity stays open and shows an alert.
                if (status.getId() == 0) {
                    System.out.println("Error occured while posting tweets to twitter");
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean statusUpdated) {
            progressDialog.dismiss();
            progressDialog = null;

            // On success the activity closes. Otherwise an alert appears and the typed text stays
            // in the box for another try.
            if (statusUpdated == true) {
                TwitterDialog.this.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TwitterDialog.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(R.string.twitter_dialog_tweet_title);
                builder.setMessage(R.string.twitter_update_failed_dialog_message);
                builder.setNeutralButton(R.string.dialog_OK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }

            super.onPostExecute(statusUpdated);
        }
    }

}
