package com.qualadex.android.adapter;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;

/** 
* 
* This interface allows for creating the drags and moves and swipes for rows  
* 
*/

interface ItemTouchHelperAdapter {
	 /**
	  * Called as a dragged row moves from one adapter position to another.
	  */
	 void onItemMove(int fromPosition, int toPosition);

	 /**
	  * Called once a swiped row is removed; the views are passed so the implementation can act
	  * around it.
	  */
	 void onItemDismiss(int position, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout);

	 void onItemSelected(RecyclerView.ViewHolder viewHolder);

	 void onClearView(RecyclerView.ViewHolder viewHolder);
}
