package com.landarix.LockScreen;

// holds objects for animation
public class AnimationObject{
 
    private boolean nextAnimation=false;                // has another state been created
    private long
    DURATION_XY = 0,       // duration of animation
    DURATION_ALPHA = 0,    // duration of animation
    DURATION_SCALE = 0,    // duration of animation
    DURATION_SEQUENCE = 0; // duration of animation
	private int 
	futureFrame = 0,
	stateFrame = 0;
    private double futureScale, stateScale, currentScale, startScale;
    private long startTimeScale, currentTimeScale;
 
    private long currentTimeAlpha = 0,       // has current animation time passed in ms
              currentTimeXY = 0,             // has current animation time passed in ms
              currentTimeSequence = 0,    // has current animation time passed in ms
              
              startTimeAlpha = 0,               // time in milliseconds when the Alpha animation began
              startTimeXY = 0,                  // time in milliseconds when the X,Y animation began
              startTimeSequence = 0,            // time in milliseconds when the Frame animation began
              
              startX = 0,         				// contains the value of X at the beginning of the animation
              currentX = 0,       				// represents the current X value during the animation, position of this object
              futureX = 0,        				//contains the value of X at the end of the animation
              
              startY = 0,         				// contains the value of Y at the beginning of the animation
              currentY = 0,       				// represents the current Y value during the animation, position of this object
              futureY = 0,        				//contains the value of Y at the end of the animation

              stateX = 0,         				// X saved state
              stateY = 0,         				// Y saved state
              stateAlpha = 0xff,  				// Alpha saved state ff is the default opaque value
              
              startAlpha = 0xff - 0,    // contains the value of Alpha at the beginning of the animation
              currentAlpha = 0xff - 0,  // represents the current Alpha value during the animation, position of this object
              futureAlpha = 0xff - 0;   // contains the value of Alpha at the end of the animation

    private boolean 
            animateXY = false,             // trigger to start animation of XY
            animateAlpha = false,          // trigger to start animation of Alpha
            repeatSequence = false,        // do we repeat the sequence once complete
            repeatXY = false,              // do we repeat the sequence once complete
            animateSequence = false,
            animateScale = false;
    
    /**
     * Starts a tween from the current position, alpha, scale and frame back to the saved state
     * values, restarting every clock at the same instant and turning sequence repeat off.
     */
    public void animateToState(){
    	
    	// All four start times share one timestamp so the channels stay in step when Animate is
    	// driven by the same clock.
    	startTimeXY = startTimeAlpha = startTimeScale = startTimeSequence =  System.currentTimeMillis();
    	currentTimeSequence = currentTimeAlpha = currentTimeXY = currentTimeScale = 0;
    	
        startX = currentX;
        futureX = stateX;
        startY = currentY;
        futureY = stateY;
        startAlpha = currentAlpha;
        futureAlpha = stateAlpha;
        startScale = currentScale;
        futureScale = stateScale;
        startFrame = currentFrame;
        futureFrame = stateFrame;
        
        animateAlpha = true;
        animateXY = true;
        animateSequence = true;
        animateScale = true;
        repeatSequence = false;
    	
    }
    public boolean getRepeatSequence(){
		return repeatSequence;
    }
    public void setRepeatSequence(boolean repeat){
        repeatSequence = repeat;
    }
    public boolean getRepeatXY(){
		return repeatXY;
    }
    public void setRepeatXY(boolean repeat){
        repeatXY = repeat;
    }
    // tween animations
    private int 
            animationTypeScale = 12,
            animationTypeXY = 21,    // tween type for X,Y animation
            animationTypeAlpha = 21; // tween type for Alpha animation
    private int animationTypeSequence = 13;
    public int getAnimationTypeXY(){
		return animationTypeXY;
    }
    public int getAnimationTypeAlpha(){
		return animationTypeAlpha;
    }
    public void setAnimationTypeXY(int tween){
        animationTypeXY = tween;
    }
    public int getAnimationTypeScale(){
		return animationTypeScale;
    }
    public void setAnimationTypeScale(int tween){
        animationTypeScale = tween;
    }
    public void setAnimationTypeAlpha(int tween){
        animationTypeAlpha = tween;
    }
    
    public void setAnimationTypeSequence(int type){
        animationTypeSequence = type;
    }
    public int getAnimationTypeSequence(){
		return animationTypeSequence;
    }
    
    /**
     * True while any one of the four channels is still running; Animate returns false only when
     * all are off.
     */
    public boolean getAnimate(){
		return (animateAlpha || animateXY || animateSequence || animateScale);
    }
    public boolean getAnimateXY(){
		return animateXY;
    }
    public boolean getAnimateAlpha(){
		return animateAlpha;
    }
    /**
     * Sets all four channel flags together, so passing false stops every running animation at its
     * current values.
     */
    public void setAnimate(boolean animate){
    	animateAlpha = animateXY = animateScale = animateSequence = animate;
    }
    public void setAnimateXY(boolean animate){
    	animateXY = animate;
    }
    public void setAnimateAlpha(boolean animate){
    	animateAlpha =  animate;
    }
    public void setAnimateSequence(boolean animate){
    	animateSequence = animate;
    }
    public boolean getAnimateSequence(){
		return animateSequence;
    }
    
    public boolean getNextAnimation(){ //do we have another animation queued up
		return nextAnimation;
    }
    public void setNextAnimation(boolean next){ //do we have another animation queued up
        nextAnimation = next;
    }
private int 
repeatSequenceDelay = 0,    // time delay in ms in between sequence repeat
repeatXYDelay = 0;          // time delay in ms in between XY repeat

	 public void setRepeatSequenceDelay(int delay){
    	repeatSequenceDelay = delay;
    }
	 
    public int getRepeatSequenceDelay(){
		return repeatSequenceDelay;
    }
    
	 public void setRepeatXYDelay(int delay){
    	repeatXYDelay = delay;
    }
	 
    public int getRepeatXYDelay(){
		return repeatXYDelay;
    }
    
  
   /**
    * Jumps straight to the saved state with no tween: start, current and future all take the state
    * values and every channel stops.
    */
   public void resetToState(){
    
   
    // Only the XY and alpha start times are refreshed here; the scale and sequence start times
    // keep their old values.
    startTimeXY = startTimeAlpha =  System.currentTimeMillis();
    currentTimeAlpha = currentTimeXY = currentTimeScale = currentTimeSequence = 0;         // begin all animations at 0
    startX = stateX;          startY = stateY;           currentX = stateX;           currentY = stateY;   currentScale = stateScale; startScale = stateScale; futureScale = stateScale; startFrame = stateFrame;futureFrame = stateFrame;   currentFrame = stateFrame;
    startAlpha = stateAlpha; currentAlpha = stateAlpha; futureX = stateX;	futureY = stateY; futureAlpha = stateAlpha;
    animateXY = animateAlpha  = animateScale = animateSequence = false;
   
   }
    public boolean getAnimateScale(){
		return animateScale;
    }
    public void setAnimateScale(boolean animate){
        animateScale = animate;
    }    
   
  
// advances all active animations to the given time; returns false when nothing is animating
public synchronized boolean Animate(final long time) {

	// Each channel is stepped only while its own flag is set; a finished channel keeps its last
	// value.
	if(getAnimate()){
        
		if (getAnimateXY()){ 
	            
		setCurrentTimeXY(time);
	        
	        // A start time later than the given time means a repeat delay is still pending, so the
	        // first precomputed value is held.
	        if (time < getStartTimeXY()) {
	        	
            if(calculatedY != null) setCurrentY(calculatedY[0]);
            if(calculatedX != null) setCurrentX(calculatedX[0]);
	        } else {
            
            if(calculatedY != null && currentYAnimation != 1){
                // Precomputed paths hold one value per 30 ms; with a 900 ms duration there are 30
                // steps, and 450 ms in gives index 15.
                int totalframes = (int) (getDurationXY()/30);
                float percentDone = (float)(time - getStartTimeXY() ) / (getDurationXY());
                int frame = (int) (totalframes * percentDone);
                // The index may equal totalframes, so the array must hold at least totalframes + 1
                // entries; past the end of the duration the index grows beyond that and the step
                // is skipped.
                if(frame <= totalframes){
                    setCurrentY(calculatedY[frame] );
                }
            } else{
                // With no precomputed path the eased value runs from start to future over the
                // duration, from elapsed time, start, change and duration.
                setCurrentY((int) MotionTween.easeFunction(getAnimationTypeXY(), getCurrentTimeXY() - getStartTimeXY() , getStartY(), getFutureY() - getStartY(), getDurationXY() ));
            }
            if(calculatedX != null){
                int totalframes = (int) (getDurationXY()/30);
                float percentDone = (float)(time - getStartTimeXY() ) / (getDurationXY());
                int frame = (int) (totalframes * percentDone);
                if(currentXAnimation == 1){
                    percentDone = 1 - percentDone;
                }
                if(frame <= totalframes){
                    setCurrentX(calculatedX[frame] );
                }
            } else{
                setCurrentX((int) MotionTween.easeFunction(getAnimationTypeXY(), getCurrentTimeXY() - getStartTimeXY() , getStartX(), getFutureX() - getStartX(), getDurationXY() ));
            }
	        }
	    
		}
	
    if (getAnimateScale()){ 
        setCurrentTimeScale(time);
        
        // Before the start time the scale is evaluated at elapsed time 0, which holds it at the
        // start value during a delay.
        if (time < getStartTimeScale()) setCurrentScale(MotionTween.easeFunction(getAnimationTypeScale(), 0, getStartScale(), getFutureScale() - getStartScale(), getDurationScale() ));
        else setCurrentScale(MotionTween.easeFunction(getAnimationTypeScale(), getCurrentTimeScale() - getStartTimeScale() , getStartScale(), getFutureScale() - getStartScale(), getDurationScale() ));
    
    }    
    if (this.getAnimateAlpha()){
        this.setCurrentTimeAlpha(time);                 
        // set alpha value
        if (time < this.getStartTimeAlpha()) {
            this.setCurrentAlpha((int) MotionTween.easeFunction(this.getAnimationTypeAlpha(), 0, this.getStartAlpha(), this.getFutureAlpha() - this.getStartAlpha(), this.getDurationALPHA() ));
        } else {
            this.setCurrentAlpha((int) MotionTween.easeFunction(this.getAnimationTypeAlpha(), this.getCurrentTimeAlpha() - this.getStartTimeAlpha() , this.getStartAlpha(), this.getFutureAlpha() - this.getStartAlpha(), this.getDurationALPHA() ));
               }            
    }
    if (this.getAnimateSequence()){
        this.setCurrentTimeSequence(time);                 
        // set frame value
        if (time < this.getStartTimeSequence()) {
            this.setCurrentFrame(this.getStartFrame());
        } else {
            if( calculatedSequence != null){
                // Both divisions are on longs, so elapsed time over duration is 0 until the whole
                // duration has passed; before that the index stays 0.
                int frame = (int)( (getDurationSequence()/ 30) * ((time - getStartTimeSequence() )/(getDurationSequence()) ));
                if(frame <= calculatedSequence.length) this.setCurrentFrame( calculatedSequence[ frame ]);
            } else {
                 this.setCurrentFrame((int) MotionTween.easeFunction(this.getAnimationTypeSequence(), this.getCurrentTimeSequence() - this.getStartTimeSequence() , this.getStartFrame(), this.getFutureFrame() - this.getStartFrame(), this.getDurationSequence() ));
            }
            
        }            
    }
    
    // Once elapsed time reaches the duration, X and Y snap to their targets so rounding in the
    // tween never leaves them short; once XY has stopped, a position set directly stays.
    if (this.getAnimateXY() && this.getCurrentTimeXY() - this.getStartTimeXY() >= this.getDurationXY() ){
       this.setCurrentX(this.getFutureX());
       this.setCurrentY(this.getFutureY());
        // A repeat restarts after the repeat delay by moving the start time into the future, which
        // the time-before-start branch above then handles.
        if (!this.getRepeatXY()) this.setAnimateXY(false);
        else{
            this.setCurrentTimeXY(0);
            this.setStartTimeXY(this.getRepeatXYDelay() + time);
        }
    }
    // Alpha has no repeat option; it always stops after one run at the future value.
    if (this.getCurrentTimeAlpha() - this.getStartTimeAlpha() >= this.getDurationALPHA() ){
        this.setCurrentAlpha(this.getFutureAlpha());
        this.setAnimateAlpha(false);
    }
    // Scale has no repeat option either; it stops after one run at the future value.
    if (this.getAnimateScale() && this.getCurrentTimeScale() - this.getStartTimeScale() >= this.getDurationScale() ){
        this.setCurrentScale(this.getFutureScale());
        this.setAnimateScale(false);
    }
    
            // Sequence repeat works like XY repeat, waiting out the sequence repeat delay before
            // starting again.
            if (this.getCurrentTimeSequence() - this.getStartTimeSequence() >= this.getDurationSequence() ){
                this.setCurrentFrame(this.getFutureFrame());
                if (!this.getRepeatSequence()) this.setAnimateSequence(false);
                else{
                  this.setCurrentTimeSequence(0);
                  this.setStartTimeSequence(this.getRepeatSequenceDelay() + time);
                }
            }
            
   		// True means at least one channel was active at the start of this call, even if all of
   		// them finished during it.
   		return true;       
    }
	else return false;    
}

	public void animateAlpha(long value){
	    startTimeAlpha = System.currentTimeMillis();
	    currentTimeAlpha = 0;         // begin animation at 0
	    
	    startAlpha = currentAlpha;
	    futureAlpha = value;
	    animateAlpha = true;
	}
	
	/**
	 * The selector is stored as the Y mode; a value of 1 makes Animate tween Y even when a
	 * precomputed Y path exists.
	 */
	public void animateY(long value, int selector){
	    currentTimeXY = 0;         // begin animation at 0
	    currentYAnimation = selector;
	    startY= currentY;
	    futureY = value;
	    startTimeXY = System.currentTimeMillis();
	    animateXY = true;
	    
	}
	/**
	 * This also stores the selector in the Y mode, so it affects how Y is stepped rather than X,
	 * and restarting the shared XY clock also restarts any Y animation in progress.
	 */
	public void animateX(long value, int selector){
	    currentTimeXY = 0;         // begin animation at 0
	    currentYAnimation = selector;
	    startX= currentX;
	    futureX = value;
	    startTimeXY = System.currentTimeMillis();
	    animateXY = true;
	    
	}

	// animate from the current frame to the given frame
	public void animateToFrame(long value, int selector){
	    currentTimeSequence = 0;         // begin animation at 0
	    startFrame = currentFrame;
	    futureFrame = (int)value;
	    startTimeSequence = System.currentTimeMillis();
	    animateSequence = true;
	}
	public void setDurationScale(long duration) {
		DURATION_SCALE = duration;
	}

	public void setDurationXY(long duration) {
		DURATION_XY = duration;
	}
	public void setDurationSequence(long duration) {
		DURATION_SEQUENCE = duration;
	}
	public long getDurationSequence() {
		return DURATION_SEQUENCE;
	}
	public long getDurationScale() {
		return DURATION_SCALE;
	}
	
    public void setCurrentTimeSequence(long time){
            currentTimeSequence = time;
    }
    public long getCurrentTimeSequence(){
            return currentTimeSequence;
    }    
    /**
     * @param time the startTimeSequence to set
     */
    public void setStartTimeSequence(long time) {
            startTimeSequence = time;
    }
    /**
     * @return the startTimeSequence
     */
    public long getStartTimeSequence() {
            return startTimeSequence;
    }    
	
	
public void setDurationAlpha(long duration) {
	DURATION_ALPHA = duration;
}

	public void setStartTimeAlpha(long time) {		startTimeAlpha = time;	}
	public void setStartTimeXY(long time) {		startTimeXY = time;	}
	public void setStartTime(long time) {		startTimeAlpha = startTimeXY = startTimeScale = startTimeSequence = time;	}
	public void setCurrentTime(long time) {		currentTimeAlpha = currentTimeXY = currentTimeScale = currentTimeSequence = time;	}

	public void setCurrentTimeAlpha(long time) {		currentTimeAlpha = time;	}
	
	public void setCurrentTimeXY(long time) {		currentTimeXY = time;	}

	public void setCurrentTimeScale(long time) {		currentTimeScale = time;	}

	
	public long getCurrentTimeAlpha() {		return currentTimeAlpha;	}
	
	public long getCurrentTimeXY() {		return currentTimeXY;	}
	
	public long getCurrentTimeScale() {		return currentTimeScale;	}
	/**	 * @return the startTimeAlpha	 */    public long getStartTimeAlpha() {		return startTimeAlpha;	}	/**	 * @return the startTimeXY	 */	public long getStartTimeXY() {		return startTimeXY;	}
	/**	 * @return the startTimeScale	 */    public long getStartTimeScale() {		return startTimeScale;	}	
	/**	 * @return the DURATION_XY	 */	public long getDurationXY() {		return DURATION_XY;	}	/**	 * @return the DURATION_ALPHA	 */	public long getDurationALPHA() {		return DURATION_ALPHA;	}	
	/**	 * @param x the startX to set	 */
	public void setStartX(long x) {		startX = x;	}
	/**	 * @param x the currentX to set	 */
	public void setCurrentX(long x) {		currentX = x;	}
	/**	 * @param x the futureX to set	 */
	public void setFutureX(long x) {		futureX = x;	}
	public long getCurrentX() {		return currentX;	}	
	public long getStartX() {		return startX;	}	
	public long getFutureX() {		return futureX;	}		
	/**
	 * Sets the value and the saved state together, so a later resetToState or animateToState
	 * returns here.
	 */
	public void initX(long x) {		currentX = startX = futureX = stateX =  x;	}	
	public long getStateX() {		return stateX;	}	
	/**
	 * Unlike initX this leaves the saved state unchanged.
	 */
	public void setX(long x) {		currentX = startX = futureX = x;	}
	public void setStartScale(double scale) {		startScale = scale;	}
	public void setCurrentScale(double scale) {		currentScale = scale;	}
	public void setFutureScale(double scale) {		futureScale = scale;	}
	public double getCurrentScale() {		return currentScale;	}	
	public double getStartScale() {		return startScale;	}	
	public double getFutureScale() {		return futureScale;	}		
	public void initScale(double x) {		currentScale = startScale = futureScale = stateScale =  x;	}	
	public double getStateScale() {		return stateScale;	}
	public void setStateScale(double scale){stateScale = scale;}
	/**	 * @param alpha the startAlpha to set	 */
	public void setStartAlpha(long alpha) {		startAlpha = alpha;	}	/**	 * @param alpha the currentAlpha to set	 */
	public void setCurrentAlpha(long alpha) {		currentAlpha = alpha;	}	/**	 * @param alpha the futureAlpha to set	 */
	public void setFutureAlpha(long alpha) {		futureAlpha = alpha;	}
	public long getCurrentAlpha() {	return currentAlpha;	}	
	public long getStartAlpha() {		return startAlpha;	}	
	public long getFutureAlpha() {		return futureAlpha;	}
	public void initAlpha(long x) {		currentAlpha = startAlpha = futureAlpha = stateAlpha =  x;	}	
	public double getStateAlpha() {		return stateAlpha;	}
    /**
     * Tweens alpha to the given value and also makes it the new saved state.
     */
    public void resetInitAlpha(long x) {		startTimeAlpha = System.currentTimeMillis();		currentTimeAlpha = 0;		startAlpha = currentAlpha;	futureAlpha = x;		stateAlpha =  x;	 animateAlpha = true;}	
	public void setAlpha(long alpha) {		currentAlpha = startAlpha = futureAlpha = alpha;	}	public void setStateAlpha(long alpha) {		stateAlpha = alpha;	}	
	/**	 * @param y the startY to set	 */
	public void setStartY(long y) {		startY = y;	}
	/**	 * @param y the currentY to set	 */
	public void setCurrentY(long y) {		currentY = y;	}
	/**	 * @param y the futureY to set	 */
	public void setFutureY(long y) {		futureY = y;	}
	public long getCurrentY() {		return currentY;	}	
	public long getStartY() {		return startY;	}	
	public long getFutureY() {		return futureY;	}		
	public void initY(long y) {		currentY = startY = futureY = stateY =  y;	}	
	public long getStateY() {		return stateY;	}	
	public void setY(long y) {		currentY = startY = futureY = y;	}
	
	public void setStartFrame(int frame) {		startFrame = frame;	}	
	public int getStartFrame() {		return startFrame;	}	
	
	public int getCurrentFrame() {	return currentFrame;	}	
	public void setCurrentFrame(int frame) {		currentFrame = frame;	}	
	public void setTotalFrames(int total) {		numberOfFrames = total;	}	
	public int getTotalFrames() {		return numberOfFrames;	}
	
	public void setStateFrame(int frame) {		stateFrame = frame;	}	
	public int getStateFrame() {		return stateFrame;	}	
	
	public void setFutureFrame(int frame) {		futureFrame = frame;	}	
	public int getFutureFrame() {		return futureFrame;	}	
	
	private int 
    currentFrame = 0,          // frame index of the sprite sheet
    numberOfFrames = 0,        // number of frames to draw
    startFrame = 0 ;           // from which frame should this animation start
	
    private int[] calculatedX = null, calculatedY = null, calculatedSequence=null;
    private int currentYAnimation = 0, currentXAnimation = 0;
}
