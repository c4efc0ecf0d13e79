/*
 * Snaps a seek bar to three ringer positions: normal, vibrate and silent. A touch starts a drag
 * only when it lands on the thumb, and moves reach the seek bar only during that drag. On release
 * the progress snaps to one of three stops, the thumb drawable level is set to match, and the
 * registered listener is told. setPosition moves the slider from code without notifying the
 * listener.
 */
package com.landarix.LockScreen;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RingerSlider extends SeekBar {

	public static final int POSITION_NORMAL = 0;
	public static final int POSITION_VIBRATE = 1;
	public static final int POSITION_SILENT = 2;
	
	/**
	 * Progress runs from 0 to 166, so the bands split at 55 and 110 and the middle stop is 83.
	 */
	private static final int MAX_PROGRESS = 166;
	private static final int ONE_THIRD = MAX_PROGRESS / 3;
	private static final int TWO_THIRDS = ONE_THIRD * 2;
	private static final int ONE_HALF = MAX_PROGRESS / 2;
	
	private OnRingerSliderChangeListener onRingerSliderChangeListener;
	
	private Drawable thumb = null;
	private int thumbHalfWidth = 0;
	/**
	 * True only from a down inside the thumb until the next action that is not a move; moves
	 * outside a drag are ignored.
	 */
	private boolean isDragging = false;
	/**
	 * Holds one of the POSITION_ constants; it starts at normal and is updated by release snapping
	 * and by setPosition.
	 */
	private int currentPosition = 0;
	
	/**
	 * Thumb drawable level shown while dragging; levels 0 to 2 match the three positions.
	 */
	private final int THUMB_DRAGGING = 3;
    final float scale = getContext()
    .getResources().getDisplayMetrics().density;
	
	public RingerSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Each constructor sets the same range, thumb and empty track; the thumb goes through the
		// overridden setThumb so its half width is recorded.
		setMax(MAX_PROGRESS);
		setThumb(getResources().getDrawable(R.drawable.ringerthumbs));
		setProgressDrawable(null);
		setThumbOffset(0);
	}
	
	public RingerSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setMax(MAX_PROGRESS);
		setThumb(getResources().getDrawable(R.drawable.ringerthumbs));
		setProgressDrawable(null);
		setThumbOffset(0);
	}
	
	public RingerSlider(Context context) {
		super(context);
		
		setMax(MAX_PROGRESS);
		setThumb(getResources().getDrawable(R.drawable.ringerthumbs));
		setProgressDrawable(null);
		setThumbOffset(0);
	}

	public void registerListener(OnRingerSliderChangeListener ringerListener) {
		onRingerSliderChangeListener = ringerListener;
	}
	
	public void unregisterListener() {
		onRingerSliderChangeListener = null;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean bResult = true;
		final int action = event.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			
			//Check if location within the seekbar thumb, whose bounds are inside the padding
			Rect bounds = this.thumb.getBounds();
			// Thumb bounds are relative to the padded area, so the touch point is shifted by the
			// padding and the thumb offset before the test.
			int x = (int)event.getX() - getPaddingLeft() + getThumbOffset();
			int y = (int)event.getY() - getPaddingTop();
			
			// A down outside the thumb still returns true, which consumes the gesture without
			// moving the progress.
			if (bounds.contains(x, y)) {
				//Set flag to dragging
				isDragging = true;
				//Set thumb drawable to dragging state
				thumb.setLevel(THUMB_DRAGGING);
				//Set progress on seekbar
				bResult = super.onTouchEvent(event);
			}
			
		} else if (action == MotionEvent.ACTION_MOVE) {
				if (isDragging == true) {
					//Set progress on seekbar
					bResult = super.onTouchEvent(event);
				}
			
		} else {
			// Any action other than down or move, such as up or cancel, ends the drag here.
			if (isDragging == true) {
				// The seek bar ends its own drag (pressed state, stop-tracking callback) first.
				super.onTouchEvent(event);
				int progress = getProgress();
				
				//Check progress and set thumb to nearest state
				if (progress < ONE_THIRD) {
					// Zero times the density plus 0.5 truncates to 0, so normal always snaps to
					// the start.
					int scaledpix =  (int) (0 * scale + 0.5f);
					setProgress(scaledpix);
					currentPosition = POSITION_NORMAL;
					thumb.setLevel(0);
					
					if (onRingerSliderChangeListener != null) 
						onRingerSliderChangeListener.onPositionChanged(this, POSITION_NORMAL);
				}
				else if (progress < (TWO_THIRDS + thumbHalfWidth)) {
					// Reached when progress is below 110 plus half the thumb width; a thumb 40
					// pixels wide gives 130, so a release at 120 snaps to 83.
					setProgress(ONE_HALF);
					currentPosition = POSITION_VIBRATE;
					thumb.setLevel(1);
					
					if (onRingerSliderChangeListener != null) 
						onRingerSliderChangeListener.onPositionChanged(this, POSITION_VIBRATE);
				}
				else {
					int scaledpix =  (int) (MAX_PROGRESS * scale + 0.5f);
					setProgress(scaledpix);
					currentPosition = POSITION_SILENT;
					thumb.setLevel(2);
					
					if (onRingerSliderChangeListener != null)
						onRingerSliderChangeListener.onPositionChanged(this, POSITION_SILENT);
				}
				
				
			}
			// Cleared for every such action, whether or not a drag was active.
			isDragging = false;
			bResult = true;
		}
		
		return bResult;
	}
	
	public void setPosition(int position) {
		// Repeating the current position does nothing, and values other than the three constants
		// are ignored.
		if (position != currentPosition) {
			if (position == POSITION_NORMAL) {
				setProgress(0);
				thumb.setLevel(0);
				currentPosition = position;
			} else if (position == POSITION_VIBRATE) {
				// The same place as a release in the vibrate band.
				setProgress(ONE_HALF);
				thumb.setLevel(1);
				currentPosition = position;
			} else if (position == POSITION_SILENT) {
				setProgress(MAX_PROGRESS);
				thumb.setLevel(2);
				currentPosition = position;
			}
		}
	}
	
	public void setThumb(Drawable d) {
		thumb = d;
		// Half the intrinsic width raises the vibrate band's upper bound in onTouchEvent.
		this.thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
		super.setThumb(this.thumb);
	}
	
	/**
	 * Called after each release snap with one of the POSITION_ constants.
	 */
	public interface OnRingerSliderChangeListener {
		void onPositionChanged(RingerSlider v, int position);
	}
	
}
