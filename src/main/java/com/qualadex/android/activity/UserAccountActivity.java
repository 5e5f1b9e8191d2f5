/*
 * Runs the sign-in, sign-up, password-reset, password-change and profile flows of a screen, and
 * offers saved Smart Lock credentials through the Google Credentials API. For the sign-in, sign-up
 * and welcome actions, onCreate builds an auto-managed API client. Its onConnected callback
 * requests saved credentials, which either sign in directly or open an account picker whose answer
 * comes back through onActivityResult. Every successful user call goes through
 * completeOnUserSuccess, which records the login and may save the password before
 * closeUserAccountActivity returns mResultCode. Failures re-enable the current fragment's buttons
 * and show a dialog or message, and each flow stops its performance trace in every callback.
 */
package com.qualadex.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.firebase.perf.metrics.Trace;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.UsersCallback;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.fragment.BaseUserAccountFragment;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.StatusCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own connection and failure listener, so the credential client reports straight back
 * to this screen.
 */
public class UserAccountActivity extends ViewActivity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Result codes handed to setResult by closeUserAccountActivity, chosen by whichever user call
     * succeeded last.
     */
    public static final int RESULT_USER_LOGGED_IN = 201;
    public static final int RESULT_USER_SIGNED_UP = 202;
    public static final int RESULT_USER_LOGGED_OUT = 203;

    /**
     * Extra key under which the closing intent carries the sign-in success message.
     */
    public static final String USER_ACTION = "user_action";

    /**
     * Boolean intent extra read when credentials are requested; true turns off automatic sign-in
     * before the request is made.
     */
    public static final String KEY_SMARTLOCK_AUTOLOGIN_DISABLED = "key_smart_lock_autologin_disabled";

    /**
     * The only account type named in the credential request.
     */
    public static final String IDENTITY_ACCOUNT_TYPE_HLT = "https://accounts.example";

    /**
     * Request codes that tell onActivityResult whether a save resolution or an account-picker
     * resolution has finished.
     */
    private static final int RC_CREDENTIALS_SAVE = 76;
    private static final int RC_CREDENTIALS_RETRIEVE_ACCOUNT_PICKER = 77;

    /**
     * Starts at 0, the value of Activity.RESULT_CANCELED, so closing without any successful call
     * reports a cancel.
     */
    private int mResultCode = 0;
    private boolean mEnableSmartLock = true;
    /**
     * Counts failed sign-ins for the life of the activity; from the third failure on, the error
     * dialog offers a password reset.
     */
    private int mFailedLoginAttempts;
    /**
     * Both stay null unless onCreate saw a sign-in, sign-up or welcome action, which is why
     * completeOnUserSuccess checks the client for null.
     */
    private CredentialRequest mCredentialRequest;
    private GoogleApiClient mCredentialsApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The same extra int selects both the toolbar treatment here and the Smart Lock set-up
            // below.
            int extraId = mNavigationItemAsset.getExtraInt();
            // The profile screen shows a toolbar with a title.
            if (extraId == UserAction.USER_PROFILE) {
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.ua_profile);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }
            } else {
                // Every action other than the profile hides the toolbar instead of leaving it
                // empty.
                toolbar.setVisibility(View.GONE);
            }
        }

        // Show a message (if any).
        if (!TextUtils.isEmpty(mNavigationItemAsset.getExtraString())) {
            // A non-empty extra string is shown on entry; the flows below also put an email into
            // this field before switching fragments.
            showMessage(mNavigationItemAsset.getExtraString());
        }

        // Check to see if we should enable smart lock.
        if (mEnableSmartLock) {
            // The switch lists no other cases, so profile, reset-password and other actions get no
            // credential client at all.
            int extraId = mNavigationItemAsset.getExtraInt();
            switch (extraId) {
                case UserAction.USER_SIGN_IN:
                case UserAction.USER_SIGN_UP:
                case UserAction.USER_WELCOME:
                    // Asks only for password credentials of the one account type.
                    mCredentialRequest = new CredentialRequest.Builder()
                        .setPasswordLoginSupported(true)
                        .setAccountTypes(IDENTITY_ACCOUNT_TYPE_HLT)
                        .build();

                    // enableAutoManage ties connect and disconnect to this activity's lifecycle,
                    // so onConnected, and through it the credential check, runs once the activity
                    // starts.
                    mCredentialsApiClient = new GoogleApiClient.Builder(mContext)
                        .addConnectionCallbacks(this)
                        .enableAutoManage(this, this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build();
                    break;
            }
        }
    }

    /**
     * Checks to see if credentials are stored.
     */
    private void checkForSavedCredentials() {
        // Called only from onConnected, so both mCredentialsApiClient and mCredentialRequest are
        // already built.
        Debug.v();

        // See if auto sign-in with smart lock was disabled.
        Intent intent = getIntent();
        boolean autoLoginDisabled = intent.getBooleanExtra(KEY_SMARTLOCK_AUTOLOGIN_DISABLED, false);
        Debug.v("autologinDisabled: %b", autoLoginDisabled);

        // Automatic sign-in is turned off before the request is sent, so the request that follows
        // already runs with it disabled.
        if (autoLoginDisabled) {
            // Disable auto login
            Auth.CredentialsApi.disableAutoSignIn(mCredentialsApiClient);
        }

        // The result arrives later on the callback, so nothing after this call can rely on a
        // sign-in having started.
        Auth.CredentialsApi.request(mCredentialsApiClient, mCredentialRequest)
            .setResultCallback(credentialRequestResult -> {
                Status status = credentialRequestResult.getStatus();
                Debug.v("status: %s", credentialRequestResult.getStatus());

                // Three outcomes: a credential is returned; a resolution exists that is not
                // SIGN_IN_REQUIRED, which launches the picker; or anything else, including
                // SIGN_IN_REQUIRED, which only logs and leaves the manual form.
                if (status.isSuccess()) {
                    Debug.v("Credentials found.");
                    Credential credential = credentialRequestResult.getCredential();

                    String accountType = credential.getAccountType();
                    Debug.v("Account type: %s", accountType);

                    // Only a credential with no account type is used to sign in; a returned
                    // credential that has an account type is ignored here.
                    if (accountType == null) {
                        // Sign in.
                        signInWithSmartLockCredentials(credential);
                    }
                } else if (status.hasResolution() && !(status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED)) {
                    // Let the user resolve the request, e.g. by picking an account.
                    Debug.v("Request has resolution");

                    try {
                        // The picker's answer comes back to onActivityResult under
                        // RC_CREDENTIALS_RETRIEVE_ACCOUNT_PICKER.
                        status.startResolutionForResult((Activity) mContext, RC_CREDENTIALS_RETRIEVE_ACCOUNT_PICKER);
                    } catch (IntentSender.SendIntentException e) {
                        Debug.v("Failed to send resolution.", e);
                    }
                } else {
                    // The user must create an account or sign in manually.
                    Debug.v("No credentials found.");
                }
            });
    }

    /**
     * Signs in with smart lock credentials.
     * @param credential smart lock credentials
     */
    private void signInWithSmartLockCredentials(@NonNull Credential credential) {
        // Logs the password as asterisks of the same length, so "secret" is logged as "******".
        Debug.v("id: %s, password: %s", credential.getId(),
            credential.getPassword() == null ? null : StringUtils.repeat("*", credential.getPassword().length()));

        // Buttons stay disabled until a signIn callback re-enables them, or until the screen
        // closes on success.
        enableAllButtons(false);
        // A null Facebook token makes this a native sign-in, so a success reports
        // RESULT_USER_LOGGED_IN.
        signIn(credential.getId(), credential.getPassword(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.v("requestCode: %d, resultCode: %d", requestCode, resultCode);

        switch (requestCode) {
            // The screen closes whether or not the user agreed to save, because the sign-in itself
            // has already succeeded.
            case RC_CREDENTIALS_SAVE: {
                if (resultCode == Activity.RESULT_OK) {
                    Debug.v("Credentials saved.");
                } else {
                    Debug.v("Canceled by user");
                }

                // Close out user account activity.
                closeUserAccountActivity();
                break;
            }
            // A cancelled picker only logs, which leaves the manual sign-in form usable.
            case RC_CREDENTIALS_RETRIEVE_ACCOUNT_PICKER: {
                if (resultCode == Activity.RESULT_OK) {
                    Debug.v("Account picked.");

                    // Credential Retrieved
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    // The picked credential goes through the same sign-in path as one returned
                    // directly by the request.
                    signInWithSmartLockCredentials(credential);
                } else {
                    Debug.v("Canceled by user");
                }
                break;
            }
        }
    }

    /**
     * Signs up the user.
     */
    public void signUp(String name, String email, String password) {
        // Unlike signIn, a null password is logged as an empty string rather than null.
        Debug.v("name: %s, email: %s, password: %s",
            name, email, password == null ? "" : StringUtils.repeat("*", password.length()));

        // The trace is stopped in each of the three callbacks, so every outcome of the call ends
        // it.
        Trace trace = Analytics.startFirebasePerformanceTrace("UserAccountSignUp");

        // The callback runs later, so this method returns before registration finishes.
        UserUtils.registerUser(this, name, email, password, new UsersCallback(){

            @Override
            public void onSuccess(UserAsset userAsset) {
                Debug.v(userAsset);

                // Set before completeOnUserSuccess so that closeUserAccountActivity returns the
                // sign-up code; the intent extra records the native method for analytics.
                mResultCode = RESULT_USER_SIGNED_UP;

                // Save property for analytics.
                getIntent().putExtra(getString(R.string.property_method), getString(R.string.value_native));

                completeOnUserSuccess(userAsset);

                Analytics.stopFirebasePerformanceTrace(trace);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                Debug.v("status: %d, error: %s", statusCode, errorMessage);

                HashMap<String, String> eventDetails = new HashMap<>();
                eventDetails.put(getString(R.string.property_reason), errorMessage);
                eventDetails.put(getString(R.string.property_method), getString(R.string.value_native));
                Analytics.getInstance().trackEvent(R.string.event_sign_up_fail, eventDetails);

                // Buttons come back on before the dialog, so the form works again once the dialog
                // is dismissed.
                enableAllButtons();

                CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);
                // A taken email is spotted by a substring match on the server message against a
                // string resource; a null message falls to the generic dialog.
                if (errorMessage != null &&
                    errorMessage.contains(getString(R.string.api_user_account_email_has_already_been_taken))) {
                    builder.setSubTitle(R.string.ua_account_already_exists)
                        .setNeutralButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            // OK switches this screen to the sign-in fragment and hands the
                            // rejected email along in the extra string.
                            mNavigationItemAsset.setExtraInt(UserAction.USER_SIGN_IN);
                            mNavigationItemAsset.setExtraString(email);
                            FragmentFactory.setFragment((Activity)mContext, mNavigationItemAsset);
                        });
                } else {
                    // The server's message becomes the subtitle under a fixed title.
                    builder.setTitle(R.string.ua_message_user_unable_to_register)
                        .setSubTitle(errorMessage)
                        .setPositiveButton(android.R.string.ok, null);
                }

                builder.create().show();
                Analytics.stopFirebasePerformanceTrace(trace);
            }

            @Override
            public void onSessionExpired(UserAsset userAsset) {
                Debug.v();
                // On an expired session only the buttons return; no dialog is shown.
                enableAllButtons();

                Analytics.stopFirebasePerformanceTrace(trace);
            }

        });
    }

    /**
     * Signs in the user with the given email and password.
     * @param email       user's email.
     * @param password    user's password.
     */
    public void signIn(String email, String password, String facebookAuthToken) {
        // Unlike the password, the Facebook token is logged as given.
        Debug.v("email: %s, password: %s, facebookAuthToken: %s",
            email, password == null ? null : StringUtils.repeat("*", password.length()), facebookAuthToken);

        Trace trace = Analytics.startFirebasePerformanceTrace("UserAccountSignIn");

        // A non-null facebookAuthToken makes this a Facebook sign-in; otherwise email and password
        // are used.
        UserUtils.startSession(this, email, password, facebookAuthToken, new UsersCallback(){

            @Override
            public void onSuccess(UserAsset userAsset) {
                Debug.v();

                // A Facebook sign-in whose count is 1 is treated as a new account, giving 202; a
                // count of 5, or any native sign-in, gives 201.
                mResultCode = (facebookAuthToken != null) && (userAsset.getSignInCount() == 1)
                    ? RESULT_USER_SIGNED_UP
                    : RESULT_USER_LOGGED_IN;

                // Save property for analytics.
                getIntent().putExtra(getString(R.string.property_method), facebookAuthToken != null
                    ? getString(R.string.value_facebook)
                    : getString(R.string.value_native));

                // The analytics method extra is written before this call, because closing hands
                // the same intent back as the result.
                completeOnUserSuccess(userAsset);

                Analytics.stopFirebasePerformanceTrace(trace);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                Debug.v("status: %d, reason: %s, failed attempts: %d",
                    statusCode, errorMessage, mFailedLoginAttempts);

                // Incremented before the dialog is chosen, so the first failure gives 1 and the
                // generic dialog, and the third gives 3 and the reset prompt.
                mFailedLoginAttempts++;

                enableAllButtons();

                HashMap<String, String> eventDetails = new HashMap<>();
                eventDetails.put(getString(R.string.property_reason), errorMessage);
                Analytics.getInstance().trackEvent(R.string.event_failed_to_login, eventDetails);

                // Filled only for the user-does-not-exist status, from product variables whose
                // keys come from string resources; a missing or empty value stays null.
                String message1 = null;
                String message2 = null;
                if (StatusCode.USER_DOES_NOT_EXISTS == statusCode) {
                    ProductVarAsset key1 = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.sign_in_screen_login_error_popup_user_doesnt_exists_line_1));
                    ProductVarAsset key2 = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.sign_in_screen_login_error_popup_user_doesnt_exists_line_2));

                    if (key1 != null && !TextUtils.isEmpty(key1.getValue())) {
                        message1 = key1.getValue();
                    }
                    if (key2 != null && !TextUtils.isEmpty(key2.getValue())) {
                        message2 = key2.getValue();
                    }
                }

                CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);
                // If either custom line was found, that dialog wins over the attempt count;
                // setTitle or setSubTitle then receives null for the line that was missing.
                if (message1 != null || message2 != null) {
                    builder.setTitle(message1)
                        .setSubTitle(message2)
                        .setPositiveButton(R.string.got_it, null);
                } else if (mFailedLoginAttempts < 3) {
                    // Below three failures the server's error message is shown under a fixed
                    // title.
                    builder.setTitle(R.string.ua_message_user_unable_to_signin)
                        .setSubTitle(errorMessage)
                        .setPositiveButton(android.R.string.ok, null);
                } else {
                    // Build a reminder to reset their password.
                    builder.setTitle(R.string.ua_incorrect_password)
                        .setSubTitle(R.string.ua_failed_login_reset_password)
                        .setNeutralButton(R.string.not_now, null)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            // Yes moves to the reset-password fragment with the email handed
                            // along.
                            mNavigationItemAsset.setExtraInt(UserAction.USER_RESET_PASSWORD);
                            mNavigationItemAsset.setExtraString(email);
                            FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset);
                        });
                }

                // Exactly one of the three dialogs is shown for each failure.
                builder.create().show();

                Analytics.stopFirebasePerformanceTrace(trace);
            }

            @Override
            public void onSessionExpired(UserAsset userAsset) {
                Debug.v();
                // An expired session only restores the buttons and does not count as a failed
                // attempt.
                enableAllButtons();

                Analytics.stopFirebasePerformanceTrace(trace);
            }

        });
    }

    /**
     * Resets the user's password.
     * @param email user's email.
     */
    public void resetPassword(String email) {
        Debug.v("email: %s", email);

        Trace trace = Analytics.startFirebasePerformanceTrace("UserAccountResetPassword");

        // The reset email is sent through the same UsersCallback contract as sign-up and sign-in.
        UserUtils.sendResetEmail(this, email, new UsersCallback(){

            @Override
            public void onSuccess(UserAsset userAsset) {
                Debug.v();

                // OK on the confirmation returns to the sign-in fragment carrying the same email.
                new CustomDialogFragment.Builder(mContext)
                    .setSubTitle(R.string.ua_message_email_has_been_sent)
                    .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                        mNavigationItemAsset.setExtraInt(UserAction.USER_SIGN_IN);
                        mNavigationItemAsset.setExtraString(email);
                        FragmentFactory.setFragment((Activity)mContext, mNavigationItemAsset);
                    })
                    .create().show();

                Analytics.stopFirebasePerformanceTrace(trace);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // An empty or null server message falls back to the fixed reset-failure text.
                String message = TextUtils.isEmpty(errorMessage)
                    ? getString(R.string.ua_message_user_unable_to_reset_password)
                    : errorMessage;
                showMessage(message);
                enableAllButtons();

                Analytics.stopFirebasePerformanceTrace(trace);
            }

            @Override
            public void onSessionExpired(UserAsset userAsset) {
                Debug.v();
                // As in the other flows, an expired session only re-enables the buttons.
                enableAllButtons();

                Analytics.stopFirebasePerformanceTrace(trace);
            }

        });
    }

    /**
     * Updates the user's password.
     * @param newPassword user's new password.
     */
    public void updatePassword(final String newPassword) {
        Debug.v();

        Trace trace = Analytics.startFirebasePerformanceTrace("UserAccountUpdatePassword");

        // The change needs the stored active user, and the call is made only when one loads.
        UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (user != null) {
            // Success does not go through completeOnUserSuccess, so a password change neither
            // saves a credential nor changes mResultCode.
            UserUtils.updatePassword(this, user, newPassword, new UsersCallback(){

                @Override
                public void onSuccess(UserAsset userAsset) {
                    Debug.v();

                    showMessage(R.string.ua_message_password_updated);

                    // Leave the current fragment as Back does.
                    if (mFragmentManager != null) {
                        // Success returns to the previous fragment, or closes the screen when this
                        // is the only one. Buttons are not turned back on because it is left.
                        onBackPressed();
                    }

                    Analytics.stopFirebasePerformanceTrace(trace);
                }

                @Override
                public void onError(int statusCode, String errorMessage) {
                    Debug.v(errorMessage);

                    // An empty error message shows nothing, but the buttons are still re-enabled.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showMessage(errorMessage);
                    }

                    enableAllButtons();
                    Analytics.stopFirebasePerformanceTrace(trace);
                }

                @Override
                public void onSessionExpired(UserAsset userAsset) {
                    Debug.v();
                    // Only the buttons are restored after an expired session.
                    enableAllButtons();

                    Analytics.stopFirebasePerformanceTrace(trace);
                }

            });
        }
    }

    /**
     * Completes the user request, saving the credentials with smart lock when possible.
     * @param user user that logged in
     */
    private void completeOnUserSuccess(@NonNull UserAsset user) {
        // Shared finish for sign-up and sign-in; every path here ends in closeUserAccountActivity,
        // apart from a save resolution, which closes later in onActivityResult.
        Debug.v(user);
        // The email is recorded before any save attempt, so it is kept even if saving fails.
        addLogin(user.getEmail());

        // All four must hold to save: Smart Lock on, a client built, the client connected, and a
        // non-empty password on the returned user; otherwise the screen closes at once.
        if (mEnableSmartLock &&
            mCredentialsApiClient != null
            && mCredentialsApiClient.isConnected() &&
            !TextUtils.isEmpty(user.getPassword())) {

            // Save credential
            Credential credential = new Credential.Builder(user.getEmail())
                .setPassword(user.getPassword())
                .build();

            // The credential is keyed by email and carries only the password, matching the
            // password-only request built in onCreate.
            Auth.CredentialsApi.save(mCredentialsApiClient, credential)
                .setResultCallback(result -> {
                    Debug.v();
                    Status status = result.getStatus();
                    // A save that needs no confirmation closes the screen right away.
                    if (status.isSuccess()) {
                        Debug.v("Credentials saved.");

                        // Close out user account activity.
                        closeUserAccountActivity();
                    } else if (status.hasResolution()) {
                        try {
                            // The save prompt returns under RC_CREDENTIALS_SAVE, and that branch
                            // of onActivityResult does the closing.
                            status.startResolutionForResult((Activity) mContext, RC_CREDENTIALS_SAVE);
                        } catch (IntentSender.SendIntentException e) {
                            Debug.v("Failed to send resolution.", e);

                            // Close out user account activity.
                            closeUserAccountActivity();
                        }
                    } else {
                        // With no way to resolve the failed save, the screen still closes, since
                        // the user is already signed in.
                        Debug.v("Request has no resolution");

                        // Close out user account activity.
                        closeUserAccountActivity();
                    }
                });
        } else {
            // Close out user account activity.
            closeUserAccountActivity();
        }
    }

    // =============================================================================================
    // Event Handling
    // =============================================================================================

    @Override
    public void onBackPressed() {
        Debug.v();

        // If there is more than one fragment on the stack pop the last one.  If this is the only fragment
        // finish the activity.
        int count = mFragmentManager.getBackStackEntryCount();
        Debug.v("count: %d", count);
        // popBackStackImmediate pops synchronously, so the previous fragment is showing when this
        // returns; with one entry or none the screen tries to close.
        if (count > 1) {
            mFragmentManager.popBackStackImmediate();
        } else {
            // Close out user account activity.
            closeUserAccountActivity();
        }
    }

    /**
     * Close button was pressed.
     */
    public void onCloseButton() {
        // Shares the same close check as Back, so a user who is not signed in gets the
        // account-required dialog instead.
        Debug.v();

        // Close out user account activity.
        closeUserAccountActivity();
    }

    /**
     * Close out user account Activity.
     */
    private void closeUserAccountActivity() {
        Debug.v();

        // Closing needs a stored active user with an authentication token; without one the screen
        // stays open and asks the user to make an account.
        UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (user == null || user.getAuthenticationToken() == null) {
            signUpRequiredDialog();
        } else {
            // The launching intent is reused as the result, so extras added earlier, such as the
            // analytics method, go back to the caller.
            Intent intent = getIntent();
            intent.putExtra(USER_ACTION, getString(R.string.ua_message_user_signin_successfully));
            // mResultCode is 0, 201 or 202, depending on which call, if any, succeeded.
            setResult(mResultCode, intent);
            finish();
        }
    }

    /**
     * Adds the user to the login list.
     * @param email the email used to log in
     */
    private void addLogin(String email) {
        // Changes a copy of the stored set and writes it back only when the email is new, so a
        // repeat login causes no write.
        Set<String> logins = new HashSet<>(UserHelper.getUserLogins(this));
        if (!logins.contains(email)) {
            logins.add(email);
            UserHelper.setUserLogins(this, logins);
        }
    }

    /**
     * Show dialog indicating an account is required.
     */
    private void signUpRequiredDialog() {
        Debug.v();

        // OK only dismisses the dialog and keeps the user on the account screen.
        new CustomDialogFragment.Builder(mContext)
            .setTitle(R.string.account_required)
            .setSubTitle(R.string.create_account_to_use_app)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.exit_app, (dialog1, which) -> {
                // Enable the user to get out of the app.
                setResult(mResultCode);
                // Exit finishes with the current result code even though no user is signed in.
                finish();
            })
            .create().show();
    }

    /**
     * Calls enableAllButtons(boolean enabled) with enabled = true.
     */
    private void enableAllButtons() {
        // Used by every failure and expired-session callback to give the form back to the user.
        enableAllButtons(true);
    }

    /**
     * Enables or disables all buttons on the active fragment.
     */
    private void enableAllButtons(boolean enabled) {
        // Disabling is called only before a Smart Lock sign-in; every other call turns the buttons
        // back on.
        Debug.v();

        // Enable or disable all buttons on the current fragment.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container);
        // Only fragments of the BaseUserAccountFragment type are touched; any other fragment in
        // the container is left alone.
        if (fragment != null && fragment instanceof BaseUserAccountFragment) {
            ((BaseUserAccountFragment) fragment).enableAllButtons(enabled);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        // With auto-management, this runs each time the client connects, so the credential check
        // can repeat when the activity starts again.
        Debug.v(connectionHint);

        // Check for saved credentials.
        checkForSavedCredentials();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logged; a suspended client fails the isConnected check, so completeOnUserSuccess
        // then closes without saving.
        Debug.v();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Only logged; with no connection, onConnected never runs and no saved credentials are
        // offered.
        Debug.v(result);
    }

}
