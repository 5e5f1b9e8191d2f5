/*
 * Reuses the shared account form as a password-reset screen. It hides the name and password fields
 * and sends the entered email to the activity's resetPassword, from either the action button or
 * the keyboard's Go key.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;

public class ResetPasswordFragment extends BaseUserAccountFragment {

	public static ResetPasswordFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
		Debug.v();

		ResetPasswordFragment fragment = new ResetPasswordFragment();
		Bundle args = new Bundle();
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void setUpView() {
		mScreenTitle.setText(getString(R.string.forgot_your_password));
		mScreenSubtitle.setText(getString(R.string.send_us_your_email));
		mFirstNameHolder.setVisibility(View.GONE);
		mPasswordHolder.setVisibility(View.GONE);
		mActionButton.setText(getString(R.string.reset_password));
		mActionButton.setOnClickListener(this);
		mEmail.setImeOptions(EditorInfo.IME_ACTION_GO);
		// Only the Go action is handled and reported as consumed; other editor actions return
		// false and fall through.
		mEmail.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                startResetAction();
                handled = true;
            }
            return handled;
        });
	}

	private void startResetAction() {
		Debug.v();
		Utils.hideKeyboard(mActivity, null);
		String email = mEmail.getText().toString();
		// An empty email does nothing. Otherwise the button is disabled before the request, and
		// nothing here re-enables it.
		if (!TextUtils.isEmpty(email)) {
			setButtonEnabled(mActionButton, false);
			mActivity.resetPassword(email);
		}
	}

	@Override
	public void onClick(View view) {
		Debug.v();
		switch (view.getId()) {
			case R.id.user_account_action:
				Debug.v();
				startResetAction();
				break;
			default:
				// Clicks on any other view go to the base account fragment.
				super.onClick(view);
				break;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_reset_password;
	}
}
