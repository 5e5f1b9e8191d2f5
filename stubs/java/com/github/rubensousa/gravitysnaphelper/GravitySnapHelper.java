/*
 * Stand-in for GravitySnapHelper (com.github.rubensousa.gravitysnaphelper.GravitySnapHelper), whose
 * only served build is for AndroidX: a snap helper over the support RecyclerView that settles the
 * item nearest the gravity's edge (Gravity.START/TOP: the start edge, otherwise the end edge)
 * against that edge, as LinearSnapHelper does for the centre.
 */
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {

    private final boolean mSnapToStart;

    public GravitySnapHelper(int gravity) {
        mSnapToStart = gravity == Gravity.START || gravity == Gravity.TOP;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance(targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distance(targetView, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(distance(child, helper));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private int distance(View view, OrientationHelper helper) {
        return mSnapToStart
                ? helper.getDecoratedStart(view) - helper.getStartAfterPadding()
                : helper.getDecoratedEnd(view) - helper.getEndAfterPadding();
    }
}
