package com.landarix.LockScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the lock screen's five panels on top of each other and shows one at a time: 0 main,
 * 1 text, 2 call, 3 mail, 4 unlock.
 */
public class PanelGroup extends FrameLayout {

    /**
     * Indexes 0 to 4 follow the panel order above; init fills them, and showPanel before init
     * throws on the null entries.
     */
    private final View[] panels = new View[5];

    public PanelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the panels in the inflated layout and shows the main panel.
     */
    public void init() {
        // Needs the layout already inflated into this group, or every lookup comes back null.
        panels[0] = findViewById(R.id.MainPanel);
        panels[1] = findViewById(R.id.TextPanel);
        panels[2] = findViewById(R.id.CallPanel);
        panels[3] = findViewById(R.id.GmailPanel);
        panels[4] = findViewById(R.id.UnlockPanel);
        showPanel(0);
    }

    /**
     * Shows the given panel and hides the others.
     */
    public void showPanel(int which) {
        // A value outside 0 to 4 matches no index, so every panel is hidden.
        for (int i = 0; i < panels.length; i++) {
            // INVISIBLE rather than GONE keeps the hidden panels laid out in their place.
            panels[i].setVisibility(i == which ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
