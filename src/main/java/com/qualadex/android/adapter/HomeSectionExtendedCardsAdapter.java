/*
 * Shows each navigation item of a home section as a card with a title, an optional HTML subtitle,
 * an image, a color strip and a lock icon, and opens the matching screen when a card is tapped.
 * setData or updateAdapter runs calculateCardSize, which sets the width, line count and text
 * gravity that every later bind reads from fields, so one of them must run before the list is
 * bound. A tap is routed by the item's navigation destination to a start method that loads the
 * needed assets and passes them to FragmentFactory. The context is cast to Activity for
 * navigation, and to BaseActivity when no flashcards remain.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.model.WebPageAsset;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Every element of mData is cast to NavigationItemAsset without a check, both when binding and
 * when measuring card width.
 */
public class HomeSectionExtendedCardsAdapter extends RecyclerView.Adapter<HomeSectionExtendedCardsAdapter.ViewHolder> {

	// Static

	private static final int NUM_OF_LINES_3 = 3;
	private static final int NUM_OF_LINES_2 = 2;
	private static final int NUM_OF_LINES_1 = 1;
	
	// Members

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * The parent item of the section: its destination can rule out the single full-width card, its
	 * color fills every card's color strip, and its name titles a screen that holds several
	 * mnemonics.
	 */
	private NavigationItemAsset mNavigationItemAsset;

	/**
	 * setData replaces this reference with the caller's list rather than copying it.
	 */
	private ArrayList<Asset> mData = new ArrayList<>();

	/**
	 * Chooses the image layout, sets the title to two lines instead of three, and rules out the
	 * single full-width card.
	 */
	private boolean mDisplayImages;

	/**
	 * Card geometry written only by calculateCardSize and read on every bind; all three stay zero
	 * until setData or updateAdapter has run.
	 */
	private int mNumberOfLines;
	private int mCardWidth;
	private int mTextHorizontalGravity;
	private boolean mShowSimpleFilters;
	/**
	 * Title size as passed to TextView.setTextSize, which reads a bare float as scaled pixels.
	 */
	private float mCardTileFontSize;

	// Public Methods

	public HomeSectionExtendedCardsAdapter(@NonNull final Context context, @NonNull final NavigationItemAsset navigationItemAsset, final boolean displayImages) {
		Debug.v();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mNavigationItemAsset = navigationItemAsset;
		mDisplayImages = displayImages;

		// The dimension is in pixels, so dividing by density gives the size back in scaled units:
		// a dimension of 48 px at density 3.0 gives 16.
		mCardTileFontSize = mContext.getResources().getDimension(R.dimen.text_size_16) / mContext.getResources().getDisplayMetrics().density;
		// When the product variable exists, its float value replaces the default; the default
		// computed above is passed to getValueAsFloat.
		ProductVarAsset cardTitleFontSizeAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.card_title_font_size));
		if (cardTitleFontSizeAsset != null) {
			mCardTileFontSize = cardTitleFontSizeAsset.getValueAsFloat(mCardTileFontSize);
		}
		Debug.v("cardTitleFontSize: %s", mCardTileFontSize);

		// Used only to pick which snackbar message startFlashcards shows when no unanswered
		// flashcards are left.
		mShowSimpleFilters = ApptimizeHelper.getShowSimpleFilters(mContext);
		Debug.v("showSimpleFilters: %b", mShowSimpleFilters);
	}

	// RecyclerView.Adapter

	@Override
	@NonNull
	public HomeSectionExtendedCardsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// findViewById returns null for an id the inflated layout lacks, which is why image,
		// subtitle and cardColor are null-checked when binding.
		return new HomeSectionExtendedCardsAdapter.ViewHolder(mLayoutInflater.inflate(mDisplayImages ? R.layout.home_section_card_view_image : R.layout.home_section_card_view, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull HomeSectionExtendedCardsAdapter.ViewHolder holder, int position) {
		// Grab a reference to the item
		final NavigationItemAsset item = (NavigationItemAsset) mData.get(position);

		// Card width
		holder.cardView.getLayoutParams().width = mCardWidth;

		// Image
		if (holder.image != null) {
			// A recycled holder may still have a Picasso load pending from its previous item;
			// cancelling it and clearing the drawable keeps the old image off this card.
			Picasso.get().cancelRequest(holder.image);
			holder.image.setImageResource(0);
			holder.image.setMinimumWidth(mCardWidth);

			// An image is loaded only when the item's extra parcelable is a CategoryAsset with a
			// non-empty small image URL; otherwise the card stays blank.
			Parcelable parcelable = item.getExtraParcelable();
			if (parcelable instanceof CategoryAsset) {
				CategoryAsset category = (CategoryAsset) parcelable;
				String imageUrl = category.getSmallImageUrl();
				if (!TextUtils.isEmpty(imageUrl)) {
					// A locally stored copy of the image is preferred over the URL; resize with a
					// height of 0 makes Picasso scale to the card width and keep the aspect ratio.
					String localImagePath = Utils.getImagePathIfExists(mContext, imageUrl, true);
					if (localImagePath != null) {
						imageUrl = localImagePath;
					}
					Picasso.get().load(imageUrl).resize(mCardWidth, 0).into(holder.image);
				}
			}
		}

		// Subtitle
		if (holder.subtitle != null) {
			// Both branches set visibility and text so that a recycled holder never keeps the
			// previous item's subtitle.
			if (TextUtils.isEmpty(item.getExtraString())) {
				holder.subtitle.setVisibility(View.GONE);
				holder.subtitle.setText(null);
			} else {
				holder.subtitle.setGravity(Gravity.CENTER_VERTICAL | mTextHorizontalGravity);
				holder.subtitle.setVisibility(View.VISIBLE);
				Spanned subtitle = Html.fromHtml(item.getExtraString());
				holder.subtitle.setText(subtitle);
			}
		}

		// Card color
		if (holder.cardColor != null) {
			// Every card takes its color from the parent navigation item, not from the card's own
			// item.
			holder.cardColor.setBackgroundColor(Utils.getNavigationItemColor(mContext, mNavigationItemAsset));
		}
		
		// Title
		holder.title.setLines(mNumberOfLines);
		// Gravity.BOTTOM aligns a short title with the bottom of its fixed number of lines; the
		// horizontal part comes from calculateCardSize.
		holder.title.setGravity(Gravity.BOTTOM | mTextHorizontalGravity);
		holder.title.setTextSize(mCardTileFontSize);
		holder.title.setText(item.getName());

		// Lock
		holder.lock.setVisibility(item.isPurchased() ? View.GONE : View.VISIBLE);

		// Item click listener
		holder.itemView.setOnClickListener(view -> {
			Debug.v(item.getNavigationDestination());
			// Both upgrade destinations share one handler, flashcards and terminology share
			// another, and any destination not listed opens the generic fragment for the item.
			switch (item.getNavigationDestination()) {
				case "upgrade":
				case "upgrade_subscription":
					startUpgradeScreen(item);
					break;
				case "flashcards":
				case "terminology":
					startFlashcards(item);
					break;
				case "web_pages":
					startWebpages(item);
					break;
				case "internal_mnemonic_viewpager":
					startMnemonics(item);
					break;
				default:
					startNavigationItem(item);
					break;
			}
		});

		// Accessibility
		holder.itemView.setContentDescription(mContext.getString(R.string.card_x, item.getName()));
		holder.lock.setContentDescription(mContext.getString(R.string.card_lock_x, item.getName()));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	// Public Methods

	public void setData(@NonNull ArrayList<Asset> data) {
		Debug.v();
		// updateAdapter recomputes card geometry for the new items before asking the view to
		// rebind.
		mData = data;
		updateAdapter();
	}

	public void updateAdapter() {
		Debug.v();
		// Card size must be recomputed before notifyDataSetChanged, since the rebinds read
		// mCardWidth, mNumberOfLines and mTextHorizontalGravity.
		calculateCardSize();
		notifyDataSetChanged();
	}

	// Private Methods

	// Widens the card so that the longest single word of any title fits on one line
	private void calculateCardSize() {
		Debug.v();

		// Full-width single-line mode applies only with exactly one item, no images and a parent
		// destination other than custom_quiz; the width is the screen less padding on both sides,
		// e.g. 1080 - 2 × 48 = 984 px.
		if (!"custom_quiz".equals(mNavigationItemAsset.getNavigationDestination()) && !mDisplayImages && (getItemCount() == 1)) {
			mNumberOfLines = NUM_OF_LINES_1;
			mTextHorizontalGravity = Gravity.CENTER_HORIZONTAL;
			mCardWidth = mContext.getResources().getDisplayMetrics().widthPixels - (mContext.getResources().getDimensionPixelSize(R.dimen.global_padding) * 2);
		} else {
			mNumberOfLines = mDisplayImages ? NUM_OF_LINES_2 : NUM_OF_LINES_3;
			mTextHorizontalGravity = Gravity.START;

			// Starts from the standard card width and only grows from it, so no card is narrower
			// than home_card_width.
			mCardWidth = mContext.getResources().getDimensionPixelSize(R.dimen.home_card_width);

			// A detached title view is inflated only so its Paint measures words in the title's
			// typeface at the same text size used when binding.
			TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.home_section_card_title, null, false);
			textView.setTextSize(mCardTileFontSize);
			for (Asset asset : mData) {
				// Scanner splits each name on whitespace, so each word is measured alone and a
				// long name can still wrap across lines.
				Scanner scanner = new Scanner(((NavigationItemAsset) asset).getName());
				while(scanner.hasNext()){
					String nextWord = scanner.next();
					Rect nextWordBounds = new Rect();
					textView.getPaint().getTextBounds(nextWord, 0, nextWord.length(), nextWordBounds);
					// For example, a base width of 300 px and a widest word of 340 px give 340;
					// the padding is added after the loop.
					mCardWidth = Math.max(mCardWidth, nextWordBounds.width());
				}
			}
			mCardWidth += mContext.getResources().getDimensionPixelSize(R.dimen.global_padding) * 2;
		}
		Debug.v("numberOfLines: %d, cardMinWidth: %d", mNumberOfLines, mCardWidth);
	}

	private void startMnemonics(@NonNull final NavigationItemAsset item) {
		Debug.v();

		ArrayList<BaseAsset> mnemonics = new ArrayList<>();
		// Position of the tapped mnemonic in the list; if its resource id is absent this stays 0,
		// and if the id appears more than once the last match wins.
		int mnemonicIndex = 0;
		if (item.getExtraInts() != null) {
			for (int i = 0; i < item.getExtraInts().length; i++) {
				int mnemonicId = item.getExtraInts()[i];
				mnemonics.add(AssetHelper.loadMnemonic(mContext.getContentResolver(), String.valueOf(mnemonicId)));

				if (mnemonicId == item.getResourceId()) {
					mnemonicIndex = i;
				}
			}
		}
		// The progress meter counts the loaded mnemonics and starts at the tapped one.
		ProgressMeterData progressMeterData = new ProgressMeterData(mContext, mnemonics.size(), 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(mContext).unanswered, null);
		progressMeterData.setIndex(mnemonicIndex);
		// This writes to the shared item, whose extra string is also the card subtitle in
		// onBindViewHolder, so the subtitle shows the new value on its next bind.
		item.setExtraString(mnemonics.size() > 1 ? mNavigationItemAsset.getName() : item.getName());
		// Both the mnemonic list and the meter data go with the item to FragmentFactory, which
		// opens the mnemonic screen.
		FragmentFactory.setFragment((Activity) mContext, item, mnemonics, progressMeterData);
	}
	
	private void startUpgradeScreen(@NonNull final NavigationItemAsset item) {
		Debug.v();

		FragmentFactory.setFragment((Activity) mContext, item);
	}

	private void startFlashcards(@NonNull final NavigationItemAsset item) {
		Debug.v("Category ids: %s", Arrays.toString(item.getExtraInts()));

		ArrayList<FlashcardAsset> flashcardsUnanswered = new ArrayList<>();
		// Unanswered flashcards from every category id in the item's extra ints are gathered into
		// one list, in category order.
		for (int categoryId : item.getExtraInts()) {
			List<FlashcardAsset> flashcards = AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(mContext, String.valueOf(categoryId), String.valueOf(FlashcardStatus.getInstance(mContext).unanswered), true);
			flashcardsUnanswered.addAll(flashcards);
		}

		// With nothing left to answer no screen opens; the message appears only if the
		// BaseActivity has a coordinator layout.
		if (flashcardsUnanswered.size() == 0) {
			CoordinatorLayout coordinatorLayout = ((BaseActivity) mContext).getCoordinatorLayout();
			if (coordinatorLayout != null) {
				Snackbar.make(coordinatorLayout, mShowSimpleFilters ? R.string.answered_all_questions_in_category_without_filters : R.string.answered_all_questions_in_category_with_filters, Snackbar.LENGTH_LONG).show();
			}
			return;
		}

		// The combined list is shuffled before it is handed on, so the order of categories is not
		// kept.
		ArrayList<FlashcardAsset> assets = Utils.randomizeFlashcards(flashcardsUnanswered);

		FragmentFactory.setFragment((Activity) mContext, item, assets);
	}

	private void startWebpages(@NonNull final NavigationItemAsset item) {
		Debug.v("Category ids: %s", Arrays.toString(item.getExtraInts()));

		ArrayList<BaseAsset> webPages = new ArrayList<>();
		// Web pages from every category id are concatenated in the order of the ids.
		for (int categoryId : item.getExtraInts()) {
			List<WebPageAsset> webPageAssets = AssetHelper.loadWebPages(mContext.getContentResolver(), String.valueOf(categoryId));
			webPages.addAll(webPageAssets);
		}

		FragmentFactory.setFragment((Activity) mContext, item, webPages);
	}

	private void startNavigationItem(@NonNull final NavigationItemAsset navigationItem) {
		Debug.v();
		
		// Destinations without their own loader pass only the item to FragmentFactory.
		FragmentFactory.setFragment((Activity) mContext, navigationItem);
	}

	// Nested

	class ViewHolder extends RecyclerView.ViewHolder {

		CardView cardView;
		TextView title;
		TextView subtitle;
		ImageView lock;
		ImageView image;
		View cardColor;

		/**
		 * Views are looked up once per holder; ids missing from the inflated layout leave their
		 * fields null.
		 */
		ViewHolder(View itemView) {
			super(itemView);
			cardView = itemView.findViewById(R.id.card_view);
			title = itemView.findViewById(R.id.title);
			subtitle = itemView.findViewById(R.id.subtitle);
			lock = itemView.findViewById(R.id.img_lock);
			image = itemView.findViewById(R.id.image);
			cardColor = itemView.findViewById(R.id.card_color);
		}
	}
}
