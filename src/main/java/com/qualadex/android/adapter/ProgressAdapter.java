/*
 * Drives a progress screen: a RecyclerView whose first row is a stats header and whose other rows
 * are categories with their answer breakdown. updateData takes a CategoryInfoHolder and splits its
 * categories into answered and unanswered. It sorts the answered ones by percent correct, labels
 * the strongest and weakest, then redraws. Binding the header computes totals, average time and
 * longest streak, and animates each number from the values shown last time, which the adapter
 * keeps in its int fields. Tapping a category with subcategories opens a nested ProgressFragment
 * for it, and a flag read once in the constructor switches between simple correct/incorrect
 * filters and the red/yellow/green breakdown.
 */
package com.qualadex.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.fragment.ProgressFragment;
import com.qualadex.android.model.CategoriesSection;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ProgressMeter;
import com.qualadex.android.ui.ProgressRing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Adapter for the progress screen.
 */
public class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the row view types: position 0 is always the header and every other position is a
     * category.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    /**
     * These are the categories shown below the header, with answered ones first in sorted order;
     * adapter position p maps to index p - 1.
     */
    private ArrayList<CategoryInfo> mCategories;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private LayoutInflater mLayoutInflater;
    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Category information mapped to the current screen (may be null).
     */
    private CategoryInfo mCategoryInfo;
    /**
     * Source of the header's totals; it is an empty holder until updateData supplies one.
     */
    private CategoryInfoHolder mCategoryInfoHolder;
    /**
     * Read once in the constructor; StatsHolder reads it while inflating, and the constructor sets
     * it before any holder can exist.
     */
    private boolean mShowSimpleFilters;

    // Keep initial values for progress animation
    private int mPercentComplete;
    private int mUnanswered;
    private int mStreak;
    private int mIncorrect;
    private int mCorrect;
    private int mDontknow;
    private int mSomewhatknow;
    private int mKnow;
    private int mFavorite;
    private int mAnsweredCorrectly;
    private int mTotalAnswered;
    private int mTimeMinutes;
    private int mTimeSeconds;

    /**
     * All animation baselines start at zero, so the first header bind counts up from 0 to the real
     * totals.
     */
    public ProgressAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager, @NonNull NavigationItemAsset navigationItemAsset, @Nullable CategoryInfo categoryInfo) {
        Debug.v();

        // Initialize data and animation state.
        mCategoryInfoHolder = new CategoryInfoHolder();
        mCategories = new ArrayList<>();
        mPercentComplete = 0;
        mUnanswered = 0;
        mStreak = 0;
        mIncorrect = 0;
        mCorrect = 0;
        mDontknow = 0;
        mKnow = 0;
        mSomewhatknow = 0;
        mFavorite = 0;
        mAnsweredCorrectly = 0;
        mTotalAnswered = 0;
        mTimeMinutes = 0;
        mTimeSeconds = 0;

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mFragmentManager = fragmentManager;
        mNavigationItemAsset = navigationItemAsset;
        mCategoryInfo = categoryInfo;

        mShowSimpleFilters = ApptimizeHelper.getShowSimpleFilters(mContext);
        Debug.v("showSimpleFilters: %b", mShowSimpleFilters);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null for a view type other than the two constants, but getItemViewType only
        // produces those two.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_HEADER:
                holder = new StatsHolder(mLayoutInflater.inflate(R.layout.fragment_progress_header, parent, false));
                break;

            case TYPE_ITEM:
                holder = new CategoryHolder(mLayoutInflater.inflate(R.layout.progress_category_row, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch uses the holder's own type rather than the position, so it matches the holder
        // built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                bindStatsView((StatsHolder)holder);
                break;

            case TYPE_ITEM:
                bindCategoryView((CategoryHolder)holder, position);
                break;
        }
    }

    /**
     * Populates the stats section of the screen, animating from the previously shown values.
     *
     * @param holder Reference to the RecyclerView header.
     */
    private void bindStatsView(@NonNull StatsHolder holder) {
        Debug.v();

        // A count of one means only the header exists, so zeros are shown without animation and
        // the stored baselines are left as they were.
        if (getItemCount() == 1) {
            holder.mPercentComplete.setText(mContext.getString(R.string.value_percent, 0));
            holder.mAnsweredCorrectly.setText(mContext.getString(R.string.correct_slash, 0));
            holder.mTotalAnswered.setText(mContext.getString(R.string.total_correct, 0));
            holder.mTimeMinutes.setText(mContext.getString(R.string.time_minutes, 0));
            holder.mTimeSeconds.setText(mContext.getString(R.string.time_seconds, 0));
            holder.mStreak.setText(mContext.getString(R.string.number_questions, 0));
            return;
        }

        // This is percent correct over all answered questions: with 3 correct and 1 incorrect, 100
        // / 4 * 3 = 75. In float math with zero answers, 100 / 0 is infinity, times 0 is NaN, and
        // Math.round of NaN is 0.
        int percentComplete = Math.round(100.0F / (mCategoryInfoHolder.allCorrectTotal + mCategoryInfoHolder.allIncorrectTotal) * mCategoryInfoHolder.allCorrectTotal);
        int averageTimeSeconds;
        // This is the average time per answered question, guarded against division by zero. For
        // example, 750 seconds over 5 answers is 150, shown below as 2 minutes and 30 seconds.
        if (mCategoryInfoHolder.allCorrectTotal + mCategoryInfoHolder.allIncorrectTotal > 0) {
            averageTimeSeconds = (int)(mCategoryInfoHolder.allTime / (mCategoryInfoHolder.allCorrectTotal + mCategoryInfoHolder.allIncorrectTotal));
        } else {
            averageTimeSeconds = 0;
        }
        // A category screen uses that category's streak; the top-level screen, with no category,
        // asks AssetHelper for the overall one.
        int longestStreak = mCategoryInfo != null ? mCategoryInfo.longestStreak : AssetHelper.getLongestStreak(mContext, null);

        // Display existing information before animating
        holder.mProgressRing.setInitialValue(mPercentComplete);
        // The ring starts from the last shown percent and moves to the new one.
        holder.mProgressRing.setProgress(percentComplete);

        // Animate UI components
        AnimatorSet animatorSet = new AnimatorSet();
        // Each animator counts one text field from its stored baseline to the new value, and a
        // null format shows the bare number. The streak uses the singular string only when it is
        // exactly 1.
        animatorSet.playTogether(
                animateValue(mPercentComplete, percentComplete, holder.mPercentComplete, mContext.getString(R.string.value_percent)),
                animateValue(mUnanswered, mCategoryInfoHolder.allUnansweredTotal, holder.mUnanswered, null),
                animateValue(mIncorrect, mCategoryInfoHolder.allIncorrectTotal, holder.mIncorrect, mContext.getString(R.string.lone_number)),
                animateValue(mCorrect, mCategoryInfoHolder.allCorrectTotal, holder.mCorrect, mContext.getString(R.string.lone_number)),
                animateValue(mDontknow, mCategoryInfoHolder.allRedTotal, holder.mDontknow, mContext.getString(R.string.lone_number)),
                animateValue(mSomewhatknow, mCategoryInfoHolder.allYellowTotal, holder.mSomewhatknow, mContext.getString(R.string.lone_number)),
                animateValue(mKnow, mCategoryInfoHolder.allGreenTotal, holder.mKnow, mContext.getString(R.string.lone_number)),
                animateValue(mFavorite, mCategoryInfoHolder.allSavedTotal, holder.mFavorite, mContext.getString(R.string.lone_number)),
                animateValue(mAnsweredCorrectly, mCategoryInfoHolder.allCorrectTotal, holder.mAnsweredCorrectly, mContext.getString(R.string.correct_slash)),
                animateValue(mTotalAnswered, mCategoryInfoHolder.allCorrectTotal + mCategoryInfoHolder.allIncorrectTotal, holder.mTotalAnswered, mContext.getString(R.string.total_correct)),
                animateValue(mTimeMinutes, averageTimeSeconds / 60, holder.mTimeMinutes, mContext.getString(R.string.time_minutes)),
                animateValue(mTimeSeconds, averageTimeSeconds % 60, holder.mTimeSeconds, mContext.getString(R.string.time_seconds)),
                animateValue(mStreak, longestStreak, holder.mStreak, mContext.getString(longestStreak == 1 ? R.string.single_question : R.string.number_questions))
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // All animators share one interpolator and one duration taken from resources, so the
        // numbers finish together.
        animatorSet.setDuration(mContext.getResources().getInteger(R.integer.progress_animation_duration));
        animatorSet.start();

        // Store animation values for usage next time
        mPercentComplete = percentComplete;
        // These are saved right after start, so the next bind, for example after updateData,
        // animates from these end values.
        mUnanswered = mCategoryInfoHolder.allUnansweredTotal;
        mIncorrect = mCategoryInfoHolder.allIncorrectTotal;
        mCorrect = mCategoryInfoHolder.allCorrectTotal;
        mDontknow = mCategoryInfoHolder.allRedTotal;
        mSomewhatknow = mCategoryInfoHolder.allYellowTotal;
        mKnow = mCategoryInfoHolder.allGreenTotal;
        mFavorite = mCategoryInfoHolder.allSavedTotal;
        mAnsweredCorrectly = mCategoryInfoHolder.allCorrectTotal;
        mTotalAnswered = mCategoryInfoHolder.allCorrectTotal + mCategoryInfoHolder.allIncorrectTotal;
        mTimeMinutes = averageTimeSeconds / 60;
        mTimeSeconds = averageTimeSeconds % 60;
        mStreak = longestStreak;
    }

    /**
     * Populates the category list section of the screen.
     *
     * @param holder Holder for a category item.
     */
    private void bindCategoryView(@NonNull CategoryHolder holder, int position) {
        Debug.v();

        // One is subtracted to skip the header at position 0.
        CategoryInfo categoryInfo = mCategories.get(position - 1);

        // Only categories with subcategories are enabled and show the "more" arrow, matching the
        // check in CategoryHolder.onClick.
        if (categoryInfo.subcategoryInfos.size() > 0) {
            holder.itemView.setEnabled(true);
        } else {
            holder.itemView.setEnabled(false);
        }

        holder.mCategoryName.setText(categoryInfo.getAssetAsCategory().getName());
        holder.mMore.setVisibility(categoryInfo.subcategoryInfos.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The label holds the text that updateData assigns to the first and last answered
        // categories.
        holder.mStrength.setText(categoryInfo.label);

        // This uses the same formula as the header; for an unanswered category 0 / 0 gives NaN,
        // which rounds to 0, so the row reads "0%".
        int percentageCorrect = Math.round(100.0F / (categoryInfo.correct + categoryInfo.incorrect) * categoryInfo.correct);
        Debug.v("percentageCorrect: %d", percentageCorrect);
        holder.mPercentComplete.setText(String.format(Locale.getDefault(), "%d%%", percentageCorrect));

        // Simple filters draw the bar from incorrect and correct counts with a zero middle
        // segment; otherwise red, yellow and green are used. The second argument adds the
        // unanswered count to the counts used in that mode.
        if (mShowSimpleFilters) {
            holder.mBar.updateProgressBar(true, categoryInfo.unansweredTotal + categoryInfo.correct + categoryInfo.incorrect, categoryInfo.incorrect, 0, categoryInfo.correct);
        } else {
            holder.mBar.updateProgressBar(true, categoryInfo.unansweredTotal + categoryInfo.red + categoryInfo.yellow + categoryInfo.green, categoryInfo.red, categoryInfo.yellow, categoryInfo.green);
        }
    }

    /**
     * Animates from one integer value to another and displays it in the given TextView.
     *
     * @param start    Starting value for the animation.
     * @param end      Ending value for the animation.
     * @param textView TextView to display changing values in.
     * @param format   Optional String.format-style value that will be used with the single value animation argument.
     * @return ValueAnimator that will animate from the start to end value.
     */
    private Animator animateValue(int start, int end, @NonNull final TextView textView, @Nullable final String format) {
        // ofInt yields Integer values, each passed as the single argument to format. The listener
        // keeps a reference to the text view and writes into it on every frame of the animation.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            String value = format == null ? String.valueOf(animation.getAnimatedValue()) : String.format(format, animation.getAnimatedValue());
            textView.setText(value);
        });
        return animator;
    }

    /**
     * The total number of items for this dataset, including the progress header.
     *
     * @return Number of items.
     */
    @Override
    public int getItemCount() {
        // One extra row is counted for the header, so an empty category list still shows the
        // header.
        return mCategories.size() + 1;
    }

    /**
     * Clears existing data and updates the adapter's internal data structures.
     *
     * @param categoryInfoHolder CategoryInfoHolder data to inflate this list with.
     */
    public void updateData(@Nullable CategoryInfoHolder categoryInfoHolder) {
        Debug.v();

        // A null holder leaves the current data and screen unchanged.
        if (categoryInfoHolder != null) {
            mCategoryInfoHolder = categoryInfoHolder;

            ArrayList<CategoryInfo> answered = new ArrayList<>();
            ArrayList<CategoryInfo> unanswered = new ArrayList<>();

            // Each entry is cast to CategoryInfo, and section entries are skipped, so only real
            // categories become rows.
            for (Listable item : categoryInfoHolder.categoryInfoList) {
                CategoryInfo categoryInfo = (CategoryInfo)item;

                if (categoryInfo instanceof CategoriesSection) {
                    continue;
                }

                // A category with no correct and no incorrect answers counts as unanswered; these
                // keep their incoming order after the sorted answered ones.
                if (categoryInfo.correct <= 0 && categoryInfo.incorrect <= 0) {
                    unanswered.add(categoryInfo);
                } else {
                    answered.add(categoryInfo);
                }
            }

            // Sort by percentage correct, strongest first
            Collections.sort(answered, (info1, info2) -> {
                // This sorts in descending order of percent correct, so 90% comes before 60%. Ties
                // return 0, and Collections.sort is stable, so tied categories keep their incoming
                // order.
                double percent1 = 100.0 / (info1.correct + info1.incorrect) * info1.correct;
                double percent2 = 100.0 / (info2.correct + info2.incorrect) * info2.correct;
                if (percent1 < percent2) {
                    return 1;
                } else if (percent1 > percent2) {
                    return -1;
                }
                return 0;
            });

            // Weakest is set before strongest, so when there is only one answered category that
            // entry ends up labelled strongest.
            if (answered.size() > 0) {
                answered.get(answered.size() - 1).label = mContext.getResources().getString(R.string.weakest);
                answered.get(0).label = mContext.getResources().getString(R.string.strongest);
            }

            // The list is refilled in place, so the same list object stays in use.
            mCategories.clear();
            mCategories.addAll(answered);
            mCategories.addAll(unanswered);

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the constant identifying the RecyclerView type to be used when requested for display.
     *
     * @param position Position in the adapter.
     * @return Constant identifying the RecyclerView item type.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Holder for a line item in the RecyclerView.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mCategoryName;
        TextView mStrength;
        ImageView mMore;
        ProgressMeter mBar;
        TextView mPercentComplete;

        /**
         * The holder is its own click listener, set once per inflated row.
         */
        private CategoryHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            mCategoryName = itemView.findViewById(R.id.category);
            mStrength = itemView.findViewById(R.id.strength);
            mMore = itemView.findViewById(R.id.more);
            mBar = itemView.findViewById(R.id.bar);
            mPercentComplete = itemView.findViewById(R.id.lbl_percent_complete);
        }

        @Override
        public void onClick(View view) {
            // A holder with no adapter position, such as during a pending layout change, ignores
            // the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Position minus one skips the header, as in bindCategoryView.
            CategoryInfo category = mCategories.get(getAdapterPosition() - 1);

            if (category.subcategoryInfos.size() > 0) {
                // A copy of this screen's navigation item, with the tapped category's id as its
                // extra int, is passed with the category itself to the new ProgressFragment.
                NavigationItemAsset navigationItemAssetForThisCategory = new NavigationItemAsset(mNavigationItemAsset);
                navigationItemAssetForThisCategory.setExtraInt(category.getAssetAsCategory().getId());

                FragmentFactory.commitFragment(mFragmentManager, ProgressFragment.newInstance(navigationItemAssetForThisCategory, category));
            }
        }
    }

    /**
     * Holder for the header section of the RecyclerView.
     */
    private class StatsHolder extends RecyclerView.ViewHolder {

        TextView mUnanswered;
        TextView mIncorrect;
        TextView mCorrect;
        TextView mDontknow;
        TextView mSomewhatknow;
        TextView mKnow;
        TextView mFavorite;
        TextView mPercentComplete;
        TextView mStreak;
        TextView mTimeMinutes;
        TextView mTimeSeconds;
        TextView mAnsweredCorrectly;
        TextView mTotalAnswered;
        ProgressRing mProgressRing;

        /**
         * As an inner class, the holder reads the adapter's mShowSimpleFilters while building its
         * layout.
         */
        private StatsHolder(View itemView) {
            super(itemView);

            View incorrectSection = itemView.findViewById(R.id.tags_incorrect_section);
            View correctSection = itemView.findViewById(R.id.tags_correct_section);
            View dontknowSection = itemView.findViewById(R.id.tags_dontknow_section);
            View somewhatknowSection = itemView.findViewById(R.id.tags_somewhatknow_section);
            View knowSection = itemView.findViewById(R.id.tags_know_section);

            itemView.findViewById(R.id.btn_filter_incorrect).setBackground(null);
            itemView.findViewById(R.id.btn_filter_correct).setBackground(null);
            itemView.findViewById(R.id.btn_filter_unanswered).setBackground(null);
            itemView.findViewById(R.id.btn_filter_dontknow).setBackground(null);
            itemView.findViewById(R.id.btn_filter_somewhatknow).setBackground(null);
            itemView.findViewById(R.id.btn_filter_know).setBackground(null);
            itemView.findViewById(R.id.btn_filter_bookmark).setBackground(null);

            mIncorrect = itemView.findViewById(R.id.tag_text_incorrect);
            mCorrect = itemView.findViewById(R.id.tag_text_correct);
            mUnanswered = itemView.findViewById(R.id.tag_text_unanswered);
            mDontknow = itemView.findViewById(R.id.tag_text_dont_know);
            mSomewhatknow = itemView.findViewById(R.id.tag_text_somewhat_know);
            mKnow = itemView.findViewById(R.id.tag_text_know);
            mFavorite = itemView.findViewById(R.id.tag_text_bookmark);
            mProgressRing = itemView.findViewById(R.id.total_progress);

            mPercentComplete = itemView.findViewById(R.id.lbl_percent_correct);
            mStreak = itemView.findViewById(R.id.lbl_longest_streak);
            mTimeMinutes = itemView.findViewById(R.id.lbl_time_minutes);
            mTimeSeconds = itemView.findViewById(R.id.lbl_time_seconds);
            mAnsweredCorrectly = itemView.findViewById(R.id.lbl_answered_correctly);
            mTotalAnswered = itemView.findViewById(R.id.lbl_total_answered);

            // Simple filters hide the red/yellow/green sections, and the full mode hides the
            // correct and incorrect sections instead, so only one set of counts is visible.
            if (mShowSimpleFilters) {
                // Use Radio graphic
                ImageView unansweredCheckbox = itemView.findViewById(R.id.graphic_unanswered);
                unansweredCheckbox.setImageResource(R.drawable.icon_radio_unselected);

                // Hide features not available with simple filters
                dontknowSection.setVisibility(View.GONE);
                somewhatknowSection.setVisibility(View.GONE);
                knowSection.setVisibility(View.GONE);
            } else {
                // Hide sections used only with simple filters
                incorrectSection.setVisibility(View.GONE);
                correctSection.setVisibility(View.GONE);
            }
        }
    }

}
