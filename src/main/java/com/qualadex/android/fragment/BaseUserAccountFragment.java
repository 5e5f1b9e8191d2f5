/*
 * Shared shell for the account screens hosted by UserAccountActivity. onCreate decides once
 * whether Facebook login is available and, if so, registers a callback that signs in with the
 * returned token or reports a cancel or an error. onCreateView inflates a common frame, nests the
 * subclass layout from getLayout inside its scroll view, and looks up the optional fields and
 * buttons. It also normalizes email input and adds a password visibility toggle, then hands off to
 * setUpView. Facebook results travel from onActivityResult through the callback manager to that
 * callback, which re-enables the button that onClick disabled.
 */
package com.qualadex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.App;
import com.qualadex.android.model.ProductVarAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class BaseUserAccountFragment extends BaseFragment {

    /**
     * Cast from getActivity in onCreate, so this fragment must be hosted by a UserAccountActivity.
     */
    protected UserAccountActivity mActivity;

    protected ScrollView mFragmentHolder;

    protected View mFragmentLayout;

    protected TextView mAppName;

    protected TextView mScreenTitle;

    protected TextView mScreenSubtitle;

    protected TextView mTrialBanner;

    protected EditText mFirstName;

    protected TextInputLayout mFirstNameHolder;

    protected AutoCompleteTextView mEmail;

    protected TextInputLayout mEmailHolder;

    protected EditText mPassword;

    protected TextInputLayout mPasswordHolder;

    protected Button mActionButton;

    protected Button mOptionOneButton;

    protected Button mFacebookButton;

    /**
     * Computed once in onCreate. The callback manager, login manager and permissions below are
     * only created when it is true.
     */
    protected boolean mFacebookLoginEnabled;

    protected TextView mOptionTwoAction;

    protected ProgressBar mProgressBar;

    protected ImageButton mExitButton;

    // facebook login specific parameters
    protected CallbackManager mCallbackManager;

    protected LoginManager mLoginManager;

    protected List<String> mPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UserAccountActivity) getActivity();

        ProductVarAsset facebookLoginDisabledProductVar = AssetHelper.loadProductVar(mContext.getContentResolver(),
                getString(R.string.facebook_login_disabled));
        // A missing product variable counts as not disabled.
        boolean facebookLoginDisabled = facebookLoginDisabledProductVar != null ? facebookLoginDisabledProductVar.getValueAsBoolean() : false;

        // facebook login should be enabled if it is initialized, it has a valid app ID, and we have not disabled it
        mFacebookLoginEnabled = FacebookSdk.isInitialized() &&
                !TextUtils.isEmpty(FacebookSdk.getApplicationId()) && !facebookLoginDisabled;
        Debug.v("facebookLoginEnabled: %b", mFacebookLoginEnabled);
        if (mFacebookLoginEnabled) {
            mCallbackManager = CallbackManager.Factory.create();
            mLoginManager = LoginManager.getInstance();
            mPermissions = Arrays.asList("email");

            // The callback runs only after mCallbackManager receives the result forwarded from
            // onActivityResult.
            mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult result) {
                    Debug.v("Facebook auth token received successfully!");
                    if (null != mActivity) {
                        // Sign-in passes null for the two leading arguments and supplies only the
                        // Facebook access token.
                        mActivity.signIn(null, null, result.getAccessToken().getToken());
                    }
                }

                @Override
                public void onCancel() {
                    Debug.v("Facebook auth was canceled!");
                    if (null != mActivity) {
                        mActivity.showMessage(R.string.facebook_auth_canceled);
                    }
                    // reset button back to normal
                    setButtonEnabled(mFacebookButton, true);
                }

                @Override
                public void onError(FacebookException error) {
                    Debug.v("Error authenticating with Facebook: %s", error.getMessage());
                    if (null != mActivity) {
                        int messageId = R.string.facebook_auth_error;
                        // The message is lowercased with the default locale, so any casing of
                        // connection_failure selects the internet-connection prompt. A null
                        // message keeps the generic error.
                        if (null != error.getMessage() && error.getMessage().toLowerCase(Locale.getDefault()).contains("connection_failure")) {
                            messageId = R.string.check_your_internet_connection;
                        }
                        mActivity.showMessage(messageId);
                    }
                    // reset button back to normal
                    setButtonEnabled(mFacebookButton, true);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_base_user_account, container, false);
        mFragmentHolder = (ScrollView) mView.findViewById(R.id.fragment_holder);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);

        // The subclass layout is inflated against the scroll view for its layout params, but it is
        // attached explicitly on the next line.
        mFragmentLayout = inflater.inflate(getLayout(), mFragmentHolder, false);
        mFragmentHolder.addView(mFragmentLayout);

        // x button to close screen
        mExitButton = (ImageButton) mFragmentLayout.findViewById(R.id.user_account_close);
        mExitButton.setOnClickListener(this);

        // Branding
        mAppName = (TextView) mFragmentLayout.findViewById(R.id.user_account_app_name);
        ProductVarAsset homeScreenNameProductVar = AssetHelper.loadProductVar(mContext.getContentResolver(),
                getString(R.string.home_screen_app_name));
        // A missing or empty product variable falls back to the product name from App.
        if (homeScreenNameProductVar == null || TextUtils.isEmpty(homeScreenNameProductVar.getValue())) {
            mAppName.setText(App.getInstance(mContext).getProductName());
        } else {
            mAppName.setText(homeScreenNameProductVar.getValue());
        }

        // Header
        mScreenTitle = (TextView) mFragmentLayout.findViewById(R.id.user_account_title);
        mScreenSubtitle = (TextView) mFragmentLayout.findViewById(R.id.user_account_subtitle);

        // TRIAL BANNER
        mTrialBanner = (TextView) mFragmentLayout.findViewById(R.id.trial_banner);

        // FACEBOOK BUTTON
        mFacebookButton = (Button) mFragmentLayout.findViewById(R.id.facebook_login);
        // findViewById returns null when a subclass layout lacks this button, hence the check.
        // With Facebook off the button is GONE, so it takes no space.
        if (null != mFacebookButton) {
            // show or hide facebook login button in sign in/new account screens
            mFacebookButton.setVisibility(mFacebookLoginEnabled ? View.VISIBLE : View.GONE);
        }

        // FIRST NAME
        mFirstNameHolder = (TextInputLayout) mFragmentLayout.findViewById(R.id.user_account_first_name_holder);
        mFirstName = (EditText) mFragmentLayout.findViewById(R.id.user_account_first_name);

        // EMAIL
        mEmailHolder = (TextInputLayout) mFragmentLayout.findViewById(R.id.user_account_email_holder);
        mEmail = (AutoCompleteTextView) mFragmentLayout.findViewById(R.id.user_account_email);

        // The email field is optional per layout.
        if (mEmail != null){
            mEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String input = s.toString().toLowerCase(Locale.ROOT).trim();
                    if (!input.equals(mEmail.getText().toString())) {
                        mEmail.setText(input);
                        mEmail.setSelection(input.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            String userEmail = mNavigationItemAsset.getExtraString();
            // Set after the watcher is attached, so the prefilled email from the navigation item
            // is normalized too.
            mEmail.setText(userEmail);
        }

        // PASSWORD
        mPasswordHolder = (TextInputLayout) mFragmentLayout.findViewById(R.id.user_account_password_holder);
        mPassword = (EditText) mFragmentLayout.findViewById(R.id.user_account_password);

        if (mPassword != null){
            mPassword.setOnTouchListener(new View.OnTouchListener() {
                final int DRAWABLE_RIGHT = 2;
                final int INPUT_TYPE_HIDDEN = 129;
                final int INPUT_TYPE_VISIBLE = 144;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right drawable. The touch counts
                        // when its x reaches the view's right coordinate minus that drawable's
                        // width; for example, a right of 600 and a width of 48 need an x of at
                        // least 552.
                        if (event.getX() >= (mPassword.getRight() - mPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            // Only the exact INPUT_TYPE_HIDDEN value switches to visible; any
                            // other input type, including the visible one, switches back to
                            // hidden.
                            boolean showPassword = mPassword.getInputType() == INPUT_TYPE_HIDDEN;
                            int icon = showPassword ? R.drawable.icon_eye : R.drawable.icon_eye_hide;

                            mPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
                            mPassword.setInputType(showPassword ? INPUT_TYPE_VISIBLE : INPUT_TYPE_HIDDEN);
                            // Changing the input type can move the caret, so it is put back at the
                            // end.
                            mPassword.setSelection(mPassword.length());
                            // Consuming the tap on the icon keeps it from also acting as a text
                            // tap. Other touches return false and reach the normal handling.
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        // ACTION BUTTON
        mActionButton = (Button) mFragmentLayout.findViewById(R.id.user_account_action);

        // OPTION ONE BUTTON
        mOptionOneButton = (Button) mFragmentLayout.findViewById(R.id.user_account_option_one);

        mOptionTwoAction = (TextView) mFragmentLayout.findViewById(R.id.user_account_option_two);

        // Runs after all shared views are looked up, so subclasses can use any of them; each is
        // null where their layout lacks it.
        setUpView();

        return mView;
    }

    @Override
    public void updateView(int loaderId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The callback manager is null when Facebook login is disabled, so there is nothing to
        // forward.
        if (null != mCallbackManager) {
            // Facebook SDK needs to know the result of an intent started with startActivityForResult()
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        switch (v.getId()) {
            case R.id.facebook_login: {
                Debug.v();
                // disable this button while operation is going on
                setButtonEnabled(mFacebookButton, false);
                // Relies on mLoginManager, which onCreate creates only when Facebook login is
                // enabled.
                mLoginManager.logInWithReadPermissions(BaseUserAccountFragment.this, mPermissions);
                break;
            }
            case R.id.user_account_close: {
                Debug.v();
                mActivity.onCloseButton();
                break;
            }
        }
    }

    protected abstract int getLayout();

    protected abstract void setUpView();

    protected void setUpEmailListAdapter(){
        // Copies the stored logins into a new list for the dropdown. mEmail must be present, as it
        // is not null-checked here.
        ArrayList<String> emails = new ArrayList<>(UserHelper.getUserLogins(mActivity));
        // dropdown layout from the android framework
        ArrayAdapter<String> emailAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, emails);
        mEmail.setAdapter(emailAdapter);
    }

    public void setButtonEnabled(@NonNull Button button, boolean value) {
        Debug.v();
        if (null != mProgressBar) {
            // The progress bar is shown exactly while the button is disabled.
            mProgressBar.setVisibility(value ? View.GONE : View.VISIBLE);
        }
        button.setEnabled(value);
    }

    /**
     * Covers the action and Facebook buttons only; the option buttons keep their state.
     */
    public void enableAllButtons(boolean value) {
        Debug.v();
        if (null != mActionButton) {
            mActionButton.setEnabled(value);
        }
        if (null != mFacebookButton) {
            mFacebookButton.setEnabled(value);
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(value ? View.GONE : View.VISIBLE);
        }
    }

    public void setFragment(int extraInt) {
        Debug.v();
        // The value travels on the navigation item, which the inherited setFragment receives.
        mNavigationItemAsset.setExtraInt(extraInt);
        super.setFragment(mNavigationItemAsset);
    }
}
