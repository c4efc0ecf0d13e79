package com.landarix.LockScreen;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvaza.cropimage.CropImage;

import java.io.File;
import java.util.List;

// Handles the settings screen.
public class Settings extends PreferenceActivity {

	// Used for visually selecting app shortcuts.
	private ResolveInfo[] resolveInfoArray;

	// Constants used for specifying request types.
	private static final int REQUEST_GET_BITMAP_URL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// Handle if the user wants to enable Goto.
		Preference enableGoto = findPreference("enableGotoPref");
		enableGoto
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						SharedPreferences prefs = getSharedPreferences(
								"com.landarix.LockScreen_preferences", 0);
						// The click listener runs after the checkbox has already stored its new
						// value, so this reads the state the user just chose; true is only the
						// fallback when the key is absent.
						boolean shouldStartService = prefs.getBoolean(
								"enableGotoPref", true);
						Intent lockIntent = new Intent();
						ComponentName component = new ComponentName(
								getApplicationContext().getPackageName(),
								Goto.class.getName());
						lockIntent.setComponent(component);
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// Enabling opens the Goto activity rather than starting the service
						// directly; disabling stops the service here.
						if (shouldStartService) {
							startActivity(lockIntent);
						} else {
							stopService(new Intent(
									getApplicationContext(),
									com.landarix.LockScreen.GotoService.class));
						}
						return true;
					}
				});

		// Handle if the user wants to enable weather updates.
		// Start / stop the location updates and the weather update alarm.
		Preference enableWeatherUpdates = findPreference("enableWeatherPref");
		enableWeatherUpdates
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						SharedPreferences prefs = getSharedPreferences(
								"com.landarix.LockScreen_preferences", 0);
						boolean shouldEnableWeatherUpdates = prefs.getBoolean(
								"enableWeatherPref", true);
						if (shouldEnableWeatherUpdates) {
							GotoService
									.startLocationUpdates(getApplicationContext());

							// Manually send a broadcast to update the weather.
							if (Location
									.getGPS(getApplicationContext()) != null) {
								Intent weatherUpdateIntent = new Intent(
										getApplicationContext(),
										WeatherUpdateAlarmReceiver.class);
								sendBroadcast(weatherUpdateIntent);
							}
						} else {
							GotoService
									.stopLocationUpdates(getApplicationContext());

							Intent intent = new Intent(getApplicationContext(),
									WeatherUpdateAlarmReceiver.class);
							// The intent, request code 0 and flags must match the ones used when
							// the alarm was scheduled, or the lookup yields a different
							// PendingIntent and cancel leaves the alarm running.
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(getApplicationContext(), 0,
											intent, 0);
							AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							am.cancel(pendingIntent);
						}

						return true;
					}
				});

		// Handle running the settings wizard.
		Preference settingsWizard = findPreference("settingsWizardPref");
		settingsWizard
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						Intent intent = new Intent(
								getApplicationContext(),
								com.landarix.LockScreen.SetupWizard1.class);
						startActivity(intent);
						return true;
					}
				});

		// Handle if the user wants to rate the app.
		Preference rateApp = findPreference("RateAppPref");
		rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
				Intent rateApp = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.landarix.LockScreen"));

				// Without a market app to handle the link, the click does nothing rather than
				// crashing the settings screen.
				try {
					Settings.this.startActivity(rateApp);
				} catch (ActivityNotFoundException e) {
					// no op
				}

				return true;
			}
		});

		// Handle if the user wants to tell a friend.
		Preference tellFriend = findPreference("TellAFriendPref");
		tellFriend
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						TellAFriend.showDialog(Settings.this);
						return true;
					}
				});

		// Handle if the user edits their name, and show a toast notification.
		EditTextPreference ownerNamePreference = (EditTextPreference) findPreference("ownerNamePref");
		ownerNamePreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference arg0,
							Object arg1) {
						// Display a notification after the name has been
						// saved.
						Toast toast = Toast
								.makeText(getBaseContext(),
										getString(R.string.toastOwnerNameSaved),
										Toast.LENGTH_LONG);
						toast.show();
						return true;
					}
				});

		// Handle if the user chooses a different messaging shortcut.
		Preference messagingShortcut = findPreference("chooseMessagingShortcutPref");
		messagingShortcut
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						// Create a set of SMS intents to search for resolve
						// info to display in the dialog.
						Intent smsIntent = new Intent(Intent.ACTION_VIEW, null);
						smsIntent.setData(Uri.parse("sms:"));
						smsIntent.addCategory(Intent.CATEGORY_DEFAULT);

						showAppChooserDialog(
								smsIntent,
								R.string.dialog_choose_messaging_app_title,
								"MessagingApp");

						return true;
					}
				});

		// Handle if the user chooses a different call log shortcut.
		Preference callLogShortcut = findPreference("chooseCallLogShortcutPref");
		callLogShortcut
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						// Create a set of Call log intents to search for
						// resolve info to display in the dialog.
						Intent callLogIntent = new Intent(Intent.ACTION_VIEW,
								null);
						callLogIntent.setType("vnd.android.cursor.dir/calls");

						showAppChooserDialog(
								callLogIntent,
								R.string.dialog_choose_call_log_app_title,
								"CallLogApp");
						return true;
					}
				});

		// Handle if the user chooses a different gmail shortcut
		Preference gMailShortcut = findPreference("chooseGMailShortcutPref");
		gMailShortcut
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						// Create SEND intents for Gmail.
						Intent gMailIntent = new Intent(Intent.ACTION_SEND,
								null);
						gMailIntent.addCategory(Intent.CATEGORY_DEFAULT);
						gMailIntent.setType("text/plain");

						showAppChooserDialog(
								gMailIntent,
								R.string.dialog_choose_gmail_app_title,
								"GMailApp");
						return true;
					}
				});

		// Handle if the user wants to choose their own background.
		Preference backgroundPreference = findPreference("chooseBackgroundPref");
		backgroundPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						String state = Environment.getExternalStorageState();
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							Intent background = null;
							File root = Environment
									.getExternalStorageDirectory();
							// The full storage path, so the file is found wherever the working
							// directory is; onActivityResult rebuilds the same string and must stay
							// in step with it.
							final File samsungPath = new File(root.getPath()
									+ "/Android/data/com.landarix.LockScreen/files");
							try {
								samsungPath.mkdirs();
							} catch (Exception e) {
								e.printStackTrace();
								return true;
							}
							// Get the screen dimensions for later.
							DisplayMetrics metrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									metrics);
							int currentWidth = metrics.widthPixels;
							int currentHeight = metrics.heightPixels;

							// Build.VERSION.SDK is a string; 8 is the API level where the two
							// branches part.
							if (Integer.parseInt(Build.VERSION.SDK) < 8) {
								background = new Intent(
										Intent.ACTION_GET_CONTENT);
								background.setType("image/*");
								background.putExtra("crop", "true");
								background.putExtra("outputX", currentWidth);
								background.putExtra("outputY", currentHeight);
								// Passing the pixel sizes as the aspect values keeps the crop box
								// in the screen's shape, e.g. 480 by 800 gives a 3:5 box.
								background.putExtra("aspectX", currentWidth);
								background.putExtra("aspectY", currentHeight);
								background.putExtra("scale", true);
								background
										.putExtra("noFaceDetection", true);
								background
										.putExtra("setWallpaper", false);
								background.putExtra("output", Uri
										.parse("file:///" + samsungPath + "/"
												+ "GOTOBkg"));
							} else {
								// Look for apps that can pick images; if there
								// are none, fall back to the generic crop intent.
								Intent samsungApps = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
								PackageManager packageManager = getPackageManager();
								List<ResolveInfo> activities = packageManager.queryIntentActivities(samsungApps, 0);
								// The flag is true when no app answers ACTION_PICK, and only then
								// is the generic crop intent used; otherwise the bundled CropImage
								// activity is started.
								boolean hasNoImagePicker = activities.isEmpty();
								if (hasNoImagePicker) {
									background = new Intent(Intent.ACTION_GET_CONTENT);
									background.setType("image/*");
									background.putExtra("crop", "true");
									background.putExtra("outputX", currentWidth);
									background.putExtra("outputY", currentHeight);
									background.putExtra("aspectX", currentWidth);
									background.putExtra("aspectY", currentHeight);
									background.putExtra("scale", true);
									background.putExtra("noFaceDetection", true);
									background.putExtra("setWallpaper", false);
									background.putExtra("output", Uri.parse("file:///" + samsungPath + "/" + "GOTOBkg"));
								}
								else {
									background = new Intent(Settings.this, CropImage.class); // Bundled crop activity.
									background.putExtra("crop", "true");
									background.putExtra("outputX", currentWidth);
									background.putExtra("outputY", currentHeight);
									background.putExtra("aspectX", currentWidth);
									background.putExtra("aspectY", currentHeight);
									background.putExtra("scale", true);
									background.putExtra("noFaceDetection", true);
									background.putExtra("setWallpaper", false);
									// Here the output is a plain path string, not a Uri; the
									// result comes back through the returned intent's action,
									// which onActivityResult reads.
									background.putExtra("return-data", false); 
									File root2 = Environment.getExternalStorageDirectory();
									String filePathname = root2.getPath() + "/Android/data/com.landarix.LockScreen/files/GOTOBkg";
									background.putExtra("output", filePathname);
								}
							}

							// Both catches swallow failures, so if no activity can start the click
							// silently does nothing.
							try {
								startActivityForResult(background,
										REQUEST_GET_BITMAP_URL);
							} catch (ActivityNotFoundException e) {
								// no op
							} catch (Exception e) {
								// no op
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									Settings.this);
							builder.setIcon(R.drawable.icon);
							builder.setTitle(R.string.cannot_write_to_storage);
							builder.setMessage(R.string.verify_external_storage);
							builder.setPositiveButton(R.string.okay,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							builder.setCancelable(false);
							builder.show();
						}
						return true;
					}
				});

		// Handle if the user wants to reset the background to Theme.
		Preference resetBackgroundPreference = findPreference("resetBackgroundPref");
		resetBackgroundPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference arg0) {
						// Clear the saved background URI.
						SharedPreferences prefs = getSharedPreferences(
								"com.landarix.LockScreen_preferences", 0);
						SharedPreferences.Editor editor = prefs.edit();
						// Storing null clears the custom background so the theme background is
						// used; the toast shows only if the commit succeeded.
						editor.putString("BackgroundUriString", null);
						boolean wasSaved = editor.commit();
						if (wasSaved == true) {
							// Display a notification after the background has
							// been reset.
							Toast toast = Toast
									.makeText(
											getBaseContext(),
											getString(R.string.toastBackgroundReset),
											Toast.LENGTH_LONG);
							toast.show();
						}
						return true;
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GET_BITMAP_URL:
			if (resultCode == RESULT_OK) {
				// Must take the same branch as the request: on older devices the image was written
				// to the fixed path given as "output", so that path is saved without reading data.
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
					// Build the path of the cropped image within external storage.
					File root = Environment.getExternalStorageDirectory();
					final File samsungPath = new File(root.getPath()
							+ "/Android/data/com.landarix.LockScreen/files");
					String filePathname = "file:///" + samsungPath + "/"
							+ "GOTOBkg";
					SharedPreferences prefs = getSharedPreferences(
							"com.landarix.LockScreen_preferences", 0);
					// Removed first: an unchanged value would not reach Goto's listener.
					prefs.edit().remove("BackgroundUriString").commit();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("BackgroundUriString", filePathname);
					editor.commit();
					// Display a notification after the background has been
					// saved.
					Toast toast = Toast
							.makeText(
									getBaseContext(),
									getString(R.string.toastBackgroundSet),
									Toast.LENGTH_LONG);
					toast.show();
				} else {
					// On newer devices the crop activity reports the written path in the action
					// field; a null action leaves the saved background unchanged.
					String filePathname = data.getAction();
					if (filePathname != null) {
						SharedPreferences prefs = getSharedPreferences(
								"com.landarix.LockScreen_preferences", 0);
						prefs.edit().remove("BackgroundUriString").commit();
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("BackgroundUriString", "file:///" + filePathname);
						editor.commit();
						// Display a notification after the background has been saved.
						Toast toast = Toast.makeText(getBaseContext(),getString(R.string.toastBackgroundSet), Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// Central dialog to display items for choosing shortcuts.
	private void showAppChooserDialog(Intent pmIntent,
			int dialogParameterResourceId, final String sharedPreferenceString) {
		// Find the activities matching the intent to display in the dialog.
		List<ResolveInfo> resolveList = getPackageManager()
				.queryIntentActivities(pmIntent, 0);
		// The array is shared with AppInfoAdapter and the item listener, so it must be filled
		// before the adapter is built; a second chooser would overwrite it.
		resolveInfoArray = resolveList
				.toArray(new ResolveInfo[resolveList.size()]);

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.app_listview);
		dialog.setTitle(getString(dialogParameterResourceId));
		dialog.setCanceledOnTouchOutside(true);

		ListView shortcutListView = (ListView) dialog
				.findViewById(R.id.shortcutListView);
		shortcutListView.setAdapter(new AppInfoAdapter());
		shortcutListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same array the adapter shows, which stays in
						// place while the dialog is open.
						ResolveInfo resolveInfo = resolveInfoArray[position];
						if (resolveInfo != null) {
							String packageName = resolveInfo.activityInfo.packageName;
							SharedPreferences prefs = getSharedPreferences(
									"com.landarix.LockScreen_preferences", 0);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(sharedPreferenceString,
									packageName);
							// The array is dropped before dismissing; only the dismiss uses it
							// afterwards, through neither the adapter nor the listener.
							resolveInfoArray = null;
							dialog.dismiss();
							// The preference key is the one the caller passed in, so each shortcut
							// chooser writes its own entry.
							boolean didCommit = editor.commit();
							if (didCommit == true) {
								Toast toast = Toast
										.makeText(
												getBaseContext(),
												getString(R.string.toast_shortcut_pref_saved),
												Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}
				});
		dialog.show();
	}

	// Associate the apps to an array adapter so they can be displayed in the
	// dialog.
	private class AppInfoAdapter extends ArrayAdapter<ResolveInfo> {
		AppInfoAdapter() {
			super(Settings.this, R.layout.app_listview_row, resolveInfoArray);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused.
			View row = getLayoutInflater().inflate(R.layout.app_listview_row,
					parent, false);
			ImageView icon = (ImageView) row.findViewById(R.id.app_listview_icon);
			TextView label = (TextView) row.findViewById(R.id.app_listview_label);
			icon.setBackgroundDrawable(getPackageManager()
					.getApplicationIcon(resolveInfoArray[position].activityInfo.applicationInfo));
			label.setText(getPackageManager().getApplicationLabel(
					resolveInfoArray[position].activityInfo.applicationInfo));
			return (row);
		}
	}
}
