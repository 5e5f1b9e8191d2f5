/*
 * Shows the active user's account screen: email, an account status derived from active purchases,
 * the last progress-sync time, the date app content was last updated, and buttons to sync or reset
 * progress, reset the password and sign out. onCreateView wires the views and applies optional
 * product-variable texts and visibility. updateView reloads the user and fills the changing
 * fields; it runs on every resume and after each content sync. Clicks go through onClick to four
 * private actions, which use the mUser that the latest updateView loaded. Sync and reset put a
 * "syncing" label in the sync-time view until the next updateView overwrites it.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.UsersCallback;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.sync.SyncUtils;

public class ProfileFragment extends BaseFragment {
	/**
	 * The active user as loaded by the last updateView, or null if none was found; with null, the
	 * sync and reset-progress actions do nothing.
	 */
	private UserAsset mUser;

	private TextView mEmailView;
	private TextView mAccountStatusView;
	private View mSubscriptionNoteView;
	private TextView mContentUpdatedView;
	private TextView mSyncTimeView;
	private TextView mProgressText;
	private TextView mProgressHeaderText;
	private Button mSyncProgressButton;

	public static ProfileFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
		Debug.v();
		ProfileFragment fragment = new ProfileFragment();
		Bundle args = new Bundle();
		// The navigation item is stored under the same key that ProgressFragment uses.
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v();
		Analytics.getInstance().trackEvent(R.string.event_viewed_profile_screen);
		setToolbarTitle(getString(R.string.ua_profile));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v();
		mView = inflater.inflate(R.layout.fragment_profile, container, false);

		mEmailView = mView.findViewById(R.id.email);
		mAccountStatusView = mView.findViewById(R.id.account_status);

		mSubscriptionNoteView = mView.findViewById(R.id.subscription_note_view);
		// Hidden at first; updateView shows it only when the upgrade type is "Subscription".
		mSubscriptionNoteView.setVisibility(View.GONE);

		TextView signOutView = mView.findViewById(R.id.sign_out);
		// OR-ing in the underline flag keeps the view's existing paint flags and adds underlining.
		signOutView.setPaintFlags(signOutView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		signOutView.setOnClickListener(this);

		mSyncTimeView = mView.findViewById(R.id.sync_time);
		mContentUpdatedView = mView.findViewById(R.id.content);
		mProgressHeaderText = mView.findViewById(R.id.progress_header);

		Button resetPasswordView = mView.findViewById(R.id.btn_reset_password);
		resetPasswordView.setOnClickListener(this);

		mSyncProgressButton = mView.findViewById(R.id.btn_sync_progress);
		mSyncProgressButton.setOnClickListener(this);

		mProgressText = mView.findViewById(R.id.progress_text);

		ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.resettable_progress));
		// A missing resettable_progress variable counts as true, so the reset holder is shown
		// unless the variable exists and reads false; in that case the sync-time view is hidden
		// instead.
		if (productVarAsset == null || productVarAsset.getValueAsBoolean()) {
			mView.findViewById(R.id.reset_holder).setVisibility(View.VISIBLE);
			Button resetButton = mView.findViewById(R.id.btn_reset_progress);
			resetButton.setOnClickListener(this);
		} else {
			mSyncTimeView.setVisibility(View.GONE);
		}

		// Each of these three product variables replaces the layout's text only when it exists and
		// has a non-empty value; otherwise the layout text stays.
		productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.profile_progress_header));
		if (productVarAsset != null) {
			if (!TextUtils.isEmpty(productVarAsset.getValue())) {
				mProgressHeaderText.setText(productVarAsset.getValue());
			}
		}

		productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.profile_progress_title));
		if (productVarAsset != null) {
			if (!TextUtils.isEmpty(productVarAsset.getValue())) {
				mSyncProgressButton.setText(productVarAsset.getValue());
			}
		}

		productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.profile_progress_text));
		if (productVarAsset != null) {
			if (!TextUtils.isEmpty(productVarAsset.getValue())) {
				mProgressText.setText(productVarAsset.getValue());
			}
		}

		TextView versionView = mView.findViewById(R.id.version);
		versionView.setText(String.format(getString(R.string.version), Utils.getAppVersionString()));

		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The user-account entry, when the menu has one, is both hidden and disabled on this
		// screen.
		MenuItem menuItem = menu.findItem(R.id.user_account);
		if (menuItem != null) {
			menuItem.setVisible(false);
			menuItem.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.v();
		// This updateView never reads its loader id, so 0 is passed.
		updateView(0);
	}

	@Override
	public void updateView(int loaderId) {
		Debug.v();
		// The active user is re-read on each call so the screen shows current data; if no user
		// loads, every field keeps its previous text.
		mUser = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
		if (mUser != null) {
			mEmailView.setText(mUser.getEmail());
			mSyncTimeView.setText(getLastSyncTime(mUser));

			UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);
			// Both views are hidden first so that each refresh starts clean and a status that no
			// longer applies does not stay visible.
			mAccountStatusView.setVisibility(View.GONE);
			mSubscriptionNoteView.setVisibility(View.GONE);
			Debug.v("upgradeStatus: %s", upgradeStatus);

			// A status is shown only when there is an active non-trial purchase; it starts as that
			// purchase's name.
			if (upgradeStatus.highestNonTrialActivePurchaseOrder != null) {
				String accountStatus = upgradeStatus.highestNonTrialActivePurchaseOrder.getName();

				// With an active trial, "Subscription" switches to the plain trial string, "Tiered
				// Pricing" formats the trial purchase's name into x_trial, and any other type
				// keeps the non-trial name.
				if (upgradeStatus.highestTrialActivePurchaseOrder != null) {
					switch (upgradeStatus.type) {
						case "Subscription": {
							accountStatus = mContext.getString(R.string.trial);
							break;
						}
						case "Tiered Pricing": {
							accountStatus = mContext.getString(R.string.x_trial, upgradeStatus.highestTrialActivePurchaseOrder.getName());
							break;
						}
					}
				}

				// This check runs after the trial switch, so a non-free subscription shows
				// "subscribed" even while a trial is active: type "Subscription", an active trial
				// and a paid purchase go trial, then subscribed.
				if (upgradeStatus.type.equals("Subscription")
								&& !upgradeStatus.highestNonTrialActivePurchaseOrder.isFree()) {
					accountStatus = mContext.getString(R.string.subscribed);
				}

				mAccountStatusView.setText(accountStatus);
				mAccountStatusView.setVisibility(View.VISIBLE);
			}

			if ("Subscription".equals(upgradeStatus.type)) {
				mSubscriptionNoteView.setVisibility(View.VISIBLE);
			}

			// updated_at is in seconds and is multiplied by SECOND_IN_MILLIS, so 1,700,000,000 s
			// becomes 1,700,000,000,000 ms; the date is then shown with its year but no time.
			long time = AssetHelper.loadSyncHistoryItem(mContext.getContentResolver(), AppAsset.class).updated_at * DateUtils.SECOND_IN_MILLIS;
			mContentUpdatedView.setText(mContext.getString(R.string.content, DateUtils.formatDateTime(mContext, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)));
		}
	}

	@Override
	public void syncContentCompleted() {
		super.syncContentCompleted();
		// Refreshing after a content sync brings the content date and sync time up to date.
		updateView(0);
	}

	@Override
	public void onClick(View v) {
		Debug.v();
		int viewId = v.getId();
		switch (viewId) {
			case R.id.btn_sync_progress:
				syncProgress();
				break;
			case R.id.btn_reset_progress:
				resetProgress();
				break;
			case R.id.btn_reset_password:
				resetPassword();
				break;
			case R.id.sign_out:
				signOut();
				break;
		}
	}

	private String getLastSyncTime(UserAsset user) {
		Debug.v(user);
		String timeText = getString(R.string.ua_sync_time_never);
		if (user != null) {
			Api api = UserAsset.class.getAnnotation(Api.class);
			long lastSync = SyncUtils.getLastUpdateAtForUserStates(mContext, user, api.path()) * DateUtils.SECOND_IN_MILLIS;
			Debug.v("lastSync: %s", lastSync);
			if (lastSync > 0) {
				long now = System.currentTimeMillis();
				// For example, a sync 30 seconds ago shows the "just synced" text, while one 5
				// minutes ago shows an abbreviated relative span rounded to minutes.
				if (now - lastSync < DateUtils.MINUTE_IN_MILLIS) {
					// Synced within the last minute: show "synced just now".
					timeText = mContext.getString(R.string.ua_sync_time_just_synced);
				} else {
					timeText = (String) DateUtils.getRelativeTimeSpanString(lastSync, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
				}
			}
		}
		return timeText;
	}

	private void signOut() {
		Debug.v();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Logout runs only after the user confirms; cancel just closes the dialog.
		builder.setMessage(R.string.ua_sign_out_message)
						.setPositiveButton(R.string.ua_signout, (dialog, which) -> UserUtils.logout(mContext))
						.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss());
		builder.show();
	}

	private void resetPassword() {
		Debug.v();
		Analytics.getInstance().trackEvent(R.string.event_change_password);
		// On success this opens the user-account screen in password-update mode; on error it shows
		// a snackbar; on session expiry it only logs.
		UserUtils.resetPassword(mContext, mUser, new UsersCallback() {
			@Override
			public void onSuccess(UserAsset user) {
				Debug.v();
				// The callback can arrive after the activity has started finishing, so the UI is
				// touched only while it is still alive; the cast expects mContext to be an
				// Activity.
				if (mContext != null && !((Activity) mContext).isFinishing()) {
					NavigationItemAsset navItemAsset = new NavigationItemAsset();
					navItemAsset.setNavigationDestination("user_account");
					navItemAsset.setExtraInt(UserAction.USER_UPDATE_PASSWORD);
					setFragment(navItemAsset);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				Debug.v(errorCode);
				if (mContext != null && !((Activity) mContext).isFinishing()) {
					// Falls back to a generic message when the callback gives none.
					if (errorMessage == null) {
						errorMessage = mContext.getString(R.string.ua_message_user_unable_to_reset_password);
					}
					Snackbar.make(mView, errorMessage, Snackbar.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSessionExpired(UserAsset user) {
				Debug.v();
			}
		});
	}

	private void syncProgress() {
		Debug.v();
		// When offline, the message is shown and nothing starts.
		if (!Utils.isNetworkAvailable(mContext)) {
			String message = getString(R.string.offline_message);
			Snackbar.make(mView, message, Snackbar.LENGTH_LONG).show();
			return;
		}
		if (mUser != null) {
			// Local states are uploaded, with the activity reset in the upload callback;
			// syncContent is called without waiting for that callback.
			SyncUtils.uploadStates(mContext, o -> UserUtils.resetActivity(mContext, false));
			SyncUtils.syncContent();
			// A placeholder until the next updateView writes the real sync time.
			mSyncTimeView.setText(getString(R.string.ua_sync_time_syncing));
			Analytics.getInstance().trackEvent(R.string.event_tapped_on_sync_button);
		}
	}

	private void resetProgress() {
		Debug.v();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.reset_confirm)
						.setPositiveButton(android.R.string.yes, (dialog, which) -> {
							// Progress is cleared only when a user has loaded; otherwise the "yes"
							// button only closes the dialog.
							if (mUser != null) {
								UserUtils.clearProgress(mContext, mView, mUser);
								mSyncTimeView.setText(mContext.getString(R.string.ua_sync_time_syncing));
							}
						})
						.setNegativeButton(android.R.string.no, (dialog, id) -> dialog.dismiss());
		builder.show();
	}
}
