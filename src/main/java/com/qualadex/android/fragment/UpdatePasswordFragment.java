/*
 * Reuses the user-account screen to collect a new password. It hides the exit button, email and
 * first-name fields, and labels the action button Submit. Both that button and the keyboard's Go
 * action lead to startResetAction. That method checks the trimmed password and either shows a
 * message or passes the password to the activity's updatePassword.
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

/**
 * Fragment for entering new password.
 */
public class UpdatePasswordFragment extends BaseUserAccountFragment {

    // Fragments
    public static UpdatePasswordFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUpView() {
        mScreenTitle.setText(R.string.new_password);
        mScreenSubtitle.setText(R.string.enter_password);

        // Hidden because this screen asks only for the password.
        mExitButton.setVisibility(View.GONE);

        mEmailHolder.setVisibility(View.GONE);
        mFirstNameHolder.setVisibility(View.GONE);

        mActionButton.setText(R.string.submit);
        mActionButton.setOnClickListener(this);

        mPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Returning true consumes the Go action; other actions fall through to default handling.
        mPassword.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                startResetAction();
                return true;
            }
            return false;
        });
    }

    private void startResetAction() {
        Debug.v();

        // Disable button to disallow any actions while executing reset password request.
        setButtonEnabled(mActionButton, false);

        // Hides the keyboard before the message or the request, so it does not cover either.
        Utils.hideKeyboard(mActivity, null);

        // Trimmed, so an all-space entry counts as empty. That empty case re-enables the button
        // and shows a message. Otherwise the button stays disabled after updatePassword is called.
        String password = mPassword.getText().toString().trim();

        // If any error occurs, the reset password will not start.
        if (TextUtils.isEmpty(password)) {
            mActivity.showMessage(R.string.ua_message_please_provide_password);
            setButtonEnabled(mActionButton, true);
        } else {
            mActivity.updatePassword(password);
        }
    }

    @Override // View.OnClickListener
    public void onClick(final View view) {
        Debug.v();
        switch (view.getId()) {
            case R.id.user_account_action: {
                Debug.v();
                startResetAction();
                break;
            }
        }
        // The base class also receives every click, after the submit case.
        super.onClick(view);
    }

    @Override // BaseNavigationFragment
    protected int getLayout() {
        return R.layout.fragment_reset_password;
    }
}
