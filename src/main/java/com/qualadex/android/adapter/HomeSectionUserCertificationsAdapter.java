/*
 * Shows the user's certifications as cards whose look depends on an integer state, showing either
 * a start label, a progress ring with credits, or a completed style with an award. Each bind first
 * resets every state-dependent view to hidden and to its original color, then turns on only what
 * the current state needs, because holders are recycled. setData also sums the available questions
 * of all items, which the getter returns. Tapping a card builds a navigation item for the user
 * certification and hands it to FragmentFactory, which needs the context to be an Activity.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.ui.ProgressRing;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every element of mData must be a UserCertificationAsset; binding and setData both cast without a
 * check.
 */
public class HomeSectionUserCertificationsAdapter extends RecyclerView.Adapter<HomeSectionUserCertificationsAdapter.ViewHolder> {

	// Members

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * setData keeps the caller's list by reference and does not copy it.
	 */
	private ArrayList<Asset> mData = new ArrayList<>();

	/**
	 * Title size as passed to TextView.setTextSize, read as scaled pixels.
	 */
	private float mCardTileFontSize;

	// Total number of available questions across all user certifications
	private int mNumberOfAvailableQuestions = 0;

	// Public Methods

	public HomeSectionUserCertificationsAdapter(@NonNull final Context context) {
		Debug.v();

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

		// The pixel dimension divided by density gives scaled units, e.g. 48 px at density 3.0
		// gives 16; a product variable, when present, overrides it.
		mCardTileFontSize = mContext.getResources().getDimension(R.dimen.text_size_16) / mContext.getResources().getDisplayMetrics().density;
		ProductVarAsset cardTitleFontSizeAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.card_title_font_size));
		if (cardTitleFontSizeAsset != null) {
			mCardTileFontSize = cardTitleFontSizeAsset.getValueAsFloat(mCardTileFontSize);
		}
	}

	@Override
	public HomeSectionUserCertificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A single layout is used for all states; the state only changes which views are visible.
		return new HomeSectionUserCertificationsAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.home_section_user_certification_view, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Debug.v("position: %d", position);

		// Grab a reference to the item
		final UserCertificationAsset userCertificationAsset = (UserCertificationAsset) mData.get(position);
		final CertificationAsset certificationAsset = userCertificationAsset.getCertificationAsset();

		// Setup initial state
		{
			// Resetting everything first lets each state case below only switch things on,
			// whatever the holder showed before.
			holder.completedBackground.setVisibility(View.GONE);
			holder.completedCircleBackground.setVisibility(View.GONE);
			holder.award.setVisibility(View.GONE);
			holder.startView.setVisibility(View.GONE);
			holder.notificationHolder.setVisibility(View.GONE);
			// The default colors captured when the holder was made undo the primary text color
			// that state 3 applies.
			holder.title.setTextColor(holder.defaultTitleColors);
			holder.expiration.setTextColor(holder.defaultExpirationColors);
			holder.progressNumber.setTextColor(holder.defaultProgressNumberColors);
			holder.progressString.setTextColor(holder.defaultProgressStringColors);

			// Progress
			holder.progressRing.setVisibility(View.GONE);
			holder.progressNumber.setVisibility(View.GONE);
			holder.progressString.setVisibility(View.GONE);
			// The ring is zeroed so that a recycled holder never shows the previous item's
			// progress.
			holder.progressRing.setInitialValue(0.f);
			holder.progressRing.setProgress(0.f);
		}

		// Setup state based stuff
		switch (userCertificationAsset.getUserCertificationState()) {
			case 1:
				holder.progressRing.setVisibility(View.VISIBLE);
				holder.startView.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.progressRing.setVisibility(View.VISIBLE);
				// getProgress returns a percentage, e.g. 15 earned of 20 required gives 75.
				holder.progressRing.setProgress(getProgress(certificationAsset, userCertificationAsset));
				holder.progressNumber.setText(getProgressText(certificationAsset, userCertificationAsset));
				holder.progressNumber.setVisibility(View.VISIBLE);
				holder.progressString.setVisibility(View.VISIBLE);
				break;
			case 3:
				// The completed state shows the credit text but leaves the ring hidden.
				int textPrimaryColor = ContextCompat.getColor(mContext, R.color.text_primary);
				holder.completedBackground.setVisibility(View.VISIBLE);
				holder.completedCircleBackground.setVisibility(View.VISIBLE);
				holder.award.setVisibility(View.VISIBLE);
				holder.title.setTextColor(textPrimaryColor);
				holder.expiration.setTextColor(textPrimaryColor);

				// Progress Text
				holder.progressNumber.setText(getProgressText(certificationAsset, userCertificationAsset));
				holder.progressNumber.setVisibility(View.VISIBLE);
				holder.progressNumber.setTextColor(textPrimaryColor);
				holder.progressString.setVisibility(View.VISIBLE);
				holder.progressString.setTextColor(textPrimaryColor);
				break;
		}

		// Updates
		setNotificationView(holder, userCertificationAsset);

		// Non-state based stuff
		{
			// Title
			holder.title.setTextSize(mCardTileFontSize);
			holder.title.setText(certificationAsset.getDisplayNameAsSpanned());

			// Expiration
			holder.expiration.setText(mContext.getString(R.string.cycle_ends_x, DateFormat.getDateInstance().format(new Date(userCertificationAsset.getCycleEndsAt()))));

			// Item
			holder.itemView.setOnClickListener(view -> {
				Debug.v();

				// A new navigation item is built on each tap; its resource id carries the user
				// certification id to the internal_user_certification screen.
				NavigationItemAsset navigationItem = new NavigationItemAsset();
				navigationItem.setName(certificationAsset.getDisplayName());
				navigationItem.setNavigationDestination("internal_user_certification");
				navigationItem.setResourceId(userCertificationAsset.getId());

				FragmentFactory.setFragment((Activity)mContext, navigationItem);
			});
		}
	}

	// Private Methods

	private void setNotificationView(@NonNull ViewHolder holder, @NonNull UserCertificationAsset item) {
		Debug.v();

		// The badge shows the count as plain text, e.g. 4 available questions shows "4"; zero
		// leaves the badge hidden.
		int numberOfAvailableQuestions = item.getAvailableQuestions().size();
		if (numberOfAvailableQuestions > 0) {
			holder.notificationHolder.setVisibility(View.VISIBLE);
			holder.notificationText.setText(String.valueOf(numberOfAvailableQuestions));
		}
	}

	private float getProgress(@NonNull CertificationAsset certificationAsset, @NonNull UserCertificationAsset userCertificationAsset) {
		int creditsRequired = certificationAsset.getMinimumCreditsRequired();
		// A required count of zero or less gives 0 rather than a division by zero; more earned
		// than required gives over 100, and nothing here caps it.
		return (creditsRequired > 0 ? (float)userCertificationAsset.getNumberOfEarnedCredits() / (float)creditsRequired * 100.f : 0.f);
	}

	private String getProgressText(@NonNull CertificationAsset certificationAsset, @NonNull UserCertificationAsset userCertificationAsset) {
		// Both numbers are passed as strings to the progress_x_x format, e.g. "15" and "20".
		return mContext.getResources().getString(R.string.progress_x_x, String.valueOf(userCertificationAsset.getNumberOfEarnedCredits()), String.valueOf(certificationAsset.getMinimumCreditsRequired()));
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	// Public Methods

	public void setData(@NonNull ArrayList<Asset> data) {
		Debug.v();
		mData = data;

		// The total is rebuilt from scratch on each call, e.g. items with 3 and 2 available
		// questions give 5, and it is stored before the rebind.
		int numberOfAvailableQuestions = 0;
		for (Asset asset : mData) {
			UserCertificationAsset userCertificationAsset = (UserCertificationAsset)asset;
			numberOfAvailableQuestions += userCertificationAsset.getAvailableQuestions().size();
		}
		mNumberOfAvailableQuestions = numberOfAvailableQuestions;

		notifyDataSetChanged();
	}

	// Getters

	public int getmNumberOfAvailableQuestions() {
		// Holds the total computed by the last setData; it stays 0 until setData is called.
		return mNumberOfAvailableQuestions;
	}

	// Nested

	class ViewHolder extends RecyclerView.ViewHolder {

		CardView cardView;
		TextView title;
		TextView expiration;
		ProgressRing progressRing;
		TextView progressNumber;
		TextView progressString;
		TextView startView;
		TextView notificationText;
		View notificationHolder;
		View completedBackground;
		View completedCircleBackground;
		View award;
		ColorStateList defaultTitleColors;
		ColorStateList defaultExpirationColors;
		ColorStateList defaultProgressNumberColors;
		ColorStateList defaultProgressStringColors;

		/**
		 * The default text colors are captured once here, before any bind changes them, so that
		 * binds can restore them.
		 */
		ViewHolder(View itemView) {
			super(itemView);
			cardView = itemView.findViewById(R.id.card_view);
			title = itemView.findViewById(R.id.title);
			expiration = itemView.findViewById(R.id.expiration);
			progressRing = itemView.findViewById(R.id.progress_ring);
			startView = itemView.findViewById(R.id.start_view);
			progressNumber = itemView.findViewById(R.id.progress_number);
			progressString = itemView.findViewById(R.id.progress_string);
			notificationText = itemView.findViewById(R.id.notification_text);
			notificationHolder = itemView.findViewById(R.id.notification_holder);
			completedBackground = itemView.findViewById(R.id.completed_background);
			completedCircleBackground = itemView.findViewById(R.id.completed_circle_background);
			award = itemView.findViewById(R.id.award);
			defaultTitleColors = title.getTextColors();
			defaultExpirationColors = expiration.getTextColors();
			defaultProgressNumberColors = progressNumber.getTextColors();
			defaultProgressStringColors = progressString.getTextColors();
		}
	}
}
