/*
 * Shows the user's custom quizzes as RecyclerView rows, each with a title, a status text, a lock
 * for unpurchased quizzes and a checkbox that appears only in edit mode. Every row's click goes
 * through onClick to onItemClick, which either opens the quiz or, in edit mode, adds or removes it
 * in a pending-delete list. deleteQuizzes then deletes each pending quiz from storage and from the
 * shown list, logs an analytics event, and empties the pending list. The list must come from
 * setData before any rows appear.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom Quizzes selector adapter that manages visual behavior.
 */
public class CustomQuizAdapter extends RecyclerView.Adapter<CustomQuizAdapter.CustomQuizViewHolder>
        implements View.OnClickListener {

    /**
     * Also used by onItemClick as an Activity, so the adapter must be built with an Activity
     * context for rows to open.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private boolean mEditMode = false;
    /**
     * Stored by the constructor but not read by any method here.
     */
    private NavigationItemAsset mNavigationItemAsset;

    /**
     * Holds the caller's own list after setData, so deleteQuizzes removes entries from that same
     * list object.
     */
    private ArrayList<NavigationItemAsset> mNavigationUserQuizAssets = new ArrayList<>();
    /**
     * Quizzes checked in edit mode. onBindViewHolder reads it to restore checkbox state when a row
     * is recycled, and deleteQuizzes empties it.
     */
    private ArrayList<NavigationItemAsset> mNavigationUserQuizAssetsToDelete = new ArrayList<>();

    public CustomQuizAdapter(Context context, NavigationItemAsset navigationItemAsset) {
        mContext = context;
        mNavigationItemAsset = navigationItemAsset;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CustomQuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomQuizViewHolder(
                mLayoutInflater.inflate(R.layout.category_row, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(CustomQuizViewHolder holder, int position) {
        Debug.v("position: %d", position);
        CustomQuizViewHolder customQuizViewHolder = holder;
        NavigationItemAsset navigationUserQuizAsset = mNavigationUserQuizAssets.get(position);
        // Overrides the lock hiding done in the view holder constructor, so unpurchased quizzes
        // show the lock.
        customQuizViewHolder.lock.setVisibility(
                navigationUserQuizAsset.isPurchased() ?
                        View.GONE : View.VISIBLE
        );
        customQuizViewHolder.title.setText(navigationUserQuizAsset.getName());
        customQuizViewHolder.status.setText(navigationUserQuizAsset.getExtraString());
        customQuizViewHolder.checkbox.setVisibility(mEditMode ?
                View.VISIBLE :
                View.GONE
        );
        // Matching uses equals, so a recycled row shows the right checked state for the quiz it
        // now binds.
        customQuizViewHolder.checkbox.setChecked(
                mNavigationUserQuizAssetsToDelete.contains(navigationUserQuizAsset)
        );
        // The description is built from the adapter position, for example "position 3" for the
        // fourth row.
        customQuizViewHolder.checkbox.setContentDescription(
                mContext.getString(R.string.checkbox_x, position)
        );
        // The tag is how onItemClick finds which quiz was clicked, since the click lands on the
        // row view.
        customQuizViewHolder.itemView.setTag(navigationUserQuizAsset);
    }

    @Override
    public int getItemCount() {
        return mNavigationUserQuizAssets.size();
    }

    @Override
    public void onClick(View view) {
        Debug.v();
        switch (view.getId()) {
            case R.id.subcategory_cell:
                onItemClick(view);
                break;
        }
    }

    /**
     * Populate list view content.
     *
     * @param navigationUserQuizAssets Assets to use when display category data.
     */
    public void setData(@NonNull ArrayList<NavigationItemAsset> navigationUserQuizAssets) {
        Debug.v();
        // No copy is made, so changes the caller makes to the list show after the next refresh.
        mNavigationUserQuizAssets = navigationUserQuizAssets;
        notifyDataSetChanged();
    }

    /**
     * Sets edit mode and updates the cells to display.
     *
     * @param editMode If {@code true} then delete checkbox UI will be displayed.
     */
    public void setEditMode(boolean editMode) {
        Debug.v("editMode: %b", editMode);
        // A full refresh is needed because every bound row must show or hide its checkbox.
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Handles when an item is clicked.
     *
     * @param view Clicked view.
     */
    private void onItemClick(@NonNull View view) {
        NavigationItemAsset navigationItemAsset = (NavigationItemAsset) view.getTag();
        if (mEditMode) {
            // The checkbox is not clickable, so this row click is the only place that toggles it;
            // its current state decides whether the quiz is added or removed.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            if (!checkBox.isChecked()) {
                mNavigationUserQuizAssetsToDelete.add(navigationItemAsset);
                checkBox.setChecked(true);
            } else {
                mNavigationUserQuizAssetsToDelete.remove(navigationItemAsset);
                checkBox.setChecked(false);
            }
        } else {
            // The cast fails if the adapter was built with a non-Activity context.
            FragmentFactory.setFragment(
                    (Activity) mContext,
                    navigationItemAsset
            );
        }
    }

    /**
     * Delete custom quiz.
     */
    public void deleteQuizzes() {
        Debug.v();
        for (NavigationItemAsset navigationUserQuizAsset : mNavigationUserQuizAssetsToDelete) {
            // A quiz that is no longer in the shown list returns -1 and is skipped, with no delete
            // and no event.
            int position = mNavigationUserQuizAssets.indexOf(navigationUserQuizAsset);
            if (position != -1) {
                // Delete asset from database.
                UserHelper.deleteUserQuiz(
                        mContext,
                        navigationUserQuizAsset.getId()
                );
                // Removing by index instead of by object takes out the exact entry whose position
                // was just found.
                mNavigationUserQuizAssets.remove(position);

                // Track custom quiz deleted.
                HashMap<String, String> properties = new HashMap<>();
                properties.put(
                        mContext.getString(R.string.property_name_of_quiz),
                        navigationUserQuizAsset.getName()
                );
                Analytics.getInstance().trackEvent(
                        R.string.event_deleted_custom_quiz,
                        properties
                );
            }
        }
        // Clearing after the loop keeps quizzes from being deleted twice on a later call.
        mNavigationUserQuizAssetsToDelete.clear();
    }

    /**
     * UI for individual custom quiz row.
     */
    class CustomQuizViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView status;
        CheckBox checkbox;
        ImageView lock;

        CustomQuizViewHolder(View itemView) {
            super(itemView);

            // Hide the top line divider.
            itemView.findViewById(R.id.bar).setVisibility(View.GONE);

            title = (TextView) itemView.findViewById(R.id.category);

            status = (TextView) itemView.findViewById(R.id.status);

            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // Turned off so a tap reaches the row listener, which keeps the checkbox and the
            // pending-delete list in step.
            checkbox.setClickable(false);
            checkbox.setButtonDrawable(R.drawable.ic_custom_quiz_category_checkbox);

            lock = (ImageView) itemView.findViewById(R.id.btn_lock);
            lock.setVisibility(View.GONE);

            // Sends every row click to the adapter's onClick, which sends rows with the
            // subcategory_cell id on to onItemClick.
            itemView.setOnClickListener(CustomQuizAdapter.this);
        }

    }

}
