/*
 * Shows a list of categories, with section headings between them, from a CategoryInfoHolder. Each
 * category row gets a status line, a lock and a progress bar, formatted for the current navigation
 * destination and filter. A tap on a row does one of three things: opens content for the row's
 * purchased category tree, shows an upgrade popup, or opens a subcategory screen. setCategoryInfo
 * replaces the data and rebinds everything; getItemViewType picks the row kind and
 * onBindViewHolder sends each row to its binder. The status wording uses the names that setupNames
 * sets up in the constructor, and mProgressCounts keeps each position's last bar values between
 * binds.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.QuizUtils;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.fragment.CategoriesFragment;
import com.qualadex.android.fragment.CategoriesHeaderFragment;
import com.qualadex.android.fragment.CategoriesMnemonicsFragment;
import com.qualadex.android.model.CategoriesSection;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.FilterState;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ParentCategoryInfo;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.ui.ProgressMeter;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes; getItemViewType in this class returns only TYPE_CATEGORY_ITEM and
	 * TYPE_CATEGORY_SECTION, and onCreateViewHolder inflates a layout only for those two.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_CATEGORY_SECTION = 1;
	static final int TYPE_HEADER = 2;
	static final int TYPE_MNEMONIC_ITEM = 3;

	Context mContext;
	LayoutInflater mLayoutInflater;
	private FragmentManager mFragmentManager;
	/**
	 * Starts as a fresh holder so the adapter has one before setCategoryInfo supplies the real
	 * list.
	 */
	CategoryInfoHolder mCategoryInfoHolder = new CategoryInfoHolder();
	FilterState mFilterState;
	NavigationItemAsset mNavigationItemAsset;
	/**
	 * Set only when the destination is a flashcard one and stays false otherwise; it picks the
	 * two-count correct/incorrect bar and message over the red/yellow/green ones.
	 */
	boolean mShowSimpleFilters;
	/**
	 * Singular and plural item names that getStatusText puts after the counts; filled by
	 * setupNames, from the category type or a fallback chosen by destination.
	 */
	String mNameSingular;
	String mNamePlural;
	/**
	 * Keyed by adapter position, each entry holds the three bar values last drawn there, in the
	 * order fillBar passes them; fillBar reads it and then replaces it.
	 */
	private SparseArray<int[]> mProgressCounts = new SparseArray<>();

	private class CategoryItemHolder extends RecyclerView.ViewHolder {

		TextView categoryTitle;
		TextView categoryStatus;
		ImageView lock;
		ProgressMeter progressBar;

		CategoryItemHolder(View itemView) {
			super(itemView);
			categoryTitle = itemView.findViewById(R.id.category);
			categoryStatus = itemView.findViewById(R.id.status);
			lock = itemView.findViewById(R.id.btn_lock);
			progressBar = itemView.findViewById(R.id.bar);
		}
	}

	private class CategorySectionHolder extends RecyclerView.ViewHolder {

		TextView sectionName;

		CategorySectionHolder(View itemView) {
			super(itemView);
			// Section rows are disabled and get no click listener, so only category rows respond
			// to taps.
			itemView.setEnabled(false);
			sectionName = itemView.findViewById(R.id.section);
		}
	}

	public CategoriesItemAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager, 
			@NonNull NavigationItemAsset navigationItemAsset, FilterState filterState) {
		// The order matters: mContext and mNavigationItemAsset must be assigned before setupNames
		// runs, because it reads both.
		Debug.v();
		mContext = context;
		mFragmentManager = fragmentManager;
		mLayoutInflater = LayoutInflater.from(mContext);
		mNavigationItemAsset = navigationItemAsset;
		mFilterState = filterState;
		// Terminology destinations do not consult the helper here, so they keep the
		// red/yellow/green display.
		if (NavigationDestination.isFlashcard(mNavigationItemAsset.getNavigationDestination())) {
			mShowSimpleFilters = ApptimizeHelper.getShowSimpleFilters(mContext);
		}
		Debug.v("showSimpleFilters: %b", mShowSimpleFilters);
		setupNames(context, navigationItemAsset.getResourceId());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View view;
		switch (viewType) {
			case TYPE_CATEGORY_ITEM:
				view = mLayoutInflater.inflate(R.layout.category_row, parent, false);
				viewHolder = new CategoryItemHolder(view);
				break;
			case TYPE_CATEGORY_SECTION:
				view = mLayoutInflater.inflate(R.layout.category_row_section, parent, false);
				viewHolder = new CategorySectionHolder(view);
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case TYPE_CATEGORY_ITEM:
				bindCategoryItem((CategoryItemHolder) holder, position);
				break;
			case TYPE_CATEGORY_SECTION:
				bindCategorySection((CategorySectionHolder) holder, position);
				break;
		}
	}

	private void bindCategoryItem(@NonNull final CategoryItemHolder holder, int position) {
		// Every entry that is not a CategoriesSection is typed as a category item, so this cast
		// relies on the list holding only those two kinds.
		final CategoryInfo categoryInfo = (CategoryInfo) mCategoryInfoHolder.categoryInfoList.get(position);
		// A ParentCategoryInfo row stands for the parent together with its children, so its name
		// gets the all string and a space in front.
		String categoryName = categoryInfo instanceof ParentCategoryInfo ?
				mContext.getString(R.string.all) + " " : "";
		categoryName += categoryInfo.getAssetAsCategory().getName();
		Debug.v("title: %s", categoryName);
		
		// setupView writes the status text before the listener is attached, and the listener later
		// reads that text back.
		setupView(holder, categoryInfo, position);
		holder.itemView.setContentDescription(categoryName);
		holder.categoryTitle.setText(categoryName);
		holder.categoryTitle.setContentDescription(categoryName);
		if (categoryInfo.getPurchaseOrder() != null) {
			holder.lock.setContentDescription(categoryInfo.getPurchaseOrder().getName());
		}

		holder.itemView.setOnClickListener(view -> {
			// Parent-aggregate rows and leaf categories open content directly; a category that has
			// subcategories opens a deeper list instead.
			if ((categoryInfo instanceof ParentCategoryInfo) || (categoryInfo.subcategoryInfos.size() == 0)) {
				if (categoryInfo.isPurchased()) {
					// The status comes from Html.fromHtml, so its plain text starts with the bold
					// count; for example "<b>0</b> questions" becomes "0 questions", which means
					// nothing matches the filter.
					if (holder.categoryStatus.getText().toString().startsWith("0")) {
						// <= 0 available questions
						CoordinatorLayout coordinatorLayout =
								((BaseActivity) mContext).getCoordinatorLayout();
						// mContext must be a BaseActivity here. If it has no coordinator layout,
						// the tap silently does nothing.
						if (coordinatorLayout != null) {
							Snackbar snackbar = Snackbar.make(coordinatorLayout, mContext.getString(
									mShowSimpleFilters ?
											R.string.must_select_category_correct_incorrect :
											R.string.must_select_category_know_somewhatknow_dontknow),
									Snackbar.LENGTH_LONG);
							snackbar.show();
						}
						// Returning here also skips trackViewedCategoryEvent, so an empty category
						// is not counted as viewed.
						return;
					} else {
						// Collects the row's own asset plus those of its purchased descendants,
						// then dispatches by destination.
						ArrayList<CategoryAsset> categoriesToStart = getCategoriesToStart(categoryInfo);
						startContent(categoriesToStart, categoryInfo);
					}
				} else {
					FragmentFactory.showUpgradePopup(mContext, categoryInfo.getPurchaseOrder());
				}
			} else {
				startSubcategoryInstance(categoryInfo);
			}
			// Runs after content start, the upgrade popup and subcategory navigation, but not
			// after the empty-category case.
			trackViewedCategoryEvent(categoryInfo);
		});
	}

	private void bindCategorySection(@NonNull CategorySectionHolder holder, int position) {
		String sectionTitle = ((CategoriesSection) mCategoryInfoHolder.categoryInfoList.get(position)).title;
		holder.itemView.setContentDescription(sectionTitle);
		holder.sectionName.setText(sectionTitle);
		holder.sectionName.setContentDescription(sectionTitle);
	}

	@Override
	public int getItemCount() {
		return mCategoryInfoHolder.categoryInfoList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mCategoryInfoHolder.categoryInfoList.get(position) instanceof CategoriesSection ?
				TYPE_CATEGORY_SECTION : TYPE_CATEGORY_ITEM;
	}
	
	/**
	 * Swaps in the new data and rebinds every row. mProgressCounts is not cleared, so bars start
	 * from the values last drawn at the same positions.
	 */
	public void setCategoryInfo(CategoryInfoHolder categoryInfoHolder) {
		mCategoryInfoHolder = categoryInfoHolder;
		notifyDataSetChanged();
	}
	
	/**
	 * Loads the category type for the resource id to get display names; when either name is empty,
	 * both are replaced by a pair chosen from the destination.
	 */
	private void setupNames(@NonNull Context context, int resourceId) {
		Debug.v();
		CategoryTypeAsset categoryType = AssetHelper.loadCategoryType(context.getContentResolver(),
				resourceId);
		if (categoryType != null) {
			mNameSingular = categoryType.getDisplayNameSingular();
			mNamePlural = categoryType.getDisplayNamePlural();
		}
		// One empty name is enough to overwrite both, so the singular and plural always come from
		// the same source.
		boolean namesEmpty = TextUtils.isEmpty(mNameSingular) || TextUtils.isEmpty(mNamePlural);
		if (namesEmpty) {
			String navigationDestination = mNavigationItemAsset.getNavigationDestination();
			if (NavigationDestination.isQuiz(navigationDestination) ||
					NavigationDestination.isCustomQuiz(navigationDestination)) {
				mNameSingular = mContext.getString(R.string.quiz);
				mNamePlural = mContext.getString(R.string.quizzes);
			} else if (NavigationDestination.isFlashcard(navigationDestination) ||
					NavigationDestination.isTerminology(navigationDestination)) {
				mNameSingular = mContext.getString(R.string.question);
				mNamePlural = mContext.getString(R.string.questions);
			} else if (NavigationDestination.isMnemonic(navigationDestination)) {
				mNameSingular = mContext.getString(R.string.mnemonic);
				mNamePlural = mContext.getString(R.string.mnemonics);
			} else {
				mNameSingular = mContext.getString(R.string.item);
				mNamePlural = mContext.getString(R.string.items);
			}
		}
		Debug.v("CategoryType NameSingular: %s, NamePlural: %s", mNameSingular, mNamePlural);
	}
	
	/**
	 * The destination picks one of three status formatters; the lock is applied to every row
	 * whatever the destination.
	 */
	private void setupView(@NonNull final CategoryItemHolder holder, @NonNull CategoryInfo categoryInfo, int position) {
		Debug.v();
		String categoryType = mNavigationItemAsset.getNavigationDestination();
		if (NavigationDestination.isFlashcard(categoryType) ||
				NavigationDestination.isTerminology(categoryType)) {
			setupAsQuestions(holder, categoryInfo, position);
		} else if (NavigationDestination.isQuiz(categoryType) ||
				NavigationDestination.isCustomQuiz(categoryType)) {
			setupAsQuiz(holder, categoryInfo, position);
		} else {
			setupAsDefault(holder, categoryInfo, position);
		}
		setupCategoryLock(holder, categoryInfo);
	}
	
	private void setupAsDefault(@NonNull final CategoryItemHolder holder,
								@NonNull CategoryInfo categoryInfo, int position) {
		Debug.v(position);
		// The bar is hidden for destinations that are neither flashcard/terminology nor quiz; the
		// status compares purchased unanswered items with all unanswered items.
		holder.progressBar.setVisibility(View.GONE);

		Spanned text = getStatusText(categoryInfo.unansweredPurchased, categoryInfo.unansweredTotal);
		holder.categoryStatus.setText(text);
	}
	
	private void setupAsQuiz(@NonNull final CategoryItemHolder holder,
							 @NonNull CategoryInfo categoryInfo, int position) {
		Debug.v("position: %d, info: %s", position, categoryInfo);
		holder.progressBar.setVisibility(View.GONE);

		// For quizzes the counts are quizzes, not questions: quizFreeTotal is shown as the
		// available amount out of quizTotal.
		int total = categoryInfo.quizTotal;
		int purchased = categoryInfo.quizFreeTotal;
		Debug.v("total: %d, available: %d", total, purchased);
		// Set status as overall category status (ex: 50% correct in 20 minutes) only when a category
		// doesn't have any subcategories and there is only one available quiz.
		if (total == 1 && categoryInfo.subcategoryInfos.size() == 0) {
			int state = categoryInfo.getAssetAsCategory().category_state_status_id;
			int percent = categoryInfo.getAssetAsCategory().category_state_number;
			// The attempted count passed to QuizUtils is the sum of unanswered, red, yellow and
			// green counts.
			int attempted = categoryInfo.unansweredTotal + categoryInfo.red +
					categoryInfo.yellow + categoryInfo.green;
			int correct = categoryInfo.correct;
			long time = categoryInfo.time;
			String statusText = QuizUtils.getQuizStatusText(mContext, state, percent, attempted,
					correct, time);
			holder.categoryStatus.setText(statusText);
		} else {
			Spanned text = getStatusText(purchased, total);
			holder.categoryStatus.setText(text);
		}
	}
	
	private void setupAsQuestions(@NonNull final CategoryItemHolder holder,
								  @NonNull CategoryInfo categoryInfo, int position) {
		Debug.v("state: %s, position: %d, categoryInfo: %s", mFilterState.state, position,
				categoryInfo);
		// With the ALL filter the status uses unanswered counts and the bar gets every segment.
		// Each other filter replaces total and purchased with its own counts and fills only its
		// own segment, leaving the rest at zero.
		int total = categoryInfo.unansweredTotal;
		int purchased = categoryInfo.unansweredPurchased;
		int progressMax;
		int correct = 0;
		int incorrect = 0;
		int red = 0;
		int yellow = 0;
		int green = 0;
		switch (mFilterState.state) {
			case ALL:
				incorrect = categoryInfo.incorrect;
				correct = categoryInfo.correct;
				red = categoryInfo.red;
				yellow = categoryInfo.yellow;
				green = categoryInfo.green;
				break;
			case INCORRECT:
				incorrect = categoryInfo.incorrect;
				total = categoryInfo.incorrect;
				purchased = categoryInfo.incorrectPurchased;
				break;
			case CORRECT:
				correct = categoryInfo.correct;
				total = categoryInfo.correct;
				purchased = categoryInfo.correctPurchased;
				break;
			case RED:
				red = categoryInfo.red;
				total = categoryInfo.red;
				purchased = categoryInfo.redPurchased;
				break;
			case YELLOW:
				yellow = categoryInfo.yellow;
				total = categoryInfo.yellow;
				purchased = categoryInfo.yellowPurchased;
				break;
			case GREEN:
				green = categoryInfo.green;
				total = categoryInfo.green;
				purchased = categoryInfo.greenPurchased;
				break;
			case SAVED:
				incorrect = categoryInfo.savedIncorrect;
				correct = categoryInfo.savedCorrect;
				red = categoryInfo.savedRed;
				yellow = categoryInfo.savedYellow;
				green = categoryInfo.savedGreen;
				total = categoryInfo.saved;
				purchased = categoryInfo.savedPurchased;
				break;
		}

		// Example: with RED, red 4 and redPurchased 2 give "2 free_of 4 <plural>" (free_of being
		// that string resource), and only the red segment is drawn.
		Spanned text = getStatusText(purchased, total);
		holder.categoryStatus.setText(text);

		// The bar maximum always covers the whole category, not just the filtered part. Example
		// with simple filters: unanswered 10, incorrect 3 and correct 7 give max 20, and the
		// yellow slot is passed as 0.
		if (mShowSimpleFilters) {
			progressMax = categoryInfo.unansweredTotal + categoryInfo.incorrect +
					categoryInfo.correct;
			fillBar(holder.progressBar, position, progressMax, incorrect, 0, correct);
		} else {
			progressMax = categoryInfo.unansweredTotal + categoryInfo.red +
					categoryInfo.yellow + categoryInfo.green;
			fillBar(holder.progressBar, position, progressMax, red, yellow, green);
		}
	}

	/**
	 * Builds the bold-count status in three forms: total only, available only, or available
	 * free_of total.
	 */
	private Spanned getStatusText(int available, int total) {
		Debug.v("available: %d, total: %d", available, total);

		Spanned statusText;

		// Example: available 0 and total 5 gives "<b>5</b> <plural>". Available 0 and total 0
		// gives "<b>0</b> <plural>", the text the row click checks for.
		if (available == 0) {
			// 0 of x
			// Only show total as status.
			statusText = Html.fromHtml(Utils.buildString("<b>", total, "</b> ",
					total == 1 ? mNameSingular : mNamePlural));
		} else if (total == available) {
			// x of x
			statusText = Html.fromHtml(Utils.buildString("<b>", available, "</b> ", available == 1 ?
							mNameSingular : mNamePlural));
		} else {
			// x of y
			statusText = Html.fromHtml(Utils.buildString("<b>", available, "</b> ",
					mContext.getString(R.string.free_of), " <b>", total, "</b> ", mNamePlural));
		}

		Debug.v(statusText);

		return statusText;
	}

	private void setupCategoryLock(@NonNull final CategoryItemHolder holder,
								   @NonNull final CategoryInfo categoryInfo) {
		// Purchased rows hide the lock. Unpurchased rows show it, and tapping it opens the upgrade
		// popup for the row's purchase order.
		if (categoryInfo.isPurchased()) {
			holder.lock.setVisibility(View.GONE);
		} else {
			holder.lock.setVisibility(View.VISIBLE);

			holder.lock.setOnClickListener(view -> FragmentFactory.showUpgradePopup(mContext, categoryInfo.getPurchaseOrder()));
		}
	}
	
	/**
	 * Draws the bar in two steps when this position has been drawn before: first the cached values
	 * with the flag false, then the new values with the flag true. On the first bind for a
	 * position the bar is cleared first.
	 */
	private void fillBar(@NonNull ProgressMeter progressBar, int position, int max, int incorrect, int yellow, int correct) {
		int[] previousValues = mProgressCounts.get(position);

		if (previousValues == null) {
			progressBar.clearProgressBar();
		} else {
			progressBar.updateProgressBar(false, max, previousValues[0], previousValues[1], previousValues[2]);
		}

		progressBar.updateProgressBar(true, max, incorrect, yellow, correct);
		// Stores this bind's values so the next bind at the same position starts from them.
		mProgressCounts.put(position, new int[] {incorrect, yellow, correct});
	}

	/**
	 * Works with the single-category overload below, each calling the other. An unpurchased entry
	 * is skipped together with its whole subtree, and each entry is cast to CategoryInfo.
	 */
	ArrayList<CategoryAsset> getCategoriesToStart(@NonNull ArrayList<Listable> categoryInfoList) {
		ArrayList<CategoryAsset> categoriesToStart = new ArrayList<>();
		for (Listable listable : categoryInfoList) {
			if (listable.isPurchased()) {
				ArrayList<CategoryAsset> categories = getCategoriesToStart((CategoryInfo) listable);
				categoriesToStart.addAll(categories);
			}
		}
		return categoriesToStart;
	}

	/**
	 * Adds this category's asset only if it is purchased, then adds those of its purchased
	 * subcategories. Example: purchased A with children B (purchased) and C (unpurchased, with a
	 * purchased child D) gives [A, B], because D sits under the skipped C.
	 */
	private ArrayList<CategoryAsset> getCategoriesToStart(@NonNull CategoryInfo categoryInfo) {
		ArrayList<CategoryAsset> categories = new ArrayList<>();
		if (categoryInfo.isPurchased()) {
			categories.add(categoryInfo.getAssetAsCategory());
		}
		categories.addAll(getCategoriesToStart(categoryInfo.subcategoryInfos));
		return categories;
	}

	/**
	 * Dispatches by destination; any destination not listed here does nothing.
	 */
	void startContent(@NonNull ArrayList<CategoryAsset> categories, @NonNull CategoryInfo categoryInfo) {
		String categoryDestination = mNavigationItemAsset.getNavigationDestination();
		if (NavigationDestination.isFlashcard(categoryDestination) ||
				NavigationDestination.isTerminology(categoryDestination)) {
			startFlashcards(categories, categoryInfo);
		} else if (NavigationDestination.isQuiz(categoryDestination) ||
				NavigationDestination.isCustomQuiz(categoryDestination)) {
			startQuiz(categories);
		} else if (NavigationDestination.isMnemonic(categoryDestination)) {
			startMnemonics(categories);
		} else if (NavigationDestination.isWebPage(categoryDestination)) {
			startWebPages(categories);
		} else if (NavigationDestination.isAttachment(categoryDestination)) {
			startAttachments(categories);
		}
	}

	/**
	 * Loads every card that matches the current filter from each category to start, shuffles them,
	 * and opens the card pager with a ProgressMeterData. The counts come from the tapped
	 * categoryInfo, not from each loop category, so every pass writes the same values.
	 */
	private void startFlashcards(@NonNull ArrayList<CategoryAsset> categories,
								 @NonNull CategoryInfo categoryInfo) {
		Debug.v("filter: %s, categories: %s, categoryInfo: %s", mFilterState.state, categories.size(),
				categoryInfo);
		int incorrect = 0;
		int correct = 0;
		int red = 0;
		int yellow = 0;
		int green = 0;

		boolean allCategoriesFilter = false;
		Boolean answerCorrectState = null; // stays null unless filtering by correct or incorrect answers
		// Defaults to the unanswered status, which ALL and SAVED also use; RED, YELLOW and GREEN
		// switch it to their own status id.
		int flashcardStatusId = FlashcardStatus.getInstance(mContext).unanswered;

		ArrayList<FlashcardAsset> flashcards = new ArrayList<>();
		for (CategoryAsset category : categories) {
			switch (mFilterState.state) {
				case ALL:
				{
					incorrect = categoryInfo.incorrect;
					correct = categoryInfo.correct;
					red = categoryInfo.red;
					yellow = categoryInfo.yellow;
					green = categoryInfo.green;
					flashcardStatusId = FlashcardStatus.getInstance(mContext).unanswered;
					// ALL loads by the unanswered status id with the last argument true, while the
					// coloured filters pass false.
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(mContext,
							String.valueOf(category.getId()), String.valueOf(flashcardStatusId), true));
					// Only the ALL filter marks the progress data as covering all cards.
					allCategoriesFilter = true;
					break;
				}
				case INCORRECT:
				{
					answerCorrectState = false;
					incorrect = categoryInfo.incorrect;
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithFlashcardStateCorrect(mContext,
							category.getId(), false));
					break;
				}
				case CORRECT:
				{
					answerCorrectState = true;
					correct = categoryInfo.correct;
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithFlashcardStateCorrect(mContext,
							category.getId(), true));
					break;
				}
				case RED:
				{
					flashcardStatusId = FlashcardStatus.getInstance(mContext).red;
					red = categoryInfo.red;
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(mContext,
							String.valueOf(category.getId()), String.valueOf(flashcardStatusId), false));
					break;
				}
				case YELLOW:
				{
					flashcardStatusId = FlashcardStatus.getInstance(mContext).yellow;
					yellow = categoryInfo.yellow;
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(mContext,
							String.valueOf(category.getId()), String.valueOf(flashcardStatusId), false));
					break;
				}
				case GREEN:
				{
					flashcardStatusId = FlashcardStatus.getInstance(mContext).green;
					green = categoryInfo.green;
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(mContext,
							String.valueOf(category.getId()), String.valueOf(flashcardStatusId), false));
					break;
				}
				case SAVED:
				{
					incorrect = categoryInfo.savedIncorrect;
					correct = categoryInfo.savedCorrect;
					green = categoryInfo.savedGreen;
					yellow = categoryInfo.savedYellow;
					red = categoryInfo.savedRed;
					flashcardStatusId = FlashcardStatus.getInstance(mContext).unanswered;
					flashcards.addAll(AssetHelper.loadFlashcardsForCategoryWithSavedStatusId(mContext.getContentResolver(), String.valueOf(category.getId())));
					break;
				}
			}
		}

		Debug.v("incorrect: %d, correct: %d", incorrect, correct);

		// The cards are shuffled before the count is taken and before they go to the pager.
		flashcards = Utils.randomizeFlashcards(flashcards);

		int size = flashcards.size();
		// Example: with INCORRECT, 8 loaded cards and categoryInfo.incorrect 8, the data gets size
		// 8, incorrect 8, the other counts 0, answerCorrectState false and the unanswered status
		// id.
		ProgressMeterData progressMeterData = new ProgressMeterData(mContext, size, incorrect, correct, green, yellow, red, allCategoriesFilter, flashcardStatusId, answerCorrectState);

		Debug.v("cards: %d, progressMeterData: %s", size, progressMeterData);
		Debug.v("Starting viewpager");
		FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset,
				flashcards, progressMeterData);
	}

	private void startQuiz(@NonNull ArrayList<CategoryAsset> categories) {
		Debug.v();
		// 1 category for launching a quiz from this level
		if (categories.size() == 1) {
			CategoryAsset categoryItemAsset = categories.get(0);
			// Builds a new asset for the single category, using its name and its id as the
			// resource id, so mNavigationItemAsset is left unchanged.
			NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
			navigationItemAsset.setNavigationDestination(mNavigationItemAsset.getNavigationDestination());
			navigationItemAsset.setName(categoryItemAsset.getName());
			navigationItemAsset.setResourceId(categoryItemAsset.getId());
			QuizUtils.checkForQuizStart(mContext, navigationItemAsset, categoryItemAsset.getId());
		}
	}

	/**
	 * Gathers the mnemonics of every category to start, titled after the first category. Exactly
	 * one mnemonic opens the pager directly; zero or several open a mnemonic list fragment.
	 */
	private void startMnemonics(@NonNull ArrayList<CategoryAsset> categories) {
		Debug.v();
		ArrayList<MnemonicAsset> mnemonics = new ArrayList<>();
		String mnemonicTitle = null;
		for (CategoryAsset category : categories) {
			// Use the name of the first category as the title.
			if (mnemonicTitle == null) {
				mnemonicTitle = category.getName();
			}
			mnemonics.addAll(AssetHelper.loadMnemonics(mContext.getContentResolver(), String.valueOf(category.getId())));
		}

		Debug.v("Total mnemonics: %d", mnemonics.size());
		if (mnemonics.size() == 1) {
			final MnemonicAsset mnemonic = mnemonics.get(0);
			// Set the title of mnemonic category to be shown in ActionBar.
			mNavigationItemAsset.setExtraString(mnemonicTitle);
			startMnemonicPager(mnemonics, mnemonic);
		} else {
			CategoriesFragment fragment = CategoriesMnemonicsFragment.newInstance(mNavigationItemAsset, mnemonicTitle, true, false);
			// Relies on newInstance having created the arguments bundle; the gathered list goes in
			// under this key for the new fragment.
			fragment.getArguments().putParcelableArrayList("args_mnemonic_list", mnemonics);
			FragmentFactory.commitFragment(mFragmentManager, fragment);
		}
	}

	/**
	 * Opens the pager over the given mnemonics at the chosen one's index. All answer counts are
	 * zero and the status is unanswered, because mnemonics have no answer state; indexOf gives -1
	 * if selMnemonic is not in the list.
	 */
	void startMnemonicPager(@NonNull ArrayList<MnemonicAsset> mnemonics, MnemonicAsset selMnemonic) {
		ProgressMeterData progressMeterData = new ProgressMeterData(mContext, mnemonics.size(), 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(mContext).unanswered, null);
		progressMeterData.setIndex(mnemonics.indexOf(selMnemonic));
		FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset, mnemonics, progressMeterData);
	}

	private void startWebPages(@NonNull ArrayList<CategoryAsset> categories) {
		Debug.v();
		// Collects the web pages of all categories to start into one list.
		ArrayList webPages = new ArrayList<>();
		for (CategoryAsset category : categories) {
			webPages.addAll(AssetHelper.loadWebPages(mContext.getContentResolver(), String.valueOf(category.getId())));
		}

		Debug.v("Total web pages: %s", webPages.size());
		// Set the title of web pages category to be shown in ActionBar.
		if (categories.size() > 0) {
			mNavigationItemAsset.setExtraString(categories.get(0).getName());
		}

		FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset, webPages);
	}

	private void startAttachments(@NonNull ArrayList<CategoryAsset> categories) {
		Debug.v();
		// A new asset with the attachments destination carries the ids of the categories to start,
		// in list order, as its extra ints.
		NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
		navigationItemAsset.setNavigationDestination("attachments");
		int[] categoryIds = new int[categories.size()];
		for (int i = 0; i < categoryIds.length; i++) {
			categoryIds[i] = categories.get(i).getId();
		}
		navigationItemAsset.setExtraInts(categoryIds);
		FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
	}

	private void startSubcategoryInstance(@NonNull CategoryInfo categoryInfo) {
		CategoriesFragment fragment = null;
		String navigationDestination = mNavigationItemAsset.getNavigationDestination();
		Debug.v(navigationDestination);
		// The category id goes onto a new asset built from the current one, not onto
		// mNavigationItemAsset.
		NavigationItemAsset navigationItemAsset = new NavigationItemAsset(mNavigationItemAsset);
		navigationItemAsset.setExtraInt(categoryInfo.getAssetAsCategory().getId());
		// Flashcard, terminology and quiz destinations get a header fragment that carries the
		// filter state; mnemonic, web page and attachment destinations get their own category
		// fragments.
		if (NavigationDestination.isFlashcard(navigationDestination) ||
				NavigationDestination.isTerminology(navigationDestination) ||
				NavigationDestination.isQuiz(navigationDestination) ||
				NavigationDestination.isCustomQuiz(navigationDestination)) {
			fragment = CategoriesHeaderFragment.newInstance(navigationItemAsset, mFilterState,
					categoryInfo.getAssetAsCategory().getName(), false);
		} else if (NavigationDestination.isMnemonic(navigationDestination)) {
			fragment = CategoriesMnemonicsFragment.newInstance(navigationItemAsset, categoryInfo.getAssetAsCategory().getName(), false, false);
		} else if (NavigationDestination.isWebPage(navigationDestination) ||
				NavigationDestination.isAttachment(navigationDestination)) {
			fragment = CategoriesFragment.newInstance(navigationItemAsset, categoryInfo.getAssetAsCategory().getName(), false);
		}

		FragmentFactory.commitFragment(mFragmentManager, fragment);
	}

	private void trackViewedCategoryEvent(@NonNull CategoryInfo categoryInfo) {
		// -1 means no event. Only flashcard, terminology and mnemonic destinations set an event
		// name, so other destinations send nothing to analytics.
		int eventNameResId = -1;
		String categoryDestination = mNavigationItemAsset.getNavigationDestination();
		if (NavigationDestination.isFlashcard(categoryDestination)) {
			eventNameResId = R.string.event_viewed_question_category;
		} else if (NavigationDestination.isTerminology(categoryDestination)) {
			eventNameResId = R.string.event_viewed_terminology_category;
		} else if (NavigationDestination.isMnemonic(categoryDestination)) {
			eventNameResId = R.string.event_viewed_mnemonic_category;
		}

		if (eventNameResId > 0) {
			// The single event property is the category id, taken from the tapped row's asset.
			HashMap<String, String> params = new HashMap<>();
			params.put(mContext.getString(R.string.property_category_id),
					String.valueOf(categoryInfo.getAssetAsCategory().getId()));
			Analytics.getInstance().trackEvent(eventNameResId, params);
		}
	}
}
