package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualadex.android.R;

/**
 * Item decoration that draws a list divider below each child of a {@link RecyclerView}.
 */
public class RecyclerViewListDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public RecyclerViewListDivider(@NonNull Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.list_divider);
    }

    /**
     * Drawn over the children with no item offsets reserved, so each divider overlaps whatever
     * lies just below its child.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Horizontal bounds of the divider, inside the parent's padding
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        View child;
        int top;
        int bottom;
        // Only children currently attached to the RecyclerView get a divider.
        for (int index = 0; index < childCount; index++) {
            child = parent.getChildAt(index);
            if (!isIgnoreViewId(child.getId())) {
                // Each divider starts at the child's bottom edge and is as tall as the drawable's
                // intrinsic height.
                top = child.getBottom();
                bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    /**
     * Subclasses may override this to skip drawing the divider below views with the given id.
     */
    protected boolean isIgnoreViewId(int viewId) {
        return false;
    }
}
