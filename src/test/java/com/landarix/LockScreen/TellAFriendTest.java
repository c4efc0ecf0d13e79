/*
 * Drives the tell-a-friend flow from Settings into TwitterDialog and FacebookDialog, checking what
 * each one starts, shows and stores. Before each test, setUp starts StubServer, opens the
 * preferences file that holds the tokens, and makes AsyncTask background work run inline on the
 * calling thread. One Twitter test swaps in a paused executor so it can control that order itself.
 * Helpers open the activities, fill the sign-in form and read text views. Most steps end by idling
 * the main looper so that posted results arrive before the asserts.
 */
package com.landarix.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.landarix.stubs.StubServer;
import com.landarix.stubs.TwitterStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Tell a friend by e-mail, Twitter (twitter4j against its stand-in) and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class TellAFriendTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Started before every test so that the network calls of the flows under test have
        // something to answer them.
        StubServer.start();
        // The name is the package name plus _preferences; the tests both read the Twitter and
        // Facebook tokens from this file and seed tokens into it.
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.landarix.LockScreen_preferences", Context.MODE_PRIVATE);
        // The sign-in and tweet tasks run their background part at once, on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void settingsTellAFriendOpensDialogAndEmailSends() {
        Settings settings = Phone.openSettings();
        Dialog dialog = openTellAFriend(settings);
        // The title must equal the tell_a_friend string and is read through the Robolectric dialog
        // shadow.
        assertEquals(settings.getString(R.string.tell_a_friend),
                shadowOf(dialog).getTitle().toString());

        dialog.findViewById(R.id.sendEmail).performClick();
        // getNextStartedActivity removes and returns the oldest intent the activity asked to
        // start, so the send-email intent is consumed here.
        Intent email = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertEquals(settings.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.email_body), email.getStringExtra(Intent.EXTRA_TEXT));
        // Sending the e-mail also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogButtonsOpenTwitterAndFacebookOrClose() {
        Settings settings = Phone.openSettings();
        Dialog dialog = openTellAFriend(settings);
        dialog.findViewById(R.id.postOnTwitter).performClick();
        // Each button's intent is removed from the queue in turn; the Facebook step checks the
        // target class only, not dismissal.
        assertEquals(TwitterDialog.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        dialog = openTellAFriend(settings);
        dialog.findViewById(R.id.shareOnFacebook).performClick();
        assertEquals(FacebookDialog.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        dialog = openTellAFriend(settings);
        dialog.findViewById(R.id.maybeLater).performClick();
        assertFalse(dialog.isShowing());
        // After the two earlier intents were removed, Maybe later must leave the started-activity
        // queue empty.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void twitterSignInWithAnEmptyFieldDoesNothing() {
        TwitterDialog twitter = openTwitter();
        // An empty password blocks sign-in entirely: no dialog appears, the form stays and no
        // token is stored.
        signIn(twitter, "LockFan", "");
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(twitter.findViewById(R.id.usernameEdit));
        assertNull(prefs.getString("TwitterAccessToken", null));
    }

    @Test
    public void twitterWrongPasswordShowsInvalidSignIn() {
        TwitterDialog twitter = openTwitter();
        signIn(twitter, "LockFan", "wrong");
        // The invalid sign-in alert leaves the form on screen, with signInButton still present and
        // no token saved.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(twitter.getString(R.string.twitter_invalid_signin_dialog_message),
                shadowOf(alert).getMessage().toString());
        assertNotNull(twitter.findViewById(R.id.signInButton));
        assertNull(prefs.getString("TwitterAccessToken", null));
    }

    @Test
    public void twitterListedAccountSignsInAndKeepsTokens() {
        TwitterDialog twitter = openTwitter();
        // Typed in another case: Twitter (and its stand-in) answer the account's own screen name.
        signIn(twitter, "lockfan", "opensesame");
        // The first dialog shown during sign-in must be closed again once sign-in succeeds.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("LockFan", text(twitter, R.id.twitterUsername));
        // The access token is checked only for its 1001- prefix, and the secret only for being
        // present.
        assertTrue(prefs.getString("TwitterAccessToken", "").startsWith("1001-"));
        assertNotNull(prefs.getString("TwitterAccessSecretToken", null));

        // A fresh TwitterDialog reads the kept tokens and opens straight on the tweet form with
        // the saved screen name.
        TwitterDialog next = openTwitter();
        assertNotNull(next.findViewById(R.id.tweetEdit));
        assertEquals("LockFan", text(next, R.id.twitterUsername));
    }

    @Test
    public void twitterSignInTurnedMidwayEndsInTheTurnedDialog() {
        // Replaces setUp's inline executor with a paused one, so the sign-in's background part
        // waits until after the rotation.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<TwitterDialog> twitter = Robolectric.buildActivity(TwitterDialog.class).setup();
        ((EditText) twitter.get().findViewById(R.id.usernameEdit)).setText("LockFan");
        ((EditText) twitter.get().findViewById(R.id.passwordEdit)).setText("opensesame");
        twitter.get().findViewById(R.id.signInButton).performClick();
        Configuration turned = new Configuration(twitter.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Unless the manifest says the activity handles orientation itself, this recreates the
        // activity while the task is still pending, and twitter.get() then returns the new
        // instance.
        twitter.configurationChange(turned);
        // Background work runs only now, and idling then delivers its result, which must reach the
        // activity shown after the turn.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("LockFan", text(twitter.get(), R.id.twitterUsername));
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void tweetIsCutTo140Characters() {
        TwitterDialog twitter = openTwitter();
        signIn(twitter, "LockFan", "opensesame");
        EditText tweet = (EditText) twitter.findViewById(R.id.tweetEdit);
        // 130 characters leave 10 of 140 in the counter; 150 typed characters are cut back to 140,
        // and the counter then shows 0.
        tweet.setText("x".repeat(130));
        assertEquals("10", text(twitter, R.id.tweetCount));
        tweet.setText("y".repeat(150));
        assertEquals("y".repeat(140), tweet.getText().toString());
        assertEquals("0", text(twitter, R.id.tweetCount));
    }

    @Test
    public void tweetReachesTwitterAndClosesDialog() {
        TwitterDialog twitter = openTwitter();
        // Signing in as goto_tester lets the last recorded update be matched to this account.
        signIn(twitter, "goto_tester", "s3cret-pass");
        ((EditText) twitter.findViewById(R.id.tweetEdit)).setText("Trying the GOTO lock screen & liking it");
        twitter.findViewById(R.id.tweetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each TwitterStub.UPDATES entry holds a screen name and a text; the newest is the last
        // one.
        String[] update = TwitterStub.UPDATES.get(TwitterStub.UPDATES.size() - 1);
        assertEquals("goto_tester", update[0]);
        assertEquals("Trying the GOTO lock screen & liking it", update[1]);
        // A tweet that reaches the server finishes the activity.
        assertTrue(twitter.isFinishing());
    }

    @Test
    public void tweetRefusedByTwitterShowsFailureAndStays() {
        // A token Twitter does not know (revoked, say) is still kept from an earlier sign-in.
        prefs.edit().putString("TwitterAccessToken", "1001-revoked")
                .putString("TwitterAccessSecretToken", "secret")
                .putString("TwitterScreenName", "LockFan").commit();
        // Counting the updates first shows that the refused tweet added none.
        int updates = TwitterStub.UPDATES.size();
        TwitterDialog twitter = openTwitter();
        ((EditText) twitter.findViewById(R.id.tweetEdit)).setText("Not going out");
        twitter.findViewById(R.id.tweetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(twitter.getString(R.string.twitter_update_failed_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(twitter.isFinishing());
        assertEquals(updates, TwitterStub.UPDATES.size());
        // The typed text is kept in the field after the failure.
        assertEquals("Not going out", ((EditText) twitter.findViewById(R.id.tweetEdit)).getText().toString());
    }

    @Test
    public void twitterNotYouForgetsTokens() {
        TwitterDialog twitter = openTwitter();
        signIn(twitter, "LockFan", "opensesame");
        // Not you clears all three stored keys and returns to the sign-in form, and the next
        // TwitterDialog opened also starts on the form.
        twitter.findViewById(R.id.twitterNotYou).performClick();
        assertNotNull(twitter.findViewById(R.id.usernameEdit));
        assertNull(prefs.getString("TwitterAccessToken", null));
        assertNull(prefs.getString("TwitterAccessSecretToken", null));
        assertNull(prefs.getString("TwitterScreenName", null));
        assertNotNull(openTwitter().findViewById(R.id.signInButton));
    }

    @Test
    public void facebookLogsInKeepsSessionAndPosts() throws Exception {
        // On the first open with no stored token, the activity logs in and stores a token together
        // with an expiry time in the future.
        FacebookDialog facebook = Robolectric.buildActivity(FacebookDialog.class).setup().get();
        String token = prefs.getString("FacebookAccessToken", null);
        assertNotNull(token);
        assertTrue(prefs.getLong("FacebookAccessExpires", 0) > System.currentTimeMillis());

        // A second open keeps the same token, so a stored valid session is reused rather than
        // replaced.
        facebook = Robolectric.buildActivity(FacebookDialog.class).setup().get();
        assertEquals(token, prefs.getString("FacebookAccessToken", null));

        // The index is taken before sharing because POSTS is static and still holds requests from
        // earlier tests.
        int posts = AsyncFacebookRunner.POSTS.size();
        ((EditText) facebook.findViewById(R.id.fbEdit)).setText("Lock screen of the week");
        facebook.findViewById(R.id.shareButton).performClick();
        // AsyncFacebookRunner answers on a new plain Thread, not on the AsyncTask executor. The
        // test therefore polls up to 100 times at 20 ms, about two seconds in all, for the
        // activity to finish.
        for (int i = 0; i < 100 && !facebook.isFinishing(); i++) {
            Thread.sleep(20);
        }
        // Idling afterwards delivers anything the listener posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // The runner copies the parameters and adds path and method keys, so this entry carries
        // me/feed, POST and the typed message.
        Bundle post = AsyncFacebookRunner.POSTS.get(posts);
        assertEquals("me/feed", post.getString("path"));
        assertEquals("POST", post.getString("method"));
        assertEquals("Lock screen of the week", post.getString("message"));
        assertTrue(facebook.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookExpiredSessionLogsInAgain() {
        // An expiry one second in the past forces a new login on open, which replaces old-token
        // with a token that expires in the future.
        prefs.edit().putString("FacebookAccessToken", "old-token")
                .putLong("FacebookAccessExpires", System.currentTimeMillis() - 1000).commit();
        Robolectric.buildActivity(FacebookDialog.class).setup();
        assertNotEquals("old-token", prefs.getString("FacebookAccessToken", null));
        assertTrue(prefs.getLong("FacebookAccessExpires", 0) > System.currentTimeMillis());
    }

    /** Clicks Settings' tell-a-friend row as a user would and returns the dialog it shows. */
    private static Dialog openTellAFriend(Settings settings) {
        // Clicks the preference with key TellAFriendPref, then takes whatever dialog was shown
        // last and requires it to be showing.
        Phone.tapPreference(settings, "TellAFriendPref");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static TwitterDialog openTwitter() {
        // setup runs the activity through creation to resume and visible, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(TwitterDialog.class).setup().get();
    }

    private static void signIn(TwitterDialog twitter, String user, String password) {
        ((EditText) twitter.findViewById(R.id.usernameEdit)).setText(user);
        ((EditText) twitter.findViewById(R.id.passwordEdit)).setText(password);
        twitter.findViewById(R.id.signInButton).performClick();
        // Idling runs what sign-in posted to the main thread; with setUp's inline executor, the
        // background part has already run by then.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // current layout lacks that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
