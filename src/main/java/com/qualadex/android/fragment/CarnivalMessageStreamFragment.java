/*
 * Lists Carnival inbox messages in a vertical RecyclerView with swipe-to-dismiss. The adapter is
 * created once in onCreate and attached in onCreateView. An ItemTouchHelper asks the adapter which
 * rows may be swiped and passes each dismissal back to it. Every onResume reloads the supported
 * messages through CarnivalHelper. The first N messages are dropped, where N is the asset's extra
 * int, and the adapter gets the rest.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.CarnivalHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.adapter.CarnivalMessageStreamAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class CarnivalMessageStreamFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its data are reused
     * when the view is rebuilt.
     */
    private CarnivalMessageStreamAdapter mAdapter;

    public static CarnivalMessageStreamFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        CarnivalMessageStreamFragment fragment = new CarnivalMessageStreamFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mAdapter = new CarnivalMessageStreamAdapter(mContext);

        // Tracked in onCreate, so the stream-viewed event fires once per fragment instance, not on
        // every resume.
        Analytics.getInstance().trackEvent(R.string.event_viewed_carnival_message_stream);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        // Drag is always off and swipe is decided per row, so no row can be reordered.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                boolean drag = false;
                // The adapter decides per position; a row it rejects gets 0 swipe flags even
                // though isItemViewSwipeEnabled returns true.
                boolean swipe = mAdapter.isItemSwipeable(viewHolder.getAdapterPosition());

                return makeMovementFlags(drag ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0,
                        swipe ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                  RecyclerView.ViewHolder target) {
                Debug.v();

                // Returning false refuses every move; with drag flags 0 this is not reached by a
                // normal drag.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                Debug.v();

                // Removal and any undo UI are left to the adapter, which gets the row position,
                // the list and the activity's coordinator layout; this needs mContext to be a
                // BaseActivity.
                mAdapter.onItemDismiss(viewHolder.getAdapterPosition(), mRecyclerView,
                        ((BaseActivity) mContext).getCoordinatorLayout());
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        setToolbarTitle(mContext.getString(R.string.action_inbox));

        // Reloading on every resume makes the list pick up changes made while another screen was
        // showing.
        reloadMessages();
    }

    private void reloadMessages() {
        Debug.v();

        CarnivalHelper.loadSupportedMessages(mContext, messages -> {
            Debug.v();

            // The null check guards the asynchronous callback.
            if (mAdapter != null) {
                // The extra int is the number of leading messages to skip. For example, an offset
                // of 2 with 5 messages shows messages 2 to 4. If the offset is at least the size,
                // the adapter is given an empty list.
                if (mNavigationItemAsset.getExtraInt() < messages.size()) {
                    // subList returns a view backed by the loaded list, so it is copied into a new
                    // ArrayList before going to the adapter.
                    mAdapter.updateMessages(new ArrayList<>(messages.subList(
                            mNavigationItemAsset.getExtraInt(), messages.size())));
                } else {
                    mAdapter.updateMessages(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateView(int id) {

    }
}
