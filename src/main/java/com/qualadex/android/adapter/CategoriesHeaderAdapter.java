/*
 * Shows a category list with one extra header row at the top, holding the filter buttons with
 * their counts, a description of the current filter and a quick start button. Every adapter
 * position is shifted by one, so row 0 is always the header and row n is handed to the parent
 * adapter as row n-1. A tap on a filter button writes the new choice into the shared mFilterState
 * and calls notifyDataSetChanged. The header is then rebound from that state, which moves the
 * selection highlight and recomputes the quick start count. A tap on quick start adds up the
 * purchased categories' counts and starts content with that total instead.
 */
package com.qualadex.android.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.FilterState;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

/**
 * Category list adapter with a filter and quick start header as its first row
 */
public class CategoriesHeaderAdapter extends CategoriesItemAdapter {
    /**
     * Set only in the constructor and read by each HeaderHolder when it is built, so changing it
     * later does not affect headers that already exist.
     */
    private boolean mHideQuickStart;

    public CategoriesHeaderAdapter(@NonNull Context context,
                                   @NonNull FragmentManager fragmentManager,
                                   @NonNull NavigationItemAsset navigationItemAsset,
                                   @NonNull FilterState filterState,
                                   boolean hideAll) {
        super(context, fragmentManager, navigationItemAsset, filterState);

        // The key of the product setting depends on the destination: terminology screens read one
        // string resource and every other destination reads the practice questions one.
        int hideVarResId = NavigationDestination.isTerminology(navigationItemAsset.getNavigationDestination())
                ? R.string.terminology_quick_start_button_hide
                : R.string.practice_questions_quick_start_button_hide;
        ProductVarAsset hideIncorrectOnlyVar = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(hideVarResId));
        // Quick start is hidden when the product setting is present and true, or when hideAll is
        // passed; either one alone is enough. A missing setting with hideAll false leaves the
        // button visible.
        if ((hideIncorrectOnlyVar != null && hideIncorrectOnlyVar.getValueAsBoolean()) || hideAll) {
            mHideQuickStart = true;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                // Only the header type is handled here, and every other view type goes to the
                // parent adapter.
                return new HeaderHolder(mLayoutInflater.inflate(R.layout.category_list_header, parent, false));
            default :
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the holder rather than from position, because position still counts
        // the header row.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER :
                HeaderHolder headerHolder = (HeaderHolder) holder;

                // The counts are the totals over purchased categories, so each filter button shows
                // how many items it would select.
                headerHolder.unansweredText.setText(String.valueOf(mCategoryInfoHolder.allUnansweredPurchased));
                headerHolder.incorrectText.setText(String.valueOf(mCategoryInfoHolder.allIncorrectPurchased));
                headerHolder.correctText.setText(String.valueOf(mCategoryInfoHolder.allCorrectPurchased));
                headerHolder.dontKnowText.setText(String.valueOf(mCategoryInfoHolder.allRedPurchased));
                headerHolder.somewhatKnowText.setText(String.valueOf(mCategoryInfoHolder.allYellowPurchased));
                headerHolder.knowText.setText(String.valueOf(mCategoryInfoHolder.allGreenPurchased));
                headerHolder.bookmarkText.setText(String.valueOf(mCategoryInfoHolder.allSavedPurchased));

                // Exactly one filter holder is marked selected, the one that matches
                // mFilterState.state. If the state is not one of these seven values, none is
                // selected.
                headerHolder.unansweredHolder.setSelected(mFilterState.state == FilterState.State.ALL);
                headerHolder.incorrectHolder.setSelected(mFilterState.state == FilterState.State.INCORRECT);
                headerHolder.correctHolder.setSelected(mFilterState.state == FilterState.State.CORRECT);
                headerHolder.dontKnowHolder.setSelected(mFilterState.state == FilterState.State.RED);
                headerHolder.somewhatKnowHolder.setSelected(mFilterState.state == FilterState.State.YELLOW);
                headerHolder.knowHolder.setSelected(mFilterState.state == FilterState.State.GREEN);
                headerHolder.bookmarkHolder.setSelected(mFilterState.state == FilterState.State.SAVED);

                String description;
                // Quiz destinations get a completed/total line instead of the name of the selected
                // filter. The tag row itself is hidden for quizzes in HeaderHolder.
                if (NavigationDestination.isQuiz(mNavigationItemAsset.getNavigationDestination())) {
                    description = mContext.getString(R.string.filter_description_quizzes, mCategoryInfoHolder.quizCompleted, mCategoryInfoHolder.quizTotal);
                } else {
                    description = mContext.getString(R.string.filter_description, mFilterState.selectedText);
                }
                // Parsed as HTML so that markup in the formatted string resource is shown as
                // styling rather than as text.
                headerHolder.tagsDescriptionView.setText(Html.fromHtml(description));

                // quick start button
                int quickStartCount = 0;
                switch (mFilterState.state) {
                    case ALL:
                        quickStartCount = mCategoryInfoHolder.allUnansweredPurchased;
                        break;
                    case INCORRECT:
                        quickStartCount = mCategoryInfoHolder.allIncorrectPurchased;
                        break;
                    case CORRECT:
                        quickStartCount = mCategoryInfoHolder.allCorrectPurchased;
                        break;
                    case RED:
                        quickStartCount = mCategoryInfoHolder.allRedPurchased;
                        break;
                    case YELLOW:
                        quickStartCount = mCategoryInfoHolder.allYellowPurchased;
                        break;
                    case GREEN:
                        quickStartCount = mCategoryInfoHolder.allGreenPurchased;
                        break;
                    case SAVED:
                        quickStartCount = mCategoryInfoHolder.allSavedPurchased;
                        break;
                }
                // A count of 0 disables the button, and a count of exactly 1 uses mNameSingular.
                headerHolder.quickStartView.setEnabled(quickStartCount > 0);
                // Undoes the setClickable(false) that onClick applies to quick start, so each
                // rebind makes the button tappable again.
                headerHolder.quickStartView.setClickable(true);
                headerHolder.quickStartView.setText(mContext.getString(R.string.quick_start_count_questions, quickStartCount, quickStartCount == 1 ? mNameSingular : mNamePlural));
                break;
            default:
                // Shifts the position back by one so that the parent adapter indexes its own rows
                // from 0.
                super.onBindViewHolder(holder, position - 1);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so even an empty category list still produces one row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            // Row 1 of this adapter is row 0 of the parent adapter.
            return super.getItemViewType(position - 1);
        }
    }

    /**
     * The view holder for the filter tags and quick start button header
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Holds the views for the header row and handles clicks for all seven filter buttons and
         * the quick start button through a single onClick.
         */
        public TextView tagsDescriptionView;
        View tagsView;
        public TextView incorrectText;
        public TextView correctText;
        public TextView dontKnowText;
        public TextView somewhatKnowText;
        public TextView knowText;
        public TextView bookmarkText;
        TextView unansweredText;
        Button quickStartView;
        View incorrectHolder;
        View correctHolder;
        View unansweredHolder;
        View dontKnowHolder;
        View somewhatKnowHolder;
        View knowHolder;
        View bookmarkHolder;
        View incorrectSection;
        View correctSection;
        View dontKnowSection;
        View somewhatKnowSection;
        View knowSection;

        HeaderHolder(View view) {
            super(view);

            tagsView = view.findViewById(R.id.tags);
            tagsDescriptionView = (TextView) view.findViewById(R.id.tags_description);
            // The sections group whole filter areas so they can be hidden together. The holders
            // are the clickable buttons, and the text views show the counts.
            incorrectSection = tagsView.findViewById(R.id.tags_incorrect_section);
            correctSection = tagsView.findViewById(R.id.tags_correct_section);
            dontKnowSection = tagsView.findViewById(R.id.tags_dontknow_section);
            somewhatKnowSection = tagsView.findViewById(R.id.tags_somewhatknow_section);
            knowSection = tagsView.findViewById(R.id.tags_know_section);

            incorrectHolder = tagsView.findViewById(R.id.btn_filter_incorrect);
            incorrectHolder.setOnClickListener(this);

            correctHolder = tagsView.findViewById(R.id.btn_filter_correct);
            correctHolder.setOnClickListener(this);

            unansweredHolder = tagsView.findViewById(R.id.btn_filter_unanswered);
            unansweredHolder.setOnClickListener(this);

            dontKnowHolder = tagsView.findViewById(R.id.btn_filter_dontknow);
            dontKnowHolder.setOnClickListener(this);

            somewhatKnowHolder = tagsView.findViewById(R.id.btn_filter_somewhatknow);
            somewhatKnowHolder.setOnClickListener(this);

            knowHolder = tagsView.findViewById(R.id.btn_filter_know);
            knowHolder.setOnClickListener(this);

            bookmarkHolder = tagsView.findViewById(R.id.btn_filter_bookmark);
            bookmarkHolder.setOnClickListener(this);

            incorrectText = (TextView) tagsView.findViewById(R.id.tag_text_incorrect);
            correctText = (TextView) tagsView.findViewById(R.id.tag_text_correct);
            unansweredText = (TextView) tagsView.findViewById(R.id.tag_text_unanswered);
            dontKnowText = (TextView) tagsView.findViewById(R.id.tag_text_dont_know);
            somewhatKnowText = (TextView) tagsView.findViewById(R.id.tag_text_somewhat_know);
            knowText = (TextView) tagsView.findViewById(R.id.tag_text_know);
            bookmarkText = (TextView) tagsView.findViewById(R.id.tag_text_bookmark);

            // quick start button
            quickStartView = (Button) view.findViewById(R.id.btn_quick_start);
            // Visibility is fixed when the holder is created from mHideQuickStart, and
            // onBindViewHolder does not change it.
            quickStartView.setVisibility(mHideQuickStart ? View.GONE : View.VISIBLE);
            quickStartView.setOnClickListener(this);

            // In simple filter mode only unanswered, incorrect, correct and bookmark remain
            // visible, and the three knowledge-level sections are removed. Otherwise incorrect and
            // correct are removed and the knowledge levels stay.
            if (mShowSimpleFilters) {
                ImageView unansweredImage = (ImageView) view.findViewById(R.id.graphic_unanswered);
                unansweredImage.setImageResource(R.drawable.icon_radio_unselected);
                dontKnowSection.setVisibility(View.GONE);
                somewhatKnowSection.setVisibility(View.GONE);
                knowSection.setVisibility(View.GONE);
            } else {
                incorrectSection.setVisibility(View.GONE);
                correctSection.setVisibility(View.GONE);
            }

            // For quizzes the filter tags and quick start are hidden no matter which filter mode
            // or setting was used above.
            if (NavigationDestination.isQuiz(mNavigationItemAsset.getNavigationDestination())) {
                tagsView.setVisibility(View.GONE);
                quickStartView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Each filter case sets both the label used by the description and the state enum. The
            // switch then falls through to the analytics call and the refresh at the end.
            switch (v.getId()) {
                case R.id.btn_filter_incorrect:
                    mFilterState.selectedText = mContext.getString(R.string.filter_incorrect);
                    mFilterState.state = FilterState.State.INCORRECT;
                    break;
                case R.id.btn_filter_correct:
                    mFilterState.selectedText = mContext.getString(R.string.filter_correct);
                    mFilterState.state = FilterState.State.CORRECT;
                    break;
                case R.id.btn_filter_unanswered:
                    mFilterState.selectedText = mContext.getString(R.string.filter_unanswered);
                    mFilterState.state = FilterState.State.ALL;
                    break;
                case R.id.btn_filter_dontknow:
                    mFilterState.selectedText = mContext.getString(R.string.filter_does_not_know);
                    mFilterState.state = FilterState.State.RED;
                    break;
                case R.id.btn_filter_somewhatknow:
                    mFilterState.selectedText = mContext.getString(R.string.filter_somewhat_known);
                    mFilterState.state = FilterState.State.YELLOW;
                    break;
                case R.id.btn_filter_know:
                    mFilterState.selectedText = mContext.getString(R.string.filter_known);
                    mFilterState.state = FilterState.State.GREEN;
                    break;
                case R.id.btn_filter_bookmark:
                    mFilterState.selectedText = mContext.getString(R.string.filter_favorites);
                    mFilterState.state = FilterState.State.SAVED;
                    break;
                case R.id.btn_quick_start:
                    // Blocks repeated taps while content is starting, until the next bind turns it
                    // back on.
                    v.setClickable(false);
                    // Sums the counts of purchased categories only, so the aggregate matches the
                    // purchased totals shown in the header. Each entry that is purchased is cast
                    // to CategoryInfo, so purchased entries in the list are expected to be of that
                    // type.
                    CategoryInfo allInfo = new CategoryInfo();
                    for (Listable listable : mCategoryInfoHolder.categoryInfoList) {
                        if (listable.isPurchased()) {
                            CategoryInfo categoryInfo = (CategoryInfo) listable;
                            allInfo.incorrect += categoryInfo.incorrect;
                            allInfo.savedIncorrect += categoryInfo.savedIncorrect;
                            allInfo.correct += categoryInfo.correct;
                            allInfo.savedCorrect += categoryInfo.savedCorrect;

                            allInfo.green += categoryInfo.green;
                            allInfo.savedGreen += categoryInfo.savedGreen;
                            allInfo.yellow += categoryInfo.yellow;
                            allInfo.savedYellow += categoryInfo.savedYellow;
                            allInfo.red += categoryInfo.red;
                            allInfo.savedRed += categoryInfo.savedRed;
                        }
                    }

                    Debug.v("categoryInfo: %s", allInfo);
                    startContent(getCategoriesToStart(mCategoryInfoHolder.categoryInfoList), allInfo);

                    Analytics.getInstance().trackEvent(R.string.event_quick_start_button_pressed);
                    // Returns early so a quick start neither records the filter-change event nor
                    // refreshes the list.
                    return;
                default:
                    break;
            }

            Analytics.getInstance().trackEvent(R.string.event_selected_category_tag_filter);
            notifyDataSetChanged();
        }
    }
}
