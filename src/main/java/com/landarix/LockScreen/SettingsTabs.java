/*
 * Runs a three-tab panel (owner, weather, about) inside an already inflated view. The constructor
 * marks the owner tab selected, hides the other two frames and registers this object as the click
 * listener of all three tabs. onClick swaps tab backgrounds and frame visibility, starting the
 * about flipper when the about tab is shown and stopping it for the other two. The flipper is
 * driven by a Timer thread that posts flipRunnable to the UI thread, so flipTimer, isFlipping and
 * titleFlipper are shared between the click handler, the timer and the UI thread.
 */
package com.landarix.LockScreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsTabs implements View.OnClickListener {
	// The time between flips in the about section.
	private static final int CREDITS_FLIP_INTERVAL = 5000;

	private Activity activity = null;
	private ViewFlipper titleFlipper = null;
	private Timer flipTimer = null;
	private boolean isFlipping = false;
	/**
	 * Runs on the UI thread through runOnUiThread; the isFlipping check drops a tick that was
	 * already queued when stopAboutAnimation cleared the flag.
	 */
	private Runnable flipRunnable = new Runnable() {
		public void run() {
			// Show the next item in the "about" information.
			if (isFlipping)
				titleFlipper.showNext();
		}
	};

	public SettingsTabs(Activity activity_, View inflatedView_) {
		activity = activity_;
		inflatedView_.findViewById(R.id.ownerTab).setBackgroundResource(
				R.drawable.tabbkgleftselected);
		inflatedView_.findViewById(R.id.weatherTabFrame).setVisibility(
				View.INVISIBLE);
		inflatedView_.findViewById(R.id.aboutTabFrame).setVisibility(
				View.INVISIBLE);
		inflatedView_.findViewById(R.id.ownerTab).setOnClickListener(this);
		inflatedView_.findViewById(R.id.weatherTab).setOnClickListener(this);
		inflatedView_.findViewById(R.id.aboutTab).setOnClickListener(this);
		titleFlipper = (ViewFlipper) inflatedView_
				.findViewById(R.id.titleFlipper);
	}

	public void onClick(View view) {
		// Tab lookups go through the grandparent of the clicked tab, so the tabs and all three
		// frames must sit under that same ancestor or findViewById returns null.
		ViewGroup parent1 = (ViewGroup) view.getParent();
		ViewGroup parent2 = (ViewGroup) parent1.getParent();
		switch (view.getId()) {
		case R.id.ownerTab:
			view.setBackgroundResource(R.drawable.tabbkgleftselected);
			parent2.findViewById(R.id.weatherTab).setBackgroundResource(
					R.drawable.tabbkg);
			parent2.findViewById(R.id.aboutTab).setBackgroundResource(
					R.drawable.tabbkgright);
			parent2.findViewById(R.id.ownerTabFrame).setVisibility(
					View.VISIBLE);
			parent2.findViewById(R.id.weatherTabFrame).setVisibility(
					View.INVISIBLE);
			parent2.findViewById(R.id.aboutTabFrame).setVisibility(
					View.INVISIBLE);
			// Finish the about animation.
			stopAboutAnimation();
			break;
		case R.id.weatherTab:
			view.setBackgroundResource(R.drawable.tabbkgselected);
			parent2.findViewById(R.id.ownerTab).setBackgroundResource(
					R.drawable.tabbkgleft);
			parent2.findViewById(R.id.aboutTab).setBackgroundResource(
					R.drawable.tabbkgright);
			parent2.findViewById(R.id.weatherTabFrame).setVisibility(
					View.VISIBLE);
			parent2.findViewById(R.id.ownerTabFrame).setVisibility(
					View.INVISIBLE);
			parent2.findViewById(R.id.aboutTabFrame).setVisibility(
					View.INVISIBLE);
			// Finish the about animation.
			stopAboutAnimation();
			break;
		case R.id.aboutTab:
			view.setBackgroundResource(R.drawable.tabbkgrightselected);
			parent2.findViewById(R.id.ownerTab).setBackgroundResource(
					R.drawable.tabbkgleft);
			parent2.findViewById(R.id.weatherTab).setBackgroundResource(
					R.drawable.tabbkg);
			parent2.findViewById(R.id.aboutTabFrame).setVisibility(
					View.VISIBLE);
			parent2.findViewById(R.id.ownerTabFrame).setVisibility(
					View.INVISIBLE);
			parent2.findViewById(R.id.weatherTabFrame).setVisibility(
					View.INVISIBLE);
			// Start the about animation.
			startAboutAnimation();
			break;
		}
	}

	// Function that initiates the thread to flip through about information.
	public void startAboutAnimation() {
		isFlipping = true;
		// The null check keeps a single timer when the about tab is clicked again while already
		// showing. With delay 0 the first flip happens at once, then every CREDITS_FLIP_INTERVAL
		// ms.
		if (flipTimer == null) {
			flipTimer = new Timer("CreditsTimer");
			TimerTask flipTask = new TimerTask() {
				@Override
				public void run() {
					activity.runOnUiThread(flipRunnable);
				}
			};
			flipTimer.scheduleAtFixedRate(flipTask, 0, CREDITS_FLIP_INTERVAL);
		}
	}

	// Function that ends the about thread.
	public void stopAboutAnimation() {
		isFlipping = false;
		if (flipTimer != null) {
			// A cancelled Timer cannot be scheduled again, so it is cleared here and
			// startAboutAnimation builds a new one next time.
			flipTimer.cancel();
			flipTimer = null;
			// Return to the original (first) about information row.
			titleFlipper.setDisplayedChild(0);
		}
	}
}
