package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubmitButtonStateCallback;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.model.CategoriesSection;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.ui.HeaderSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Layout positions: 0 is the header, the last is the footer, and everything between is a category,
 * subcategory or section row. Row index in the category data is position minus 1.
 */
public class CustomQuizBuilderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public static final String KEY_ANALYTICS_PROPERTIES = "key_analytics_properties";

    private static final int TYPE_HEADER_LAYOUT = 0;
    private static final int TYPE_FOOTER_LAYOUT = 1;
    private static final int TYPE_CATEGORY = 2;
    private static final int TYPE_SECTION = 3;

    /**
     * Selections live here rather than in view holders, so they survive recycling of the header
     * and footer rows.
     */
    private DataHolder mData = new DataHolder();

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private SubmitButtonStateCallback mSubmitButtonStateCallback;

    public CustomQuizBuilderAdapter(@NonNull Context context) {
        Debug.v();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER_LAYOUT:
                return new HeaderLayoutViewHolder(
                        mLayoutInflater.inflate(R.layout.view_custom_quiz_builder_header, parent, false)
                );
            case TYPE_FOOTER_LAYOUT:
                return new FooterLayoutViewHolder(
                        mLayoutInflater.inflate(R.layout.view_custom_quiz_builder_footer, parent, false)
                );
            case TYPE_CATEGORY:
                return new CategoryViewHolder(
                        mLayoutInflater.inflate(R.layout.view_custom_quiz_builder_category, parent, false)
                );
            case TYPE_SECTION:
                return new SectionViewHolder(
                        mLayoutInflater.inflate(R.layout.view_custom_quiz_builder_category_section, parent, false)
                );
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer need no binding because their holders write their input straight into
        // mData.
        switch (getItemViewType(position)) {
            case TYPE_CATEGORY:
                // Minus 1 skips the header row.
                CategoryInfo categoryInfo = getCategoryInfoItem(position - 1);
                if (categoryInfo != null) {
                    bindCategoryViewHolder(
                            (CategoryViewHolder) holder,
                            categoryInfo
                    );
                }
                break;
            case TYPE_SECTION:
                // Cast holds because getItemViewType returns TYPE_SECTION only when this item is a
                // CategoriesSection.
                CategoriesSection categoriesSection = (CategoriesSection) getCategoryInfoItem(position - 1);
                if (categoriesSection != null) {
                    bindHeaderViewHolder(
                            (SectionViewHolder) holder,
                            categoriesSection
                    );
                }
                break;
        }
    }

    /**
     * Populates a category row.
     *
     * @param holder       Row to populate.
     * @param categoryInfo Category data for the row.
     */
    private void bindCategoryViewHolder(@NonNull CategoryViewHolder holder, @NonNull CategoryInfo categoryInfo) {
        holder.title.setText(categoryInfo.getAssetAsCategory().getName());
        // Unpurchased rows are always shown unchecked and disabled, whatever their selected flag
        // says.
        if (categoryInfo.isPurchased()) {
            holder.checkbox.setChecked(categoryInfo.selected);
            holder.checkbox.setEnabled(true);
        } else {
            holder.checkbox.setChecked(false);
            holder.checkbox.setEnabled(false);
        }
        if (isParent(categoryInfo)) {
            holder.itemView.setBackgroundResource(R.color.secondary);
        } else {
            holder.itemView.setBackgroundResource(R.color.primary_10_transparent);
        }
        // 270 degrees while expanded, 90 while collapsed.
        holder.arrow.setRotation(categoryInfo.expanded ? 270f : 90f);
        holder.arrow.setVisibility(categoryInfo.subcategoryInfos.isEmpty() ?
                View.GONE :
                View.VISIBLE);
        // onClick reads these tags to find the CategoryInfo behind the tapped arrow or row.
        holder.arrow.setTag(categoryInfo);
        holder.itemView.setTag(categoryInfo);
    }

    /**
     * Populates a section row.
     *
     * @param holder  Row to populate.
     * @param section Section data for the row.
     */
    private void bindHeaderViewHolder(@NonNull SectionViewHolder holder, @NonNull CategoriesSection section) {
        holder.section.setText(section.title);
    }

    @Override
    public int getItemViewType(int position) {
        // Header is tested before footer. With no category data the count is 2, so position 1 is
        // the footer.
        if (position == 0) {
            return TYPE_HEADER_LAYOUT;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER_LAYOUT;
        } else if (getCategoryInfoItem(position - 1) instanceof CategoriesSection) {
            return TYPE_SECTION;
        } else {
            return TYPE_CATEGORY;
        }
    }

    @Override
    public int getItemCount() {
        // Each expanded category adds its subcategories after its own row. Example: two
        // categories, the first expanded with 3 subcategories, gives 2 + (3 + 1) + 1 = 7.
        int size = 2; // 1 header layout and 1 footer layout
        for (CategoryInfo categoryInfo : mData.categoryData) {
            size = size + (categoryInfo.expanded ?
                    categoryInfo.subcategoryInfos.size() + 1 :
                    1);
        }
        return size;
    }

    /**
     * @param position Position among the visible category rows.
     * @return The category or subcategory shown at that position, or {@code null}.
     */
    private CategoryInfo getCategoryInfoItem(int position) {
        // Walks in the same order getItemCount counts. Example: first category expanded with 3
        // subcategories means index 0 is that category, 1 to 3 are its subcategories, and 4 is the
        // next category. Returns null past the end.
        int current = 0;
        for (CategoryInfo categoryInfo : mData.categoryData) {
            if (current == position) {
                return categoryInfo;
            }
            current++;
            if (categoryInfo.expanded) {
                int end = categoryInfo.subcategoryInfos.size() + current;
                if (end > position) {
                    return (CategoryInfo) categoryInfo.subcategoryInfos.get(position - current);
                }
                current = end;
            }
        }
        return null;
    }

    /**
     * @param categoryInfo Category or subcategory to look for.
     * @return Position among the visible category rows, or 0 if not shown.
     */
    private int getCategoryInfoPosition(@NonNull CategoryInfo categoryInfo) {
        // Returns 0 both for the first row and for an item not shown, so callers cannot tell these
        // apart. Callers add 1 for the header.
        int position = 0;
        for (CategoryInfo parent : mData.categoryData) {
            if (categoryInfo == parent) {
                return position;
            }
            position++;
            if (parent.expanded) {
                for (Listable listable : parent.subcategoryInfos) {
                    if (categoryInfo == listable) {
                        return position;
                    }
                    position++;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        Debug.v();
        switch (view.getId()) {
            case R.id.arrow:
                expandCollapseCategoryInfoCell(
                        (CategoryInfo) view.getTag()
                );
                break;
            case R.id.category_cell:
                updateCategoryInfoCell(
                        (CategoryInfo) view.getTag()
                );
                break;
        }
    }

    /**
     * Collects all data provided by the user and, if all data is
     * in proper format, creates the custom quiz for the user.
     *
     * @param view Widget that was clicked to trigger this.
     *             This will be disabled until the creation is
     *             done processing.
     */
    public void createCustomQuiz(final View view) {
        Debug.v();
        // Disable button to prevent extra clicks while
        // processing. This will be enabled again on error.
        view.setEnabled(false);

        // Rejects both a null name (never typed) and an empty one.
        if (TextUtils.isEmpty(mData.quizName)) {
            view.setEnabled(true);
            CoordinatorLayout coordinatorLayout =
                    ((BaseActivity) mContext).getCoordinatorLayout();
            if (coordinatorLayout != null) {
                Snackbar.make(
                        coordinatorLayout,
                        R.string.enter_a_name_for_your_quiz,
                        Snackbar.LENGTH_LONG
                ).show();
            }
            return;
        }

        // A set, so each selected id is loaded once.
        HashSet<Integer> categoryIds = getSelectedCategoryIds();
        ArrayList<FlashcardAsset> selectedFlashcardAssets = new ArrayList<>();
        for (Integer categoryId : categoryIds) {
            selectedFlashcardAssets.addAll(
                    AssetHelper.loadFlashcardsForCategoryRecursive(
                            mContext.getContentResolver(),
                            categoryId
                    )
            );
        }
        int flashcards = selectedFlashcardAssets.size();
        Debug.v("flashcards: %d", flashcards);

        // Zero flashcards means nothing was selected or the selected categories hold no cards.
        if (flashcards == 0) {
            // Let user try again.
            view.setEnabled(true);
            // Inform user via Snackbar.
            CoordinatorLayout coordinatorLayout =
                    ((BaseActivity) mContext).getCoordinatorLayout();
            if (coordinatorLayout != null) {
                Snackbar.make(
                        coordinatorLayout,
                        R.string.no_categories_selected,
                        Snackbar.LENGTH_LONG
                ).show();
            }
            return;
        }

        int[] flashcardIds =
                Utils.getAssetIdsArray(
                        Utils.randomizeFlashcards(
                                selectedFlashcardAssets,
                                mData.numberOfFlashcards
                        )
                );

        // Create user quiz asset in database.
        UserQuizAsset userQuizAsset =
                UserHelper.createUserQuiz(
                        mContext,
                        mData.quizName,
                        flashcardIds,
                        mData.reviewAfterFinish
                );

        // Create NavigationItemAsset for launching fragment.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setId(userQuizAsset.getId());
        navigationItemAsset.setName(userQuizAsset.getQuizName());
        navigationItemAsset.setNavigationDestination(
                userQuizAsset.isReviewAfterFinish() ?
                        "internal_custom_quiz_item_quiz_style" :
                        "internal_custom_quiz_item_questions_style"
        );
        navigationItemAsset.setResourceId(userQuizAsset.getCategoryId());
        navigationItemAsset.setExtraInts(userQuizAsset.getFlashcardIds());

        // Set an intent for launching the new fragment.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        bundle.putSerializable(
                KEY_ANALYTICS_PROPERTIES,
                getAnalyticsProperties()
        );
        intent.putExtra("key_intent_extra", bundle);

        Activity activity = (Activity) mContext;
        // RESULT_OK overwrites any cancelled result set earlier by setCancelledIntent.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Updates list views when clicking on a CategoryInfo row.
     *
     * @param categoryInfo Row clicked.
     */
    private void updateCategoryInfoCell(@NonNull CategoryInfo categoryInfo) {
        Debug.v();
        if (categoryInfo.isPurchased()) {
            // Get position
            int position = getCategoryInfoPosition(categoryInfo) + 1;

            // Toggle selected.
            categoryInfo.selected = !categoryInfo.selected;

            if (isParent(categoryInfo)) {
                // Toggling a parent selects or clears all its children, which sit at the positions
                // right after it.
                int children = categoryInfo.subcategoryInfos.size();
                // Update children.
                for (Listable listable : categoryInfo.subcategoryInfos) {
                    CategoryInfo child = ((CategoryInfo) listable);
                    child.selected = categoryInfo.selected;
                }
                notifyItemRangeChanged(
                        position + 1,
                        children
                );
            }

            // Update cell.
            notifyItemChanged(position);
            // Called only after the model and notifications are updated, so the callback sees the
            // new selection.
            if (mSubmitButtonStateCallback != null) {
                // Check after all items are updated.
                mSubmitButtonStateCallback.updateSubmitButtonState();
            }

            // Cancel intent because the title or
            // category selections changed.
            setCancelledIntent();
        }
    }

    /**
     * Handles hiding/showing subcategories.
     *
     * @param categoryInfo Category to expand.
     */
    private void expandCollapseCategoryInfoCell(@NonNull CategoryInfo categoryInfo) {
        Debug.v();
        // Get position
        int position = getCategoryInfoPosition(categoryInfo) + 1;
        int children = categoryInfo.subcategoryInfos.size();
        // Toggle expanded.
        categoryInfo.expanded = !categoryInfo.expanded;
        if (categoryInfo.expanded) {
            notifyItemRangeInserted(
                    position + 1,
                    children
            );
        } else {
            notifyItemRangeRemoved(
                    position + 1,
                    children
            );
        }
        // Rebinds the parent so its arrow rotation matches the new expanded state.
        notifyItemChanged(position);
    }

    /**
     * @param categoryInfo CategoryInfo to check if it is main category.
     * @return If this item is a main category.
     */
    private boolean isParent(@NonNull CategoryInfo categoryInfo) {
        // A parent category id of 0 marks a top-level category.
        return categoryInfo.getAssetAsCategory().getParentCategoryId() == 0;
    }

    /**
     * Method used to call notifyDataSetChanged().
     *
     * @param categoryInfos New data to load.
     */
    public void setData(ArrayList<CategoryInfo> categoryInfos) {
        Debug.v();
        // Expanded and selected state live on these CategoryInfo objects, so replacing the list
        // replaces that state too.
        mData.categoryData = categoryInfos;
        notifyDataSetChanged();
    }

    /**
     * Provide a callback to update the "Submit" button
     * when different category cells are selected.
     *
     * @param callback Callback to use.
     */
    public void setSubmitButtonStateCallback(SubmitButtonStateCallback callback) {
        mSubmitButtonStateCallback = callback;
    }

    /**
     * Populates with IDs if a subcategory or an entire category
     * is checked based on selections in each row.
     * If the complete category is selected, the subcategory IDs
     * will not be added.
     */
    private HashSet<Integer> getSelectedCategoryIds() {
        HashSet<Integer> idsSelected = new HashSet<>();
        boolean allCategorySelected;
        HashSet<Integer> categoryIds;
        CategoryInfo categoryInfo;
        for (Listable listable : mData.categoryData) {
            categoryInfo = (CategoryInfo) listable;
            // Starts from the parent's own flag. Any purchased, unselected child clears it, and
            // unpurchased children are ignored. Example: parent selected, child A selected, child
            // B purchased but unselected: only A's id is returned. If the parent is unselected but
            // every child is selected, the children's ids are returned, not the parent's.
            allCategorySelected = categoryInfo.selected;
            categoryIds = new HashSet<>();
            for (Listable child : categoryInfo.subcategoryInfos) {
                CategoryInfo subcategoryInfo = (CategoryInfo) child;
                if (subcategoryInfo.selected) {
                    categoryIds.add(subcategoryInfo.getAssetAsCategory().getId());
                } else if (subcategoryInfo.isPurchased()) {
                    // Only update the category flag (to be used if selected) if the
                    // user has access to this subcategory. If he does not have access
                    // then he cannot select and therefore this should not be used
                    // as a deciding factor if the category should be added as unchecked.
                    allCategorySelected = false;
                }
            }
            if (allCategorySelected) {
                // When all subcategories are selected we simply use the
                // category ID.
                idsSelected.add(categoryInfo.getAssetAsCategory().getId());
            } else {
                // When the "All" was not used and/or not all subcategories
                // were selected, we add the subcategories expected.
                idsSelected.addAll(categoryIds);
            }
        }
        return idsSelected;
    }

    /**
     * Holds the user's selections.
     */
    private class DataHolder {
        ArrayList<CategoryInfo> categoryData = new ArrayList<>();
        String quizName;
        int numberOfFlashcards;
        /**
         * Defaults to reviewing after the quiz finishes. The footer radio group overwrites it.
         */
        boolean reviewAfterFinish = true;
    }

    /**
     * @return User selections stored within the DataHolder.
     */
    private HashMap<String, String> getAnalyticsProperties() {
        // Set data to track.
        HashMap<String, String> properties = new HashMap<>();
        // Get the title the user provided.
        properties.put(
                mContext.getString(R.string.property_name_of_quiz),
                mData.quizName
        );
        // Get all selected categories.
        properties.put(
                mContext.getString(R.string.property_category_ids_selected),
                getSelectedCategoryIds().toString()
        );
        // Get the number of questions the user selected.
        properties.put(
                mContext.getString(R.string.property_number_of_questions),
                String.valueOf(mData.numberOfFlashcards)
        );
        // Get the correction display timing desired by the user.
        properties.put(
                mContext.getString(R.string.property_rationale_viewed_after_test_after_question),
                mContext.getString(mData.reviewAfterFinish ?
                        R.string.value_after_test :
                        R.string.value_after_question)
        );
        return properties;
    }

    /**
     * Handles cancel information setting data and
     * cancel ready result for the Activity.
     */
    private void setCancelledIntent() {
        // Each change rewrites the activity result as cancelled with the current selections, so
        // leaving without creating reports the latest state.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(
                KEY_ANALYTICS_PROPERTIES,
                getAnalyticsProperties()
        );
        intent.putExtra("key_intent_extra", bundle);
        ((Activity) mContext).setResult(Activity.RESULT_CANCELED, intent);
    }

    /**
     * Populates the top layout.
     */
    class HeaderLayoutViewHolder extends RecyclerView.ViewHolder {

        HeaderSeekBar numberQuestionsSlider;
        EditText quizNameInput;

        HeaderLayoutViewHolder(View view) {
            super(view);

            quizNameInput = (EditText) view.findViewById(R.id.quiz_name);
            quizNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Do nothing.
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Do nothing.
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stored on every edit so createCustomQuiz always sees the current text.
                    mData.quizName = s.toString();

                    // Cancel intent because the title or
                    // category selections changed.
                    setCancelledIntent();
                }
            });
            quizNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        // Hides the keyboard once the name field loses focus.
                        Utils.hideKeyboard(mContext, view);
                    }
                }
            });

            numberQuestionsSlider = (HeaderSeekBar) view.findViewById(R.id.header_seek_bar);
            numberQuestionsSlider.setSeekBarOnChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    numberQuestionsSlider.setHeaderText(
                            Html.fromHtml(
                                    mContext.getString(
                                            R.string.number_of_questions,
                                            numberQuestionsSlider.getSeekBarProgress()
                                    )
                            )
                    );

                    // Reads the value from the header seek bar rather than the progress argument.
                    mData.numberOfFlashcards = numberQuestionsSlider.getSeekBarProgress();

                    // Cancel intent because the title or
                    // category selections changed.
                    setCancelledIntent();
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    // Do nothing.
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    // Do nothing.
                }
            });
            // Integer division, e.g. an upper limit of 25 gives 12.
            numberQuestionsSlider.setSeekBarProgress(numberQuestionsSlider.getSeekBarUpperLimit() / 2); // Default to half marker.
        }

    }

    /**
     * Populates the bottom layout.
     */
    class FooterLayoutViewHolder extends RecyclerView.ViewHolder {

        RadioGroup mRadioGroup;

        FooterLayoutViewHolder(View view) {
            super(view);

            mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Any other checked id, including -1 when the group is cleared, means
                    // reviewing after each question.
                    mData.reviewAfterFinish = (checkedId == R.id.after_quiz);

                    // Cancel intent because the settings changed.
                    setCancelledIntent();
                }
            });
        }

    }

    /**
     * UI for a section header row.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView section;

        SectionViewHolder(View view) {
            super(view);
            section = (TextView) view.findViewById(R.id.section);
        }

    }

    /**
     * UI for individual category row.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        CheckBox checkbox;
        ImageView arrow;

        CategoryViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.category_name);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            // Not clickable so a tap reaches the row listener, which toggles selection through
            // updateCategoryInfoCell.
            checkbox.setClickable(false);
            arrow = (ImageView) view.findViewById(R.id.arrow);
            // The arrow has its own listener, so a tap on it expands or collapses without toggling
            // selection.
            arrow.setOnClickListener(CustomQuizBuilderAdapter.this);
            view.setOnClickListener(CustomQuizBuilderAdapter.this);
        }

    }

}
