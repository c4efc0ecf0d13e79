package com.landarix.LockScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class NavigationBar extends View {
	final private float scale;
	public static final int WEATHER_SCREEN = 0,
							VOICE_SCREEN = 1,
							VOICE_SCREEN_UNLOCK = 2,
							TEXT_SCREEN = 3,
							TEXT_SCREEN_UNLOCK = 4,
							MAIL_SCREEN = 5,
							MAIL_SCREEN_UNLOCK = 6,
							HOME_SCREEN = 7,
							HOME_SCREEN_UNLOCK = 8,
							TOUCH_ARROW = 9;

	//Variable declaration section, most of these are self explanatory
	private int currentScreen, arrowStartX, arrowEndX, iconMoveDis, iconOffset, dimAlpha, dimBarAlpha, yoffset, callActiveX, callNum, textNum, mailNum, arrowY[],screenWidthToDip[],screenWidthToRegular[];
	private boolean active, onArrow, overMain, overMail, overText, overCall, overLock;
	private BitmapDrawable[] bar2, lock, mail, phone, text, arrow, whiteNum, blueNum;
	private AnimationObject arrowAnim,textAnim,mailAnim,callAnim,lockAnim,baseBarAnim,barAnim, textCountAnim, mailCountAnim, callCountAnim; 
	private AnimationObject textGAnim, mailGAnim, callGAnim, lockGAnim;
	private Handler handle;
	private Timer drawTimer;
	private TimerTask drawTask;
	private OnNavigationBarChangeListener onNavigationBarChangeListener;
	private boolean panelDirty, panelDirtyExit;
	private long panelStartTime, activeTime;
	private Canvas maskCanvas, canvasBuffer;
	private Bitmap bm, canvasBitmap;
	private PorterDuffXfermode SRC_OVER, DST_OUT;
	private Paint bitmapPaint, textPaint;
	private Rect r, mailGRect, lockGRect,textGRect,callGRect;
	public NavigationBar(Context context) {
		super(context);
		scale = getContext().getResources().getDisplayMetrics().density;
		initNavigationBar(context);
	}
	
	private void initNavigationBar(Context context){
		//set some of these values up:
		activeTime = 0;
		onArrow = false;
		active = false;
		overMain = true;
		panelDirty = false;
		panelDirtyExit = false;
		iconMoveDis = dipConvert(38);
		yoffset = dipConvert(51);
		dimAlpha = 180;
		dimBarAlpha = 125;
		int barWidth = 320;
		arrowY = new int[320];
		screenWidthToDip = new int[320];
		screenWidthToRegular = new int[dipConvert(barWidth)];
		bar2 = new BitmapDrawable[3];
		arrow = new BitmapDrawable[2];
		mail = new BitmapDrawable[15];
		phone = new BitmapDrawable[26];
		text = new BitmapDrawable[18];
		lock = new BitmapDrawable[3];
		blueNum = new BitmapDrawable[14];
		whiteNum = new BitmapDrawable[14];
		iconOffset = dipConvert(-2);
		arrowStartX = 3; arrowEndX = 254;
		panelStartTime = 0;

		//load the images for the arrow:
		arrow[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrow);
		arrow[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrow_s);

		//load the blue number for 0-9, plus, 1,2, and 3 digit blank files:
		blueNum[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_0);
		blueNum[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_1);
		blueNum[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_2);
		blueNum[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_3);
		blueNum[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_4);
		blueNum[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_5);
		blueNum[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_6);
		blueNum[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_7);
		blueNum[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_8);
		blueNum[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_9);
		blueNum[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_plus);
		blueNum[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_1digit);
		blueNum[12] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_2digit);
		blueNum[13] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.blue_notif_3digit);

		//load the white number for 0-9, plus, 1,2, and 3 digit blank files:
		whiteNum[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_0);
		whiteNum[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_1);
		whiteNum[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_2);
		whiteNum[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_3);
		whiteNum[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_4);
		whiteNum[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_5);
		whiteNum[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_6);
		whiteNum[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_7);
		whiteNum[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_8);
		whiteNum[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_9);
		whiteNum[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_plus);
		whiteNum[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_1digit);
		whiteNum[12] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_2digit);
		whiteNum[13] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.white_notif_3digit);

		//load the images for the text section:
		text[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat);
		text[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat2);
		text[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat3);
		text[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat4);
		text[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat5);
		text[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat6);
		text[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat7);
		text[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat8);
		text[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat9);
		text[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat10);
		text[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat11);
		text[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat12);
		text[12] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat13);
		text[13] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat14);
		text[14] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat15);
		text[15] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat16);
		//dull image drawn as the inactive shadow:
		text[16] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat_inactive);
		//glow image drawn into the moving bar mask:
		text[17] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.chat_inactive_glow);

		//load the images for the mail section:
		mail[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail);
		mail[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail2);
		mail[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail3);
		mail[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail4);
		mail[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail5);
		mail[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail6);
		mail[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail7);
		mail[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail8);
		mail[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail9);
		mail[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail10);
		mail[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail11);
		mail[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail12);
		mail[12] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail13);
		//dull image drawn as the inactive shadow:
		mail[13] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail_inactive);
		//glow image drawn into the moving bar mask:
		mail[14] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.mail_inactive_glow);

		//load the images for the lock section:
		lock[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.lock_active);
		//dull image drawn as the inactive shadow:
		lock[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.lock_inactive);
		//glow image drawn into the moving bar mask:
		lock[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.lock_inactive_glow);

		//load the images for the phone section:
		phone[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone);
		phone[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone2);
		phone[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone3);
		phone[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone4);
		phone[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone5);
		phone[5] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone6);
		phone[6] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone7);
		phone[7] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone8);
		phone[8] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone9);
		phone[9] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone10);
		phone[10] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone11);
		phone[11] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone12);
		phone[12] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone13);
		phone[13] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone14);
		phone[14] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone15);
		phone[15] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone16);
		phone[16] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone17);
		phone[17] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone18);
		phone[18] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone19);
		phone[19] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone20);
		phone[20] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone21);
		phone[21] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone22);
		phone[22] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone23);
		phone[23] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone24);
		//dull image drawn as the inactive shadow:
		phone[24] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone_inactive);
		//glow image drawn into the moving bar mask:
		phone[25] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.phone_inactive_glow);               

		//load the images for the base bar:
		bar2[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.slider_anim_00000);
		bar2[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.slider_anim_glow);
		bar2[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.slider_anim_mask);

		//create the bitmap and canvas that hold the mask for the bar animation:
		int width = bar2[0].getIntrinsicWidth(), height = bar2[0].getIntrinsicHeight();
		// The mask bitmap has the base bar's size. The moving mask and glow images are drawn into
		// it with x offsets, so they must fit its width.
		bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(bm);


		//creates a bitmap the width of the screen then sets this bitmap to have
		//transparent background and draws onto that canvas:

		canvasBitmap = Bitmap.createBitmap(dipConvert(320), dipConvert(155),Bitmap.Config.ARGB_8888);
		canvasBuffer = new Canvas(canvasBitmap);

		//usefull mode of drawing onto canvas objects:
		SRC_OVER = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

		//usefull mode of drawing onto canvas objects and cuts off holes:
		DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

		//create the first animation object that controls the movement of the
		//arrow start the arrow off at the end of the base bar:
		arrowAnim = new AnimationObject();
		//duration of the snap back motion:
		arrowAnim.setDurationXY(200);
		arrowAnim.setAnimationTypeXY(12);
		//duration of fadein:
		arrowAnim.setDurationAlpha(100);
		//init x and y settings:
		arrowAnim.initX(dipConvert(arrowStartX));
		//re-calc the Y value of the arrow
		arrowAnim.initY(dipConvert(circleCalculation((int) arrowAnim.getCurrentX())));

		//initial bounce-in for text left icon
		textAnim = new AnimationObject();
		textAnim.setDurationXY(400);
		textAnim.setDurationAlpha(300);
		textAnim.setDurationScale(400);
		textAnim.initScale(1);
		// Centres the icon on 25% of a 320-dp-wide bar. The phone, mail and lock icons use 50%,
		// 75% and 89%.
		textAnim.initX(dipConvert((int)((0.25*barWidth) - regularConvert((int)(text[0].getIntrinsicWidth()*textAnim.getCurrentScale())/2))));
		textAnim.initY(dipConvert(22));
		textAnim.initAlpha(0);
		textAnim.setTotalFrames(15);
		// Sequence length at 30 frames per second; for example, 15 frames gives 500 ms.
		textAnim.setDurationSequence((int)(((float)textAnim.getTotalFrames()/30f)*1000f));
		textAnim.setStateFrame(0);
		textAnim.setAnimationTypeXY(12);
		textAnim.setAnimationTypeSequence(13);
		textAnim.setAnimationTypeScale(12);
		textAnim.setAnimationTypeAlpha(13);
		textAnim.setRepeatSequence(false);

		//shadow of text icon:
		textGAnim = new AnimationObject();
		textGAnim.setDurationAlpha(450);
		textGAnim.initX(dipConvert((int)Math.round((0.25*barWidth) - regularConvert(text[text.length-2].getIntrinsicWidth()/2))+1));
		textGAnim.initY(dipConvert(36));
		textGAnim.initAlpha(255);

		//shadow of phone icon:
		callGAnim = new AnimationObject();
		callGAnim.setDurationAlpha(450);
		callGAnim.initX(dipConvert(((int)(0.5*barWidth) - regularConvert(phone[phone.length -2].getIntrinsicWidth()/2))));
		callGAnim.initY(dipConvert(30));
		callGAnim.initAlpha(255);

		//shadow of mail icon:
		mailGAnim = new AnimationObject();
		mailGAnim.setDurationAlpha(450);
		mailGAnim.initX(dipConvert((int)(0.75*barWidth) - regularConvert(mail[mail.length-2].getIntrinsicWidth()/2)));
		mailGAnim.initY(dipConvert(39));
		mailGAnim.initAlpha(255);

		//shadow of lock icon:
		lockGAnim = new AnimationObject();
		lockGAnim.setDurationAlpha(450);
		lockGAnim.initX(dipConvert((int)(0.89*barWidth) - regularConvert(lock[lock.length-2].getIntrinsicWidth()/2)));
		lockGAnim.initY(dipConvert(68));
		lockGAnim.initAlpha(255);

		//initial bounce-in for mail icon
		mailAnim = new AnimationObject();
		mailAnim.setDurationScale(400);
		mailAnim.setDurationXY(400);
		mailAnim.setDurationAlpha(300);
		mailAnim.setTotalFrames(12);
		mailAnim.setDurationSequence((int)(((float)mailAnim.getTotalFrames()/30f)*1000f));
		mailAnim.setStateFrame(0);
		mailAnim.initScale(1);
		mailAnim.initX(dipConvert((int)(0.75*barWidth) - regularConvert((int)(mail[0].getIntrinsicWidth()*mailAnim.getCurrentScale())/2)));
		mailAnim.initY(dipConvert(25));
		mailAnim.initAlpha(0);
		mailAnim.setAnimationTypeSequence(13);
		mailAnim.setAnimationTypeScale(12);
		mailAnim.setAnimationTypeXY(12);
		mailAnim.setRepeatSequence(false);

		//initial bounce icon for the phone 
		callAnim = new AnimationObject();
		callAnim.setDurationXY(400);
		callAnim.setDurationAlpha(300);
		callAnim.setDurationScale(400);
		callAnim.initScale(1);
		callAnim.setTotalFrames(23);
		callAnim.setDurationSequence((int)(((float)callAnim.getTotalFrames()/30f)*1000f));
		callAnim.initX(dipConvert((int)(0.5*barWidth) - regularConvert((int)(phone[0].getIntrinsicWidth()*callAnim.getCurrentScale())/2)));
		callAnim.initY(dipConvert(11));
		callAnim.initAlpha(dimAlpha);
		callAnim.setAnimationTypeXY(12);
		callAnim.setAnimationTypeSequence(13);
		callAnim.setAnimationTypeScale(12);
		callAnim.setAnimationTypeAlpha(13);
		callAnim.setRepeatSequence(false);
		callAnim.setStateFrame(0);

		//initial bounce icon for lock icon 
		lockAnim = new AnimationObject();
		lockAnim.setDurationXY(200);
		lockAnim.setDurationAlpha(300);
		lockAnim.initScale(1);
		lockAnim.initX(dipConvert((int)(0.89*barWidth)-regularConvert((int)(lock[0].getIntrinsicWidth()*lockAnim.getCurrentScale())/2)));
		lockAnim.setTotalFrames(1);
		lockAnim.setDurationSequence((int)(((float)lockAnim.getTotalFrames()/30f)*1000f));
		lockAnim.initY(dipConvert(68));
		lockAnim.initAlpha(0);
		lockAnim.setAnimationTypeAlpha(21);
		lockAnim.setAnimationTypeSequence(13);
		lockAnim.setAnimationTypeAlpha(13);

		//hold the code for the slow fade-in of the base-bar 
		baseBarAnim = new AnimationObject();
		baseBarAnim.initAlpha(242);
		baseBarAnim.setDurationAlpha(150);
		baseBarAnim.setFutureAlpha(255);
		// The base bar starts fading from 242 to 255 at construction time.
		baseBarAnim.setStartTimeAlpha(System.currentTimeMillis());
		baseBarAnim.setCurrentTimeAlpha(0);
		baseBarAnim.setAnimationTypeAlpha(21);

		//bar animation
		barAnim = new AnimationObject();
		barAnim.setTotalFrames(2);
		barAnim.setDurationXY(2000);
		barAnim.setStartTimeXY(System.currentTimeMillis());
		barAnim.setCurrentTimeXY(0);
		// The moving mask starts at the right edge of the bar and travels to x 0 over 2000 ms,
		// repeating after a 650 ms delay.
		barAnim.initX(dipConvert(320)-bar2[2].getIntrinsicWidth()); 
		barAnim.setFutureX(0); 
		barAnim.initY(0); 
		barAnim.initAlpha(0);
		barAnim.setDurationAlpha(450);
		barAnim.setFutureAlpha(dimBarAlpha);
		barAnim.setStartTimeAlpha(System.currentTimeMillis());
		barAnim.setCurrentTimeAlpha(0);
		barAnim.setAnimateAlpha(true);
		barAnim.setRepeatXYDelay(650);
		barAnim.setRepeatXY(true);
		barAnim.setAnimateXY(true);
		barAnim.setAnimationTypeAlpha(21);
		barAnim.setAnimationTypeXY(13);

		//animate the number up into icons (count-up)
		mailCountAnim = new AnimationObject();
		mailCountAnim.setDurationAlpha(800);
		mailCountAnim.setDurationXY(800);
		mailCountAnim.initAlpha(0);
		mailCountAnim.setAnimationTypeXY(12);

		callCountAnim = new AnimationObject();
		callCountAnim.setDurationAlpha(800);
		callCountAnim.setDurationXY(800);
		callCountAnim.initAlpha(0);
		callCountAnim.setAnimationTypeXY(12);

		textCountAnim = new AnimationObject();
		textCountAnim.setDurationAlpha(800);
		textCountAnim.setDurationXY(800);
		textCountAnim.initAlpha(0);
		textCountAnim.setAnimationTypeXY(12);

		//set the starting locations for navigation points:
		callActiveX = dipConvert((int) (160 - regularConvert((phone[0].getIntrinsicWidth()/2))));

		//set base variables for the number of items to display
		textNum = 0;
		mailNum = 0;
		callNum = 0;
		currentScreen = WEATHER_SCREEN;

		//create a standard rectangle that will be used to 
		//transform and hold the images lock, mail,text,call in place:
		r = new Rect();
		mailGRect = new Rect();
		textGRect = new Rect();
		callGRect = new Rect();
		lockGRect = new Rect();

		//place the 4 dull icons:
		lockGRect.left = (int)(lockGAnim.getCurrentX());
		lockGRect.right = lockGRect.left + lock[lock.length-2].getIntrinsicWidth();
		lockGRect.top = (int)(lockGAnim.getCurrentY());
		lockGRect.bottom = lockGRect.top + lock[lock.length-2].getIntrinsicHeight();
		mailGRect.left = (int)(mailGAnim.getCurrentX());
		mailGRect.right = mailGRect.left + mail[mail.length-2].getIntrinsicWidth();
		mailGRect.top = (int)(mailGAnim.getCurrentY());
		mailGRect.bottom = mailGRect.top + mail[mail.length-2].getIntrinsicHeight();
		textGRect.left = (int)(textGAnim.getCurrentX());
		textGRect.right = textGRect.left + text[text.length-2].getIntrinsicWidth();
		textGRect.top = (int)(textGAnim.getCurrentY());
		textGRect.bottom = textGRect.top + text[text.length-2].getIntrinsicHeight();
		callGRect.left = (int)(callGAnim.getCurrentX());
		callGRect.right = callGRect.left + phone[phone.length-2].getIntrinsicWidth();
		callGRect.top = (int)(callGAnim.getCurrentY());
		callGRect.bottom = callGRect.top + phone[phone.length-2].getIntrinsicHeight();

		//create a paint to perform bitmap tasks:
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(28);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,  Typeface.BOLD));

		createYPos();
		
		//this handler is used in the drawing process:
		handle = new Handler() {
			public void handleMessage(Message msg) {
				//get the message from the other thread to handle the view:
				if (msg.what == 1) {
					//invalidate the bitmap so that the ondraw function is run:
					NavigationBar.this.invalidate();
				}
			}
		};
		//if needed at startup time then load some of the associated assets
		loadAssets(context);
		//turn the system on:
		activate();
	}

	/**
	 * Fills three lookup tables so touch handling avoids float math. arrowY and screenWidthToDip
	 * are indexed by unscaled x from 0 to 319. screenWidthToRegular is indexed by pixel x up to
	 * the pixel width of 320 dip.
	 */
	public void createYPos(){
		for(int i = 0; i < 320; i++){
			arrowY[i] = dipConvert(circleCalculation(dipConvert(i)));
			screenWidthToDip[i] = dipConvert(i);
		}
		for(int i = 0; i < screenWidthToRegular.length; i++){
			screenWidthToRegular[i] = regularConvert(i);
		}
	}
	//if the need arises then call this function to have the arrow placed back on the center button:
	synchronized public void reset(){
		//set the arrow position to the startX location and animate to the Y value of calculated:
		arrowAnim.resetToState();
		arrowAnim.setAnimate(false);//make sure it isn't marked for animation:

		//reset all the icons to the state position:
		textAnim.resetToState();

		mailAnim.resetToState();
		mailAnim.setAlpha(0);

		callAnim.resetToState();

		lockAnim.resetToState();
		lockAnim.setAlpha(0);
		//reset all the shadow icons as well:
		textGAnim.resetToState();

		mailGAnim.resetToState();

		callGAnim.resetToState();

		lockGAnim.resetToState();

		//reset the count numbers;
		mailCountAnim.setY(0);
		textCountAnim.setY(0);
		mailCountAnim.setX(0);

		//reset the current screen position to Main:
		currentScreen = WEATHER_SCREEN;
		//send out the current page position update:
		onNavigationBarChangeListener.onPositionChanged(currentScreen);

		//mark the arrow as being over nothing:
		overText = false;
		overMail = false;
		overCall = false;
		onArrow = false;
	}

	//if the need arises then call this function to have the bar
	//moved back to its state position:
	synchronized public void resetBar(){
		barAnim.setAnimateXY(false);
		barAnim.setCurrentX(barAnim.getStateX());
		barAnim.setCurrentTimeXY(0);
	}



	//*DIP CONVERSION*//

	private int dipConvert(int dp){
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Pixels back to dp. The -0.5 followed by truncation rounds down, so the result can be one
	 * below the exact value; for example, 57 at density 1.5 gives 37, not 38.
	 */
	private int regularConvert(int dp){
		return (int) (dp/scale - 0.5f);
	}



	//*OVERRIDE METHODS*//

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}


	/**
	 * Takes the width straight from the measure spec
	 */
	private int measureWidth(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}
	/**
	 * Takes the height straight from the measure spec
	 */
	private int measureHeight(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int counterBack, counterShift;
		if (canvasBuffer != null && canvasBitmap!=null && bm!=null ){
			//make sure the canvas is zero'd out
			canvasBuffer.save();
			// The buffer is reused between frames, so it is cleared to transparent first.
			canvasBitmap.eraseColor(Color.TRANSPARENT);
			//move the canvas down to match the arrow line
			canvasBuffer.translate(0, yoffset);		

			// draw the base bar
			bitmapPaint.setAlpha((int)(baseBarAnim.getCurrentAlpha()));
			bitmapPaint.setXfermode(SRC_OVER);
			if (bar2[0] != null){
				canvasBuffer.drawBitmap(bar2[0].getBitmap(), 0 , 0, bitmapPaint);
			}
			/*
			 * Process the Text Icon
			 */
			//crash safe check
			if(text[textAnim.getCurrentFrame()]==null){
				textAnim.setAnimateSequence(false);
				textAnim.setCurrentFrame(0);
			}
			//use the values stored in textAnim and os references to the image
			//to draw and position the text icon:
			//set the dimensions for this particular image:
			r.left = (int) textAnim.getCurrentX();
			// override for width of image
			r.right = r.left +  text[textAnim.getCurrentFrame()].getIntrinsicWidth();
			// set the top position:
			r.top = (int) textAnim.getCurrentY();
			//override the height of the image:
			r.bottom = r.top + text[textAnim.getCurrentFrame()].getIntrinsicHeight(); 
			//set alpha factor of this drawn item
			bitmapPaint.setAlpha((int)textAnim.getCurrentAlpha());
			//draw the static icon with the modified settings:
			canvasBuffer.drawBitmap(text[textAnim.getCurrentFrame()].getBitmap(), null, r, bitmapPaint);
			if (textGAnim.getCurrentAlpha() > 0){
				//draw the shadow static icon with the modified settings:
				bitmapPaint.setAlpha((int)textGAnim.getCurrentAlpha());
				canvasBuffer.drawBitmap(text[text.length-2].getBitmap(), null, textGRect, bitmapPaint);
			}
			/*
			 * Process the Mail Icon
			 */
			//set up paint filter to include alpha factor:
			bitmapPaint.setAlpha((int) mailAnim.getCurrentAlpha());
			if(mail[mailAnim.getCurrentFrame()]==null){
				mailAnim.setAnimateSequence(false);
				mailAnim.setCurrentFrame(0);
			}
			//set the dimensions for this particular image:
			r.left = (int) mailAnim.getCurrentX();
			//override for width of image
			r.right = r.left + mail[mailAnim.getCurrentFrame()].getIntrinsicWidth();
			//set the top position:
			r.top = (int) mailAnim.getCurrentY();
			//override the height of the image:
			r.bottom = r.top + mail[mailAnim.getCurrentFrame()].getIntrinsicHeight();
			//draw the bitmap into the buffer canvas:
			canvasBuffer.drawBitmap(mail[mailAnim.getCurrentFrame()].getBitmap(), null, r, bitmapPaint);
			if (mailGAnim.getCurrentAlpha() > 0){
				//draw the shadow static icon with the modified settings:
				bitmapPaint.setAlpha((int)mailGAnim.getCurrentAlpha());
				canvasBuffer.drawBitmap(mail[mail.length-2].getBitmap(), null, mailGRect, bitmapPaint);
			}
			/*
			 * Process the phone icon
			 */
			//crash safe check
			if(phone[callAnim.getCurrentFrame()]==null){
				callAnim.setAnimateSequence(false);
				callAnim.setCurrentFrame(0);
			}
			//use the values stored in callAnim and os references to the image
			//to draw and position the phone icon:
			//set the dimensions for this particular image:
			r.left = (int) callAnim.getCurrentX();
			// override for width of image
			r.right = r.left + phone[callAnim.getCurrentFrame()].getIntrinsicWidth();
			// set the top position:
			r.top = (int) callAnim.getCurrentY();
			//override the height of the image:
			r.bottom = r.top + phone[callAnim.getCurrentFrame()].getIntrinsicHeight(); 
			//set alpha factor of this drawn item
			bitmapPaint.setAlpha((int)callAnim.getCurrentAlpha());
			//draw the icon with the modified settings:
			canvasBuffer.drawBitmap(phone[callAnim.getCurrentFrame()].getBitmap(), null, r, bitmapPaint);
			//draw shadow if needed:
			if (callGAnim.getCurrentAlpha() > 0){
				//draw the shadow static icon with the modified settings:
				bitmapPaint.setAlpha((int)callGAnim.getCurrentAlpha());
				canvasBuffer.drawBitmap(phone[phone.length-2].getBitmap(), null, callGRect, bitmapPaint);
			}
			/*
			 * Process the lock icon
			 */
			//crash safe check
			if(lock[lockAnim.getCurrentFrame()]==null){
				lockAnim.setAnimateSequence(false);
				lockAnim.setCurrentFrame(0);
			}
			//set the dimensions for this particular image:
			r.left = (int) lockAnim.getCurrentX();
			//override for width of image
			r.right = (int) (r.left + lock[lockAnim.getCurrentFrame()].getIntrinsicWidth());
			//set the top position:
			r.top = (int) lockAnim.getCurrentY();
			//override the height of the image:
			r.bottom = r.top + lock[lockAnim.getCurrentFrame()].getIntrinsicHeight();
			//set the alpha value of the image to paint:
			bitmapPaint.setAlpha((int) lockAnim.getCurrentAlpha());
			// draw the lock image into position:
			canvasBuffer.drawBitmap(lock[lockAnim.getCurrentFrame()].getBitmap(), null, r, bitmapPaint);
			if (lockGAnim.getCurrentAlpha() > 0){
				//draw the shadow static icon with the modified settings:
				bitmapPaint.setAlpha((int)lockGAnim.getCurrentAlpha());
				canvasBuffer.drawBitmap(lock[lock.length-2].getBitmap(), null, lockGRect, bitmapPaint);
			}

			/*draw the moving bar animation*/
			synchronized (this) {
				// Only drawn while the moving bar is visible and its images are loaded; the whole
				// block holds the lock so the timer cannot change barAnim halfway through.
				if (bar2[1] != null && bar2[2] != null && barAnim.getCurrentAlpha() > 0){
					//reset the mask bitmap back to fully transparent:
					bm.eraseColor(Color.TRANSPARENT);


					// draw the bitmap onto the image bitmap
					bitmapPaint.setAlpha((int)barAnim.getCurrentAlpha());
					bitmapPaint.setXfermode(SRC_OVER);
					// draw the glow layer (animation frame)
					maskCanvas.drawBitmap(bar2[1].getBitmap(), 0 , 0, bitmapPaint);


					// draw the glowing icons onto the glow layer

					if (callGAnim.getCurrentAlpha() > 180){
						bitmapPaint.setAlpha((int)callGAnim.getCurrentAlpha());
						maskCanvas.drawBitmap(phone[phone.length-1].getBitmap(), null, callGRect, bitmapPaint);
					}
					if (lockGAnim.getCurrentAlpha() > 180){
						bitmapPaint.setAlpha((int)lockGAnim.getCurrentAlpha());
						maskCanvas.drawBitmap(lock[lock.length-1].getBitmap(), null, lockGRect, bitmapPaint);
					}
					if (mailGAnim.getCurrentAlpha() > 180){
						bitmapPaint.setAlpha((int)mailGAnim.getCurrentAlpha());
						maskCanvas.drawBitmap(mail[mail.length-1].getBitmap(), null, mailGRect, bitmapPaint);
					}
					if (textGAnim.getCurrentAlpha() > 180){
						bitmapPaint.setAlpha((int)textGAnim.getCurrentAlpha());
						maskCanvas.drawBitmap(text[text.length-1].getBitmap(), null, textGRect, bitmapPaint);
					}
					bitmapPaint.setAlpha(255);

					// cut the moving mask out of the glow layer
					bitmapPaint.setXfermode(DST_OUT);
					maskCanvas.drawBitmap(bar2[2].getBitmap(), barAnim.getCurrentX(), 0, bitmapPaint);
					// draw the final layered and masked image
					bitmapPaint.setXfermode(SRC_OVER);
					// Switch back to SRC_OVER before compositing, since bitmapPaint is shared by every draw
					// call in this method.
					canvasBuffer.drawBitmap(bm, 0, 0, bitmapPaint);
				}
			}

			/*
			 * Process the text-number section
			 */
			//set the location based on the current position of the text icon
			int mainX = screenWidthToDip[32];
			int mainY = screenWidthToDip[10];
			int widthG, heightG;
			if (textNum > 0) {
				bitmapPaint.setAlpha((int)textCountAnim.getCurrentAlpha());
				// One digit goes on the single-digit badge (index 11); two digits go on the
				// two-digit badge (index 12). Counts of 99 and above draw nothing.
				if (textNum < 10) {
					widthG = (int) (textAnim.getCurrentX() + textCountAnim.getCurrentX() +mainX);
					if (overText) {;
					// Centres the digit on the badge: badge centre minus half the digit width.
					counterBack = ((blueNum[11].getIntrinsicWidth()/2) + widthG - blueNum[textNum].getIntrinsicWidth()/2);
					counterShift = screenWidthToDip[5];
					canvasBuffer.drawBitmap(blueNum[11].getBitmap(), (int)widthG,
							textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY , bitmapPaint);
					canvasBuffer.drawBitmap(blueNum[textNum].getBitmap(), counterBack,
							textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}else
					{
						counterBack = ((whiteNum[11].getIntrinsicWidth()/2) + widthG - whiteNum[textNum].getIntrinsicWidth()/2);
						counterShift = screenWidthToDip[4];
						canvasBuffer.drawBitmap(whiteNum[11].getBitmap(), (int)widthG,
								textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY , bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[textNum].getBitmap(), counterBack,
								textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}
				} else if (textNum < 99) {
					widthG = (int) (textAnim.getCurrentX() + textCountAnim.getCurrentX() + mainX);
					if (overText) {
						counterShift = screenWidthToDip[6];
						int counterShiftX = screenWidthToDip[2];
						// Tens and units digits. For example 42 gives 4 and 2, and the pair plus a
						// gap of counterShiftX is centred on the badge.
						int mainXBack = (textNum/10);
						int mainXFront = (textNum % 10);
						int combinedImageWidth = blueNum[mainXBack].getIntrinsicWidth() + counterShiftX + blueNum[mainXFront].getIntrinsicWidth();
						mainXBack = ((blueNum[12].getIntrinsicWidth()/2) + widthG - combinedImageWidth/2);
						canvasBuffer.drawBitmap(blueNum[12].getBitmap(), (int)widthG, textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY, bitmapPaint);
						canvasBuffer.drawBitmap(blueNum[(textNum/10)].getBitmap(), mainXBack, textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
						canvasBuffer.drawBitmap(blueNum[(textNum % 10)].getBitmap(), mainXBack + blueNum[(textNum/10)].getIntrinsicWidth() + counterShiftX, textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}else
					{
						counterShift = screenWidthToDip[4];
						int counterShiftX = screenWidthToDip[1];
						int mainXBack = (textNum/10);
						int mainXFront = (textNum % 10);
						int combinedImageWidth = whiteNum[mainXBack].getIntrinsicWidth() + counterShiftX + whiteNum[mainXFront].getIntrinsicWidth();
						mainXBack = (int) Math.round(((whiteNum[12].getIntrinsicWidth()/2) + widthG - combinedImageWidth/2));
						canvasBuffer.drawBitmap(whiteNum[12].getBitmap(), (int)widthG, textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY, bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[(textNum/10)].getBitmap(), mainXBack, textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[(textNum % 10)].getBitmap(), mainXBack + whiteNum[(textNum/10)].getIntrinsicWidth() + counterShiftX, textAnim.getCurrentY() + textCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}
				}
			}
			/*
			 * Process the phone-number section
			 */
			//set the location based on the current position of the phone icon
			mainX =  screenWidthToDip[45];
			mainY = screenWidthToDip[7];
			if (callNum > 0) {
				bitmapPaint.setAlpha((int)callCountAnim.getCurrentAlpha());
				if (callNum < 10) {
					widthG = (int) (callAnim.getCurrentX() + callCountAnim.getCurrentX() + mainX);
					if (overCall) {;
					counterBack = ((blueNum[11].getIntrinsicWidth()/2) + widthG - blueNum[callNum].getIntrinsicWidth()/2);
					counterShift = screenWidthToDip[5];
					canvasBuffer.drawBitmap(blueNum[11].getBitmap(), (int)widthG,
							callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY , bitmapPaint);
					canvasBuffer.drawBitmap(blueNum[callNum].getBitmap(), counterBack,
							callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}else
					{
						counterBack = ((whiteNum[11].getIntrinsicWidth()/2) + widthG - whiteNum[callNum].getIntrinsicWidth()/2);
						counterShift = screenWidthToDip[4];
						canvasBuffer.drawBitmap(whiteNum[11].getBitmap(), (int)widthG,
								callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY , bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[callNum].getBitmap(), counterBack,
								callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}
				} else if (callNum < 99) {
					widthG = (int) (callAnim.getCurrentX() + callCountAnim.getCurrentX() + mainX);
					if (overCall) {
						counterShift = screenWidthToDip[6];
						int counterShiftX = screenWidthToDip[2];
						int mainXBack = (callNum/10);
						int mainXFront = (callNum % 10);
						int combinedImageWidth = blueNum[mainXBack].getIntrinsicWidth() + counterShiftX + blueNum[mainXFront].getIntrinsicWidth();
						mainXBack = ((blueNum[12].getIntrinsicWidth()/2) + widthG - combinedImageWidth/2);
						canvasBuffer.drawBitmap(blueNum[12].getBitmap(), (int)widthG, callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY, bitmapPaint);
						canvasBuffer.drawBitmap(blueNum[(callNum/10)].getBitmap(), mainXBack, callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
						canvasBuffer.drawBitmap(blueNum[(callNum % 10)].getBitmap(), mainXBack + blueNum[(callNum/10)].getIntrinsicWidth() + counterShiftX, callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}else
					{
						counterShift = screenWidthToDip[4];
						int counterShiftX = screenWidthToDip[1];
						int mainXBack = (callNum/10);
						int mainXFront = (callNum % 10);
						int combinedImageWidth = whiteNum[mainXBack].getIntrinsicWidth() + counterShiftX + whiteNum[mainXFront].getIntrinsicWidth();
						mainXBack = (int) Math.round(((whiteNum[12].getIntrinsicWidth()/2) + widthG - combinedImageWidth/2));
						canvasBuffer.drawBitmap(whiteNum[12].getBitmap(), (int)widthG, callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY, bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[(callNum/10)].getBitmap(), mainXBack, callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[(callNum % 10)].getBitmap(), mainXBack + whiteNum[(callNum/10)].getIntrinsicWidth() + counterShiftX, callAnim.getCurrentY() + callCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}
				}
			}
			/*
			 * Process the mail-number section
			 */
			//set the location based on the current position of the mail icon
			mainX = screenWidthToDip[32];
			mainY =  screenWidthToDip[10];
			if (mailNum > 0) {
				bitmapPaint.setAlpha((int)mailCountAnim.getCurrentAlpha());
				if (mailNum < 10) {
					widthG = (int) (mailAnim.getCurrentX() + mailCountAnim.getCurrentX() + mainX);
					if (overMail) {;
					counterBack = ((blueNum[11].getIntrinsicWidth()/2) + widthG - blueNum[mailNum].getIntrinsicWidth()/2);
					counterShift = screenWidthToDip[5];
					canvasBuffer.drawBitmap(blueNum[11].getBitmap(), (int)widthG,
							mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY , bitmapPaint);
					canvasBuffer.drawBitmap(blueNum[mailNum].getBitmap(), counterBack,
							mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}else
					{
						counterBack = ((whiteNum[11].getIntrinsicWidth()/2) + widthG - whiteNum[mailNum].getIntrinsicWidth()/2);
						counterShift = screenWidthToDip[4];
						canvasBuffer.drawBitmap(whiteNum[11].getBitmap(), (int)widthG,
								mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY , bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[mailNum].getBitmap(), counterBack,
								mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}
				} else if (mailNum < 99) {
					widthG = (int) (mailAnim.getCurrentX() + mailCountAnim.getCurrentX() + mainX);
					if (overMail) {		
						counterShift = screenWidthToDip[6];
						int counterShiftX = screenWidthToDip[2];
						int mainXBack = (mailNum/10);
						int mainXFront = (mailNum % 10);
						int combinedImageWidth = blueNum[mainXBack].getIntrinsicWidth() + counterShiftX + blueNum[mainXFront].getIntrinsicWidth();
						mainXBack = ((blueNum[12].getIntrinsicWidth()/2) + widthG - combinedImageWidth/2);
						canvasBuffer.drawBitmap(blueNum[12].getBitmap(), (int)widthG, mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY, bitmapPaint);
						canvasBuffer.drawBitmap(blueNum[(mailNum/10)].getBitmap(), mainXBack, mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
						canvasBuffer.drawBitmap(blueNum[(mailNum % 10)].getBitmap(), mainXBack + blueNum[(mailNum/10)].getIntrinsicWidth() + counterShiftX, mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}else
					{
						counterShift = screenWidthToDip[4];
						int counterShiftX = screenWidthToDip[1];
						int mainXBack = (mailNum/10);
						int mainXFront = (mailNum % 10);
						int combinedImageWidth = whiteNum[mainXBack].getIntrinsicWidth() + counterShiftX + whiteNum[mainXFront].getIntrinsicWidth();
						mainXBack =	(int) Math.round(((whiteNum[12].getIntrinsicWidth()/2) + widthG - combinedImageWidth/2));
						canvasBuffer.drawBitmap(whiteNum[12].getBitmap(), (int)widthG, mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY, bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[(mailNum/10)].getBitmap(), mainXBack, mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
						canvasBuffer.drawBitmap(whiteNum[(mailNum % 10)].getBitmap(), mainXBack + whiteNum[(mailNum/10)].getIntrinsicWidth() + counterShiftX, mailAnim.getCurrentY() + mailCountAnim.getCurrentY() + mainY + counterShift, bitmapPaint);
					}
				}
			}
			//draw the arrow on top of everything
			rotateImage(canvasBuffer);
			bitmapPaint.setAlpha(255);
			//draw the buffer bitmap onto the view canvas
			canvas.drawBitmap(canvasBitmap,0,0,bitmapPaint);

			//restore the canvas size and center to what it was at the 
			//scope of this function
			canvasBuffer.restore();
		}
	}

	//*UPDATE SCREEN METHODS*//


	//use this function to set the start time of the
	//running count animations 600 ms into the future:
	public void updateStartTimes(){
		// Delays the count animations by 600 ms after activation so they start once the other
		// icons have begun moving.
		long bufNum = System.currentTimeMillis()+600;
		if(textCountAnim.getAnimate() == true){
			textCountAnim.setStartTime(bufNum);
			textCountAnim.setCurrentTime(0);
		}
		if(mailCountAnim.getAnimate() == true){
			mailCountAnim.setStartTime(bufNum);
			mailCountAnim.setCurrentTime(0);
		}
		if(callCountAnim.getAnimate() == true){
			callCountAnim.setStartTime(bufNum);
			callCountAnim.setCurrentTime(0);
		}
	}

	//*PUBLIC EVENT HANDLING*//

	/**
	 * Sets the number of items shown on the text icon.
	 * A new positive value fades the number in; zero fades it out of view.
	 * If the bar is inactive, nothing needs loading and run is true,
	 * the bar is activated.
	 */
	public void setTextNumber(int st,boolean run) {
		// A repeat of the current count does not restart the fade. Negative values are ignored
		// entirely.
		if ( st > 0 && st != textNum ) {
			//we have a value to display:
			textNum = st;
			//run through the code to animate the count in:
			textCountAnim.setStartTimeAlpha(System.currentTimeMillis());
			textCountAnim.setStartAlpha(textCountAnim.getCurrentAlpha());
			textCountAnim.setFutureAlpha(255);
			textCountAnim.setCurrentTimeAlpha(0);
			textCountAnim.setAnimateAlpha(true);
		}else if ( st == 0 ) {
			//we have a value to hide:
			textNum = st;
			//run through the code to hide the icon:
			textCountAnim.animateAlpha(0);
			// Only the text count is also sent back to y 0 when hidden; mail and phone only fade.
			textCountAnim.animateY(0,1);
		}
		//if the program isn't active trigger this to start the processing:
		if( active == false ){
			// Activation is skipped while images are still loading, so the timer does not redraw
			// frames that are missing.
			if(NeedLoading() == false && run == true){
				activate();
			}
		}
	}

	/**
	 * See {@link #setTextNumber(int, boolean)}; this sets the number on the mail icon.
	 */
	public void setMailNumber(int st, boolean run) {

		if ( st > 0 && st != mailNum ) {
			mailNum = st;
			mailCountAnim.setStartTimeAlpha(System.currentTimeMillis());
			mailCountAnim.setStartAlpha(mailCountAnim.getCurrentAlpha());
			mailCountAnim.setFutureAlpha(255);
			mailCountAnim.setCurrentTimeAlpha(0);
			mailCountAnim.setAnimateAlpha(true);
		}else if ( st  == 0 ){
			mailNum = st;
			mailCountAnim.animateAlpha(0);
		}
		if( active == false ){
			if( NeedLoading() == false && run == true){
				activate();
			}
		}
	}

	/**
	 * See {@link #setTextNumber(int, boolean)}; this sets the number on the phone icon.
	 */
	public void setCallNumber(int st, boolean run) {
		if ( st > 0 && callNum != st ) {
			callNum = st;
			callCountAnim.setStartTimeAlpha(System.currentTimeMillis());
			callCountAnim.setStartAlpha(callCountAnim.getCurrentAlpha());
			callCountAnim.setFutureAlpha(255);
			callCountAnim.setCurrentTimeAlpha(0);
			callCountAnim.setAnimateAlpha(true);
		}else if ( st  == 0 ){
			callNum = st;	
			callCountAnim.animateAlpha(0);
		}
		if(active == false){
			if(NeedLoading() == false && run == true){
				activate();
			}
		}

	}

	/** 
	 * Stops the draw timer but doesn't unload any assets
	 */
	public synchronized void deactivate() {
		if (active == true){
			active = false;
			drawTimer.cancel();
			drawTimer.purge();
			drawTimer = null;
			drawTask.cancel();
			drawTask = null;
		}
	}

	/**
	 * Activates the main draw cycle of this program
	 * by setting up the timer task
	 */
	public synchronized void activate() {
		if(active == false)
		{
			active = true;
			drawTimer = new Timer("Navbar Draw Timer");
			drawTask = new TimerTask() {
				public void run() {
					updateCanvas();
				}
			};
			drawTimer.scheduleAtFixedRate(drawTask, 0, 30);
			//setting the time ensures proper animation of
			//position,alpha and scale values:	
			updateStartTimes();
			//move the static images and glow bar off screen
			offBar();
			//get the system time and set it to the variable for
			//timing a recognized off-screen event:
			activeTime = System.currentTimeMillis();
		}
	}

	public boolean getActive(){
		return active;
	}

	/**
	 * This method unloads most of the assets not needed by
	 * the parent program when it becomes inactive
	 */
	synchronized public void unloadAssets(){
		//verifies that the movement animation for the bar has been halted:
		barAnim.setAnimateSequence(false);
		barAnim.setRepeatSequence(false);
		// Clears frames 1 to length-3 only: frame 0 and the last two entries, the inactive shadow
		// and glow images, stay loaded because onDraw uses them as fallbacks and shadows at all
		// times.
		int i = phone.length - 3;
		//unload the phone images:
		while (i > 0){
			//avoid clearing the image currently being used:
			if (!overCall || i != callAnim.getCurrentFrame()){
				phone[i] = null;
			}
			--i;
		}
		//unload the mail images:
		i = mail.length - 3;
		while (i > 0){
			if (!overMail || i != mailAnim.getCurrentFrame()){
				mail[i] = null;
			}
			--i;
		}
		//unload the text images:
		i = text.length - 3;
		while (i > 0){
			if (!overText || i != textAnim.getCurrentFrame()){
				text[i] = null;
			}
			--i;
		}
		//unload the bar images:
		bar2[2] = null;
		bar2[1] = null;
		//unload all of the active bitmap space and objects:
		canvasBuffer = null;
		canvasBitmap = null;
		maskCanvas = null;
		bm = null;

		//send a request to reclaim the memory of the GC:
		System.gc();
		//send a request to pause the current thread:
		Thread.yield();
	}

	/**
	 * if anything is ever unloaded it needs to be reloaded
	 * as soon as it is possible, so this runs on a max priority thread
	 */
	synchronized public void loadAssets(final Context m){
		//check to see if the images need to loaded
		if(NeedLoading() == true){
			//create the new thread that will do the work:
			Thread t = new Thread(){
				public void run() {
					super.run();

					//set the dimensions for bm = bitmap to hold the glow and layer data
					int tempWidth = bar2[0].getIntrinsicWidth();
					int tempHeight = bar2[0].getIntrinsicHeight();
					// The mask bitmap must match the base bar's size, because the glow and mask
					// layers are drawn at 0,0 onto it.
					if (bm == null){bm = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);};
					//create the draw canvas for the masked image
					if(maskCanvas == null){maskCanvas = new Canvas(bm);};
					/*
					 * reload the canvasBitmap
					 */
					if (canvasBitmap == null){canvasBitmap = Bitmap.createBitmap(dipConvert(320), dipConvert(155),Bitmap.Config.ARGB_8888);};
					/*
					 * reload the canvasBuffer
					 */
					if (canvasBuffer == null){canvasBuffer = new Canvas(canvasBitmap);};
					/*
					 * reload the second bar graphic
					 */		
					if(bar2[1] == null){bar2[1] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.slider_anim_glow);};

					/*
					 * reload the third bar graphic
					 */
					if(bar2[2] == null){bar2[2] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.slider_anim_mask);};
					/*
					 * reload TEXT images
					 */
					if(text[1] == null){text[1] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat2);};
					if(text[2] == null){text[2] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat3);};
					if(text[3] == null){text[3] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat4);};
					if(text[4] == null){text[4] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat5);};
					if(text[5] == null){text[5] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat6);};
					if(text[6] == null){text[6] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat7);};
					if(text[7] == null){text[7] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat8);};
					if(text[8] == null){text[8] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat9);};
					if(text[9] == null){text[9] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat10);};
					if(text[10] == null){text[10] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat11);};
					if(text[11] == null){text[11] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat12);};
					if(text[12] == null){text[12] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat13);};
					if(text[13] == null){text[13] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat14);};
					if(text[14] == null){text[14] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat15);};
					if(text[15] == null){text[15] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.chat16);};
					/*
					 * reload MAIL Images
					 */
					if(mail[1] == null){mail[1] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail2);};
					if(mail[2] == null){mail[2] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail3);};
					if(mail[3] == null){mail[3] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail4);};
					if(mail[4] == null){mail[4] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail5);};
					if(mail[5] == null){mail[5] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail6);};
					if(mail[6] == null){mail[6] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail7);};
					if(mail[7] == null){mail[7] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail8);};
					if(mail[8] == null){mail[8] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail9);};
					if(mail[9] == null){mail[9] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail10);};
					if(mail[10] == null){mail[10] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail11);};
					if(mail[11] == null){mail[11] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail12);};
					if(mail[12] == null){mail[12] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.mail13);};
					/*
					 * reload PHONE Images
					 */
					if(phone[1] == null){phone[1] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone2);};
					if(phone[2] == null){phone[2] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone3);};
					if(phone[3] == null){phone[3] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone4);};
					if(phone[4] == null){phone[4] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone5);};
					if(phone[5] == null){phone[5] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone6);};
					if(phone[6] == null){phone[6] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone7);};
					if(phone[7] == null){phone[7] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone8);};
					if(phone[8] == null){phone[8] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone9);};
					if(phone[9] == null){phone[9] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone10);};
					if(phone[10] == null){phone[10] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone11);};
					if(phone[11] == null){phone[11] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone12);};
					if(phone[12] == null){phone[12] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone13);};
					if(phone[13] == null){phone[13] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone14);};
					if(phone[14] == null){phone[14] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone15);};
					if(phone[15] == null){phone[15] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone16);};
					if(phone[16] == null){phone[16] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone17);};
					if(phone[17] == null){phone[17] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone18);};
					if(phone[18] == null){phone[18] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone19);};
					if(phone[19] == null){phone[19] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone20);};
					if(phone[20] == null){phone[20] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone21);};
					if(phone[21] == null){phone[21] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone22);};
					if(phone[22] == null){phone[22] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone23);};
					if(phone[23] == null){phone[23] = (BitmapDrawable) m.getResources().getDrawable(R.drawable.phone24);};

				}
			};
			t.setPriority(Thread.MAX_PRIORITY);
			t.setName("memory management update");
			t.start();
		}
	}

	/**
	 * Returns true if any animation frame between index 1 and length-3 of the mail, phone or text
	 * arrays is null, which is the range unloadAssets clears.
	 */
	public boolean NeedLoading(){
		boolean b,m,p,t,l;
		b = m = p = t = l = false;
		boolean done = true;
		int i = 1;
		int check = 0;
		while(done){
			// With bar2 of length 3 this test is never true for i starting at 1, so b stays false
			// and the bar images never count toward the result.
			if(i < bar2.length - 2){
				if(b == false && bar2[i] != null){
					b = false;
				}else{
					b = true;
				}
				check++;
			}
			if(i < mail.length - 2){
				if(m == false && mail[i] != null){
					m = false;
				}else{
					m = true;
				}
				check++;
			}
			if(i < phone.length - 2){
				if(p == false && phone[i] != null){
					p = false;
				}else{
					p = true;
				}
				check++;
			}
			if(i < text.length - 2){
				if(t == false && text[i] != null){
					t = false;
				}else{
					t = true;
				}
				check ++;
			}
			// The loop runs while at least one array still has an index to check; once i passes
			// every limit, check stays 0 and the loop ends.
			if(check > 0){
				check = 0;
				i++;
			}else{
				done = false;
			}
		}
		// l is never set, so the lock images never trigger a reload.
		if(b == true || m == true || p == true || t == true || l == true){
			return true;
		}else{
			return false;
		}
	}

	// **IMAGE LISTENER**//


	public void registerListener(OnNavigationBarChangeListener l)
	{
		onNavigationBarChangeListener = l;
	}

	public void unregisterListener()
	{
		onNavigationBarChangeListener = null;
	}

	public interface OnNavigationBarChangeListener
	{
		void onPositionChanged(int currentScreen);
	}

	//OTHER PRIVATE METHODS!//

	public void rotateImage(Canvas c) {
		// draw the arrow, cross-fading between its two images

		if(onArrow == false && arrowAnim.getCurrentAlpha() != 255){
			// Cross-fade: the selected arrow is drawn at the inverse of the alpha of the resting
			// arrow, so together they stay fully covered while the fade runs.
			bitmapPaint.setAlpha((int)(255 - arrowAnim.getCurrentAlpha()));
			c.drawBitmap(arrow[1].getBitmap(), arrowAnim.getCurrentX(), arrowAnim.getCurrentY(), bitmapPaint);
			bitmapPaint.setAlpha((int)arrowAnim.getCurrentAlpha());
			c.drawBitmap(arrow[0].getBitmap(), arrowAnim.getCurrentX(), arrowAnim.getCurrentY(), bitmapPaint);
		}else if(onArrow == false && arrowAnim.getCurrentAlpha() == 255){
			bitmapPaint.setAlpha((int)arrowAnim.getCurrentAlpha());
			c.drawBitmap(arrow[0].getBitmap(), arrowAnim.getCurrentX(), arrowAnim.getCurrentY(), bitmapPaint);
		}else if(onArrow == true && arrowAnim.getCurrentAlpha() != 255){
			bitmapPaint.setAlpha((int)(255 - arrowAnim.getCurrentAlpha()));
			c.drawBitmap(arrow[1].getBitmap(), arrowAnim.getCurrentX(), arrowAnim.getCurrentY(), bitmapPaint);
			bitmapPaint.setAlpha((int)arrowAnim.getCurrentAlpha());
			c.drawBitmap(arrow[0].getBitmap(), arrowAnim.getCurrentX(), arrowAnim.getCurrentY(), bitmapPaint);
		}else if(onArrow == true && arrowAnim.getCurrentAlpha() == 255){
			bitmapPaint.setAlpha((int)arrowAnim.getCurrentAlpha());
			c.drawBitmap(arrow[0].getBitmap(), arrowAnim.getCurrentX(), arrowAnim.getCurrentY(), bitmapPaint);
		}

	}
	/**
	 * Returns the arrow's y in undensity-scaled units for a pixel x. The x is undensity-scaled
	 * before use. For example, an unscaled x of 127 gives 185 - 195 + 13 = 3.
	 */
	public int circleCalculation(int x){
		//y on a circle of radius 195 centred at (127, 185), moved down by 13
		return (int) (185 - Math.sqrt(Math.pow(195, 2) - Math.pow(regularConvert(x) - 127, 2))) + 13;
	}

	/**
	 * Arrow picked up: the moving glow and icon shadows fade out, and the live icons fade to
	 * dimAlpha.
	 */
	synchronized public void onBar(){
		// animate out bar anim (fade and move to starting position)
		barAnim.setRepeatXY(false);
		//fade out
		barAnim.setStartTimeAlpha(System.currentTimeMillis());
		barAnim.setCurrentTimeAlpha(0);
		barAnim.setStartAlpha(barAnim.getCurrentAlpha());
		barAnim.setFutureAlpha(0);
		barAnim.setAnimateAlpha(true);
		// fade in base bar
		baseBarAnim.setStartTimeAlpha(System.currentTimeMillis());
		baseBarAnim.setCurrentTimeAlpha(0);
		baseBarAnim.setFutureAlpha(255);
		baseBarAnim.setStartAlpha(baseBarAnim.getCurrentAlpha());
		baseBarAnim.setAnimateAlpha(true);

		// animate out the lights

		textGAnim.animateAlpha(0);		
		textAnim.setStateAlpha(dimAlpha);
		textAnim.animateAlpha(dimAlpha);

		mailGAnim.animateAlpha(0);
		mailAnim.setStateAlpha(dimAlpha);
		mailAnim.animateAlpha(dimAlpha);

		callGAnim.animateAlpha(0);
		callAnim.setStateAlpha(dimAlpha);
		callAnim.animateAlpha(dimAlpha);

		lockGAnim.animateAlpha(0);
		lockAnim.setStateAlpha(dimAlpha);
		lockAnim.animateAlpha(dimAlpha);
	}

	/**
	 * Arrow at rest: the moving bar restarts and fades to dimBarAlpha, the shadows fade in, and
	 * the live icons fade out.
	 */
	synchronized public void offBar(){
		// animate in bar anim (fade and move left)
		barAnim.setAnimateXY(true);
		barAnim.setRepeatXY(true);
		barAnim.setCurrentTimeXY(0);
		barAnim.setStartTimeXY(System.currentTimeMillis());
		// fade the moving bar back in
		activeTime = System.currentTimeMillis();
		barAnim.setStartTimeAlpha(System.currentTimeMillis());
		barAnim.setCurrentTimeAlpha(0);
		barAnim.setStartAlpha(barAnim.getCurrentAlpha());
		barAnim.setFutureAlpha(dimBarAlpha);
		barAnim.setAnimateAlpha(true);
		// animate in base bar
		baseBarAnim.setStartTimeAlpha(System.currentTimeMillis());
		baseBarAnim.setCurrentTimeAlpha(0);
		// The base bar settles at 239 while idle and 255 while the arrow is held.
		baseBarAnim.setFutureAlpha(239);
		baseBarAnim.setStartAlpha(baseBarAnim.getCurrentAlpha());
		baseBarAnim.setAnimateAlpha(true);

		// animate in the lights

		textGAnim.animateAlpha(255);
		textAnim.setStateAlpha(0);
		textAnim.animateAlpha(0);

		mailGAnim.animateAlpha(255);
		mailAnim.setStateAlpha(0);
		mailAnim.animateAlpha(0);

		callGAnim.animateAlpha(255);
		callAnim.setStateAlpha(0);
		callAnim.animateAlpha(0);

		lockGAnim.animateAlpha(255);
		lockAnim.setStateAlpha(0);
		lockAnim.animateAlpha(0);

	}

	public void updateCanvas() {

		synchronized (this) {
			boolean sendIt = false;
			// get the draw frame time
			long time = System.currentTimeMillis();
			long slideDown = 600;
			//deactivate after 8 seconds without the arrow being held:
			if (System.currentTimeMillis() - activeTime > 8000) {
				if (!onArrow) {
					if (getActive() == true) {
						// deactivate cancels the timer this method is running on; this tick still
						// finishes, but no further ticks follow.
						deactivate();
					}
				} else {
					activeTime = System.currentTimeMillis();
				}
			}

			// Every animation must be stepped with the same frame time so they stay in sync; any
			// one reporting change makes the view redraw.
			if (barAnim.Animate(time))
				sendIt = true;
			if (baseBarAnim.Animate(time))
				sendIt = true;
			if (textAnim.Animate(time))
				sendIt = true;
			if (textGAnim.Animate(time))
				sendIt = true;
			if (lockAnim.Animate(time))
				sendIt = true;
			if (lockGAnim.Animate(time))
				sendIt = true;
			if (mailAnim.Animate(time))
				sendIt = true;
			if (mailGAnim.Animate(time))
				sendIt = true;
			if (callAnim.Animate(time))
				sendIt = true;
			if (callGAnim.Animate(time))
				sendIt = true;
			if (callCountAnim.Animate(time)) {
				sendIt = true;
			} else {
				// initialize next animation sequence for the count animations
				// if there is a future queued animation then re-init it
				if (callCountAnim.getNextAnimation()) {
					callCountAnim.setAnimationTypeXY(12);
					callCountAnim.setDurationXY(slideDown);
					callCountAnim.setStartTimeXY(time);
					callCountAnim.setNextAnimation(false);

					callCountAnim.setFutureY(0);
					callCountAnim.setStartY(callCountAnim.getCurrentY());
					callCountAnim.setAnimateXY(true);
					callCountAnim.setCurrentTimeXY(0);
				}
			}
			if (textCountAnim.Animate(time)) {
				sendIt = true;
			} else {
				// initialize next animation sequence for the count animations
				// if there is a future queued animation then re-init it
				if (textCountAnim.getNextAnimation()) {
					textCountAnim.setAnimationTypeXY(12);
					textCountAnim.setDurationXY(slideDown);
					textCountAnim.setStartTimeXY(time);
					textCountAnim.setNextAnimation(false);

					textCountAnim.setFutureY(0);
					textCountAnim.setStartY(textCountAnim.getCurrentY());
					textCountAnim.setAnimateXY(true);
					textCountAnim.setCurrentTimeXY(0);
				}
			}
			if (mailCountAnim.Animate(time)) {
				sendIt = true;
			} else {
				// initialize next animation sequence for the count animations
				// if there is a future queued animation then re-init it
				if (mailCountAnim.getNextAnimation()) {
					mailCountAnim.setAnimationTypeXY(12);
					mailCountAnim.setDurationXY(slideDown);
					mailCountAnim.setStartTimeXY(time);
					mailCountAnim.setNextAnimation(false);

					mailCountAnim.setFutureY(0);
					mailCountAnim.setStartY(mailCountAnim.getCurrentY());
					mailCountAnim.setAnimateXY(true);
					mailCountAnim.setCurrentTimeXY(0);
				}
			}
			synchronized (this) {
				if (arrowAnim.Animate(time) == true) {
					// The listener fires only once the arrow has stopped moving and a release has
					// been recorded, so the parent hears the final screen exactly once per
					// release.
					if (arrowAnim.getAnimate() == false && panelDirtyExit) {
						panelDirtyExit = false;
						onNavigationBarChangeListener
						.onPositionChanged(currentScreen);
					}
					sendIt = true;
				}
			}
			//this means we are over a 'portal' however 
			//the update to take the user to the proper
			//screen has not happened yet:
			if (onArrow && panelDirty) {
				//the arrow object is stationary but needs to 
				//alert the parent activity of the target screen anyway:

				//main and lock wait 200 MS, the other portals 300 MS,
				//or 175 MS when they have a number to show:
				int panelDelay = 300, panelDelayItem = 175;
				if (overMain) {
					if (System.currentTimeMillis() - panelStartTime > 200
							&& currentScreen != WEATHER_SCREEN) {
						currentScreen = WEATHER_SCREEN;
						onNavigationBarChangeListener
						.onPositionChanged(currentScreen);
						//disable this call next time around:
						panelDirty = false;
					}
				} else if (overText) {
					long holder = System.currentTimeMillis() - panelStartTime;
					int delayAmount = panelDelay;
					if (textNum > 0)
						delayAmount = panelDelayItem;
					if (holder > delayAmount && currentScreen != TEXT_SCREEN) {

						currentScreen = TEXT_SCREEN;
						onNavigationBarChangeListener
						.onPositionChanged(currentScreen);
						//disable this call next time around:
						panelDirty = false;
					}
				} else if (overCall) {
					long holder = System.currentTimeMillis() - panelStartTime;
					int delayAmount = panelDelay;
					if (callNum > 0)
						delayAmount = panelDelayItem;

					if (holder > delayAmount
							&& currentScreen != VOICE_SCREEN) {

						currentScreen = VOICE_SCREEN;
						onNavigationBarChangeListener
						.onPositionChanged(currentScreen);
						//disable this call next time around:
						panelDirty = false;
					}
				} else if (overMail) {
					long holder = System.currentTimeMillis() - panelStartTime;
					int delayAmount = panelDelay;
					if (mailNum > 0)
						delayAmount = panelDelayItem;

					if (holder > delayAmount
							&& currentScreen != MAIL_SCREEN) {

						currentScreen = MAIL_SCREEN;
						onNavigationBarChangeListener
						.onPositionChanged(currentScreen);
						//disable this call next time around:
						panelDirty = false;
					}
				} else if (overLock) {
					if (System.currentTimeMillis() - panelStartTime > 200
							&& currentScreen != HOME_SCREEN) {

						currentScreen = HOME_SCREEN;
						onNavigationBarChangeListener
						.onPositionChanged(currentScreen);
						//disable this call next time around:
						panelDirty = false;
					}
				}

			}

			if (sendIt) {
				// Timer ticks run off the UI thread, so the redraw is posted through the handler
				// rather than calling invalidate here.
				handle.sendEmptyMessage(1);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		float x1, y1;
		int action = event.getAction();
		// Touches are ignored while the arrow is snapping back, so a drag cannot fight the release
		// animation.
		if ((action == MotionEvent.ACTION_DOWN) && !arrowAnim.getAnimateXY()){
			// Every touch-down is reported as TOUCH_ARROW, even one that misses the arrow, so a
			// listener must be registered.
			onNavigationBarChangeListener.onPositionChanged(TOUCH_ARROW);
			boolean correctX, correctY;
			y1 = event.getY();
			x1 = event.getX();
			// Hit box around the arrow. It is widened 4 dip to the left and 2 dip to the right,
			// reaches 20 dip above, and is shifted down by yoffset to match the translated
			// drawing.
			float x3 = arrowAnim.getCurrentX() - iconOffset - screenWidthToDip[4];
			float x4 = arrowAnim.getCurrentX() + arrow[0].getBitmap().getWidth() + iconOffset + screenWidthToDip[2];
			float y3 = arrowAnim.getCurrentY() + arrow[0].getBitmap().getHeight() + iconOffset + yoffset;
			float y4 = arrowAnim.getCurrentY() - iconOffset + yoffset - screenWidthToDip[20];

			if ((x1 > x3) && (x1 < x4)) {
				correctX = true;
			} else {
				correctX = false;
			}

			if ((y1 > y4) && (y1 < y3)) {
				correctY = true;
			} else {
				correctY = false;
			}

			if (correctX && correctY) {
				synchronized (this) {

					onArrow = true;
					if (!active) {
						activate();
					}
					int width = arrow[0].getBitmap().getWidth();
					int xpos = Math.round((x1 - (width/2)));

					//make sure it doesn't run off the screen:
					if (xpos < arrowAnim.getStateX()){
						xpos = (int) arrowAnim.getStateX();}
					//assign the default x and y values:

					arrowAnim.setX(xpos);
					// The arrow's y comes from the arrowY table indexed by the undensity-scaled x,
					// so the arrow rides the arc of the bar; xpos must stay below
					// screenWidthToRegular.length or this lookup throws.
					arrowAnim.setY(arrowY[screenWidthToRegular[xpos]]);
					//fade the resting arrow image out:
					arrowAnim.setFutureAlpha(0);
					arrowAnim.setStartAlpha(arrowAnim.getCurrentAlpha());
					arrowAnim.setStartTimeAlpha(System.currentTimeMillis());
					arrowAnim.setCurrentTimeAlpha(0);
					arrowAnim.setAnimateAlpha(true);
					onBar();
				}
			}
		} else if ((action == MotionEvent.ACTION_MOVE) && !arrowAnim.getAnimateXY()) {
			synchronized (this) {
				if (onArrow) {
					x1 = event.getX();
					int width = arrow[0].getBitmap().getWidth();
					arrowAnim.setX((int) (x1 - width/2));
					if (arrowAnim.getCurrentX() < arrowAnim.getStateX()) {
						arrowAnim.setX(arrowAnim.getStateX());
					} else {
						//keep the arrow within the end of the bar:
						if ((int)arrowAnim.getCurrentX() < screenWidthToRegular.length){
							if (screenWidthToRegular[(int)arrowAnim.getCurrentX()] > arrowEndX){
								arrowAnim.setX(screenWidthToDip[arrowEndX]);}
						}else{
							//there is a chance that the x coordinate is off the screen so just bring it back to arrowEndX
							arrowAnim.setX(screenWidthToDip[arrowEndX]);
						}
					}
					//force the Y data to match the X position of this arrow:
					arrowAnim.setY(arrowY[screenWidthToRegular[(int) arrowAnim.getCurrentX()]]);			

					//to figure out which icon the user is over find out
					//how far along the bar the arrow is:
					float tempX = screenWidthToRegular[(int) arrowAnim.getCurrentX()];							
					// Position along the bar as a fraction of arrowEndX (254); for example an
					// unscaled x of 127 gives 0.5, which falls in the phone band between 0.375 and
					// 0.625.
					float percentage = tempX / arrowEndX;

					// perform the appropriate animations
					if (percentage < 0.145) {
						if (overCall) {
							callAnim.animateToState();
						}
						if (overText) {
							textAnim.animateToState();
							textCountAnim.animateY(0,1);
						}
						if (overMail) {
							mailAnim.animateToState();
							mailCountAnim.animateY(0,1);
							mailCountAnim.animateX(0,1);
						}

						if (overLock){
							lockAnim.animateToState();
						}
						if(overMain == false){
							//set the current time to the start animation time:
							//if this is a new animation:
							panelStartTime = System.currentTimeMillis();
							overMain = true;
							panelDirty = true;
						}
						overText = false;
						overMail = false;
						overCall = false;
						overLock = false;			
					} else if (percentage < 0.375) {
						//bring up text icon if necessary
						if (overText == false) {
							//bring up text icon
							textAnim.animateY(textAnim.getStateY() - iconMoveDis,
									0);
							textAnim.animateX(textAnim.getStateX() - screenWidthToDip[15],
									0);
							textAnim.animateToFrame(textAnim.getTotalFrames(),
									0);
							textAnim.animateAlpha(255);

							textCountAnim.animateY((screenWidthToDip[12])*-1, 0);
							//start the timer:
							panelStartTime = System.currentTimeMillis();
							overText = true;
							panelDirty = true;
						}
						//fade out mail icon if necessary
						if (overMail) {
							mailAnim.animateToState();
							mailCountAnim.animateY(0,1);
							mailCountAnim.animateX(0,1);
						}

						//fade out call icon if necessary
						if (overCall) {
							callAnim.animateToState();
						}

						if (overLock) {
							lockAnim.animateToState();
						}
						overMail = false;
						overCall = false;
						overLock = false;
						overMain = false;	
					} else if (percentage < 0.625) {
						//bring up call icon if necessary
						if(overCall == false){
							//bring up call icon
							callAnim.animateY(callAnim.getStateY() - iconMoveDis,
									0);
							callAnim.animateAlpha(255);
							callAnim.animateToFrame(callAnim.getTotalFrames(),
									0);
							callAnim.animateX(callActiveX, 0);
							//start the time:
							panelStartTime = System.currentTimeMillis();
							panelDirty = true;
						}

						//fade out mail icon if necessary
						if (overMail) {
							mailAnim.animateToState();
							mailCountAnim.animateY(0,1);
							mailCountAnim.animateX(0,1);
						}

						//fade out text icon if necessary
						if (overText) {
							textAnim.animateToState();
							textCountAnim.animateY(0,1);
						}
						if (overLock) {
							lockAnim.animateToState();
						}
						overText = false;
						overMail = false;
						overCall = true;
						overLock = false;
						overMain = false;				
					} else if (percentage < 0.885) {
						//bring up mail icon if necessary
						if(overMail == false){
							mailAnim.animateToFrame(mailAnim.getTotalFrames(), 0);
							mailAnim.animateAlpha(255);
							mailAnim.animateX(mailAnim.getStateX()+screenWidthToDip[15],0);
							mailAnim.animateY(mailAnim.getStateY()-iconMoveDis, 0);

							mailCountAnim.animateY((screenWidthToDip[10])*-1, 0);
							mailCountAnim.animateX(screenWidthToDip[5], 0);
							//start the timer:
							panelStartTime = System.currentTimeMillis();
							panelDirty = true;
						}

						//fade out call icon if necessary
						if(overCall) {
							callAnim.animateToState();
						}

						//fade out text icon if necessary
						if(overText){
							textAnim.animateToState();
							textCountAnim.animateY(0,1);
						}

						if (overLock){
							lockAnim.animateToState();
						}				
						overText = false;
						overMail = true;
						overCall = false;
						overLock = false;
						overMain = false;			
					} else {                
						//fade out mail icon if necessary
						if (overMail) {
							mailAnim.animateToState();
							mailCountAnim.animateY(0,1);
							mailCountAnim.animateX(0,1);
						}

						//fade out call icon if necessary
						if (overCall) {
							callAnim.animateToState();
						}

						//fade out text icon if necessary
						if (overText) {
							textAnim.animateToState();
							textCountAnim.animateY(0,1);
						}

						if(overLock == false){

							lockAnim.animateAlpha(255);
							//start the timer:
							panelStartTime = System.currentTimeMillis();
							panelDirty = true;
						}

						overText = false;
						overMail = false;
						overCall = false;
						overLock = true;
						overMain = false;
					}
					handle.sendEmptyMessage(1);
				}
			}
		} else if ((action == MotionEvent.ACTION_UP) && !arrowAnim.getAnimateXY()) {
			synchronized (this) {
				if (onArrow) {
					onArrow = false;
					// Clamps again before the lookup, in case the arrow was placed outside the
					// bar.
					if ((int) arrowAnim.getCurrentX() < arrowAnim.getStateX()) {
						arrowAnim.setX(arrowAnim.getStateX());
					} else if (screenWidthToRegular[(int) arrowAnim.getCurrentX()] > arrowEndX) {
						arrowAnim.setX(screenWidthToDip[arrowEndX]);
					} 


					float tempX = screenWidthToRegular[(int) arrowAnim.getCurrentX()];
					float percentage = tempX / arrowEndX;
					// Same band limits as in ACTION_MOVE; keep both sets in step.
					if (percentage < 0.145) {
						offBar();	                        	
						//reset our current status	                
						currentScreen = WEATHER_SCREEN;

						arrowAnim.animateX(arrowAnim.getStateX(), 3);
						arrowAnim.animateY(arrowY[arrowStartX], 3);
						arrowAnim.animateAlpha(255);
					} else if (percentage < 0.375) {
						//moves the arrow to the state march and remember the state:
						arrowAnim.animateX(textAnim.getStateX(), 3);
						// getFutureX is read just after animateX, so the y target is looked up for
						// the arrow's destination rather than its current position.
						arrowAnim.animateY(arrowY[screenWidthToRegular[(int) arrowAnim.getFutureX()]], 3);
						currentScreen = TEXT_SCREEN_UNLOCK;
					} else if (percentage < 0.625) {
						//moves the arrow to the state march and remember the state:
						arrowAnim.setFutureX(callAnim.getStateX()+screenWidthToDip[12]);
						arrowAnim.setFutureY(arrowY[screenWidthToRegular[(int) arrowAnim.getFutureX()]]);

						currentScreen = VOICE_SCREEN_UNLOCK;
					} else if (percentage < 0.885) {
						arrowAnim.animateX(mailAnim.getStateX(), 3);
						// This reads getFutureX right after animateX on the mail position, so the
						// y target follows the destination x.
						arrowAnim.animateY(arrowY[screenWidthToRegular[(int) arrowAnim.getFutureX()]], 3);
						currentScreen = MAIL_SCREEN_UNLOCK;
					} else {
						//moves the arrow to the end of the bar and remember the state:
						arrowAnim.animateX(screenWidthToDip[arrowEndX], 3);
						arrowAnim.animateY(arrowAnim.getStateY(), 3);
						currentScreen = HOME_SCREEN_UNLOCK;
					}	

					//mark a starting time for the arrow animation
					arrowAnim.setStartTime(System.currentTimeMillis());
					arrowAnim.setCurrentTime(0);
					arrowAnim.setAnimateXY(true);

					//enable the listener:
					panelDirtyExit = true;
				}
			}
		}
		return true;
	}
}
