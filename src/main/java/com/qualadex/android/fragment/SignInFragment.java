/*
 * Sets up the shared account form for signing in. It sets the title, hides the subtitle and
 * first-name field, labels the buttons and, when the navigation item carries a saved Credential,
 * fills in the email and password. Tapping the action button or pressing Go on the password field
 * both run startSingInAction. That method disables the button, hides the keyboard and asks the
 * activity to sign in. The second option opens the password reset screen and reports the click.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

public class SignInFragment extends BaseUserAccountFragment {

    public static SignInFragment newInstance(@NonNull NavigationItemAsset asset) {
        Debug.v();
        SignInFragment fragment = new SignInFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", asset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void setUpView() {
        final ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(),
                mContext.getString(R.string.sign_in_screen_detail));
        // Falls back to the welcome-back text when the product var is missing or its value is
        // empty.
        if (productVarAsset == null || TextUtils.isEmpty(productVarAsset.getValue())) {
            mScreenTitle.setText(getString(R.string.welcome_back));
        } else {
            mScreenTitle.setText(productVarAsset.getValue());
        }

        // Hide the subtitle
        mScreenSubtitle.setVisibility(View.GONE);

        mFacebookButton.setText(getString(R.string.log_in_with_facebook));
        // onClick has no case for the Facebook button, so its clicks reach the base class handler.
        mFacebookButton.setOnClickListener(this);

        // Hide User first name
        mFirstNameHolder.setVisibility(View.GONE);

        mActionButton.setText(getString(R.string.log_in_with_email));
        mActionButton.setOnClickListener(this);

        mOptionTwoAction.setVisibility(View.VISIBLE);
        mOptionTwoAction.setText(getString(R.string.forgot_your_password));
        mOptionTwoAction.setOnClickListener(this);

        setUpEmailListAdapter();

        mPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action is consumed; other editor actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    startSingInAction();
                    handled = true;
                }
                return handled;
            }
        });

        // Prefill happens only when the extra parcelable is a Credential; its id goes into the
        // email field.
        if (mNavigationItemAsset.getExtraParcelable() != null
                && mNavigationItemAsset.getExtraParcelable() instanceof Credential) {
            Credential credential = (Credential) mNavigationItemAsset.getExtraParcelable();
            mEmail.setText(credential.getId());
            mPassword.setText(credential.getPassword());
        }
    }

    private void startSingInAction() {
        Debug.v();
        // Disabled before the request so further taps don't start another sign-in; nothing in this
        // class re-enables it.
        setButtonEnabled(mActionButton, false);
        // Hide keyboard to show any errors
        Utils.hideKeyboard(mActivity, null);
        // Log in user
        mActivity.signIn(mEmail.getText().toString(), mPassword.getText().toString(), null);
    }

    @Override
    public void onClick(View v) {
        Debug.v();
        switch (v.getId()) {
            case R.id.user_account_action:
                Debug.v();
                startSingInAction();
                break;
            case R.id.user_account_option_two:
                Debug.v();
                // Show the forgot password screen
                setFragment(UserAction.USER_RESET_PASSWORD);
                Analytics.getInstance().trackEvent(R.string.event_clicked_on_forgot_password);
                break;
            default:
                // Any other clicked view goes to the base class.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_signin;
    }
}
