/*
 * Sets up the shared account form for creating an account and checks the name, email and password
 * before asking the activity to sign up. The action button and the Go key on the password field
 * both run startSingUpAction. That method hides the keyboard, disables the button and calls
 * signUp. Every validation failure goes through showMessage, which re-enables the button; when all
 * inputs pass, the button stays disabled here.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;

import java.util.Locale;

public class SignUpFragment extends BaseUserAccountFragment {

    public static SignUpFragment newInstance(@NonNull NavigationItemAsset asset) {
        Debug.v();
        SignUpFragment fragment = new SignUpFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", asset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void setUpView() {
        final ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(),
                getString(R.string.sign_up_screen_subtitle));
        // Only a missing product var falls back to the default text; a present one is shown even
        // if its value is empty.
        String screenTitle = productVarAsset != null
                ? productVarAsset.getValue()
                : getString(R.string.create_account_to_save_progress);
        mScreenTitle.setText(screenTitle);

        mActionButton.setText(getString(R.string.create_account));
        mActionButton.setOnClickListener(this);

        mPassword.setImeOptions(EditorInfo.IME_ACTION_GO);
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    startSingUpAction();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Debug.v();
        switch (v.getId()) {
            case R.id.user_account_action:
                Debug.v();
                startSingUpAction();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void startSingUpAction() {
        Debug.v();
        // Hide keyboard to show any errors
        Utils.hideKeyboard(mActivity, null);
        // Disable button
        setButtonEnabled(mActionButton, false);
        // Start sign up process
        signUp();
    }

    private void signUp() {
        Debug.v();
        String firstName = mFirstName.getText().toString().trim();
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString().trim();

        // Validate inputs

        if (TextUtils.isEmpty(firstName)) {
            // Checks run in this order and stop at the first failure: first name, empty email,
            // email format, then password.
            showValidationError(mFirstNameHolder.getHint());
        } else if (TextUtils.isEmpty(email)) {
            showValidationError(mEmailHolder.getHint());
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showMessage(getString(R.string.ua_message_not_a_valid_email));
        } else if (TextUtils.isEmpty(password)) {
            showValidationError(mPasswordHolder.getHint());
        } else {
            // Inputs are valid so signup the user
            mActivity.signUp(firstName, email, password);
        }
    }

    /**
     * Uses the field holder's hint as the field name in the required-field template, formatted
     * with the device locale.
     */
    private void showValidationError(CharSequence fieldName) {
        showMessage(String.format(
                Locale.getDefault(),
                getString(R.string.ua_field_is_required),
                fieldName));
    }

    private void showMessage(String message) {
        Debug.v(message);

        // An empty message is not shown, but the button is still re-enabled.
        if (!TextUtils.isEmpty(message)) {
            mActivity.showMessage(message);
        }

        // Re-enable sign up button
        setButtonEnabled(mActionButton, true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_signup;
    }
}
