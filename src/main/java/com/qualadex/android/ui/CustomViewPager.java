/*
 * Extends a page swiper so that swiping can be turned off entirely, or blocked past a chosen page.
 * Both touch methods ask performPagingBehavior first; when it returns false, the event is neither
 * intercepted nor handled, so the pager doesn't move.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * X of the last ACTION_DOWN on the limit page; each ACTION_MOVE compares against it.
     */
    private float startDragX;
    private boolean pagingEnabled;
    private boolean pagingRightLimited;
    private int pagingRightLimit;

    public CustomViewPager(Context context) {
        super(context);

        pagingEnabled = true;
        pagingRightLimited = false;
        pagingRightLimit = 0;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        pagingEnabled = true;
        pagingRightLimited = false;
        pagingRightLimit = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so super never sees a blocked event.
        return (performPagingBehavior(event) && super.onInterceptTouchEvent(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (performPagingBehavior(event) && super.onTouchEvent(event));
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    /**
     * Turning the limit on makes the current page the limit; setPagingRightLimit can move it
     * afterwards.
     */
    public void setPagingRightLimited(boolean limited) {
        pagingRightLimited = limited;
        // When turning on paging right limit, set current item as the limit
        if (limited) {
            setPagingRightLimit(getCurrentItem());
        }
    }

    public int getPagingRightLimit() {
        return pagingRightLimit;
    }

    public void setPagingRightLimit(int pagingRightLimit) {
        this.pagingRightLimit = pagingRightLimit;
    }

    private boolean performPagingBehavior(MotionEvent event) {
        if (!pagingEnabled) {
            // Swiping disabled
            return false;
        }

        if (pagingRightLimited) {
            // Number of pages are restricted
            // Right limit: disable swiping right after specified page index
            if (getCurrentItem() == pagingRightLimit) {
                final float x = event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Cache current X coordinate
                        startDragX = x;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        if (startDragX > x) {
                            // Dragging left on limit page
                            return false;
                        }

                        break;
                    }
                }
            }
        }

        return true;
    }
}
