package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanelGroup extends FrameLayout {
    public PanelGroup(Context context, AttributeSet attrs) { super(context, attrs); }
    public void init() { }
    public void showPanel(int which) { }
}
