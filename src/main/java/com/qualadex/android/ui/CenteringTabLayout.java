package com.qualadex.android.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link TabLayout} that pads its tab strip so that the first and last tabs can be
 * scrolled to the center of the layout.
 */
public class CenteringTabLayout extends TabLayout {

    public CenteringTabLayout(Context context) {
        super(context);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The cast relies on child 0 being the TabLayout's tab strip.
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        View tabFirst = tabStrip.getChildAt(0);
        // With no tabs this index is -1, and getChildAt returns null, so the check below skips the
        // padding.
        View tabLast = tabStrip.getChildAt(tabStrip.getChildCount() - 1);
        if (tabFirst != null && tabLast != null) {
            // With a width of 1080 and a first tab 200 wide, the padding is 440, which puts the
            // tab's center at 540.
            int paddingStart = getWidth() / 2 - tabFirst.getWidth() / 2;
            int paddingEnd = getWidth() / 2 - tabLast.getWidth() / 2;
            ViewCompat.setPaddingRelative(tabStrip, paddingStart, 0, paddingEnd, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercept touches, so the layout itself is not scrolled by dragging.
        return false;
    }

}
