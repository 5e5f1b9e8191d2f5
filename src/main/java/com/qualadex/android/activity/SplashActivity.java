package com.qualadex.android.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.GwhizHelper;
import com.qualadex.android.R;
import com.qualadex.android.RequestCode;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.loader.SplashActivityLoader;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserAsset;

/**
 * Entry screen. It runs the initialization loader, then opens either the account screen or the
 * home screen.
 */
public class SplashActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<SplashLoaderResults> {
    public static final String KEY_HAS_OPENED_APP = "HasOpenedApp";

    private SplashLoaderResults mLoaderResults;

    @Override
    public int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Flag that we've opened the app before.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The flag is written once, on the first launch only. Later launches read true and write
        // nothing.
        boolean hasOpenedAppBefore = sharedPreferences.getBoolean(KEY_HAS_OPENED_APP, false);
        Debug.v("hasOpenedAppBefore: %b", hasOpenedAppBefore);
        if (!hasOpenedAppBefore) {
            sharedPreferences.edit().putBoolean(KEY_HAS_OPENED_APP, true).apply();
        }

        // Immediately fire off the initialization loader.
        mLoaderManager.initLoader(0, null, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // An unfinished initialization load is cancelled when the screen leaves the foreground.
        Loader<?> loader = mLoaderManager.getLoader(0);
        if (loader != null) {
            loader.cancelLoad();
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Debug.v("requestCode: %d, resultCode: %d", requestCode, resultCode);

        switch (requestCode) {
            case RequestCode.REQUEST_USER_ACCOUNT: {
                Debug.v("Result: %d", resultCode);
                switch (resultCode) {
                    // Only results 201 and 202 rerun initialization. The result code, method and
                    // user_action are passed to the loader as its options. Any other result (the
                    // account screen's exit button) closes the app.
                    case UserAccountActivity.RESULT_USER_SIGNED_UP:
                    case UserAccountActivity.RESULT_USER_LOGGED_IN:
                        Bundle extras = new Bundle();
                        extras.putInt(getString(R.string.property_result_code), resultCode);
                        extras.putString(getString(R.string.property_method), data.getStringExtra(getString(R.string.property_method)));
                        extras.putString(UserAccountActivity.USER_ACTION, data.getStringExtra(UserAccountActivity.USER_ACTION));
                        mLoaderManager.restartLoader(0, extras, this);
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void launchActivity() {
        Debug.v();
        checkForSyncUpgradeDialogStatus();

        // This check follows checkForSyncUpgradeDialogStatus, so that call still runs while an
        // update is in progress.
        if (isUpdateInProgress()) {
            Debug.v("Update in progress. Ignoring start.");
            return;
        }

        UserAsset user = AssetHelper.loadUser(this, UserHelper.getActiveUser(this));
        Debug.v("user: %s", user);
        // With no stored user, or a user without a token, the account screen opens. It opens on
        // sign-in when the sign-up-disabled product var is true and on welcome otherwise. A
        // missing var counts as sign-up enabled.
        if (user == null || user.getAuthenticationToken() == null) {
            ProductVarAsset signUpDisabled = AssetHelper.loadProductVar(
                    mContext.getContentResolver(),
                    getString(R.string.signup_disabled));
            boolean isSignUpDisabled = signUpDisabled != null && signUpDisabled.getValueAsBoolean();
            Debug.v("singUpDisabled: %b", isSignUpDisabled);
            FragmentFactory.startUserAccountActivityForResults(this, getIntent(), null, isSignUpDisabled ? UserAction.USER_SIGN_IN : UserAction.USER_WELCOME);
            return;
        }

        // Migrate the Gwhiz user before opening the home screen.
        GwhizHelper.isUpgradingGwhizApp(this);
        boolean isMigrating = true;
        if (isMigrating) {
            // Home opens only from the migration callback. A non-null message from it replaces the
            // loader's message, if loader results exist.
            GwhizHelper.migrateGwhizUser(mContext, user, result -> {
                String message = result;
                Debug.v("Gwhiz migration complete");
                if (message != null && mLoaderResults != null) {
                    mLoaderResults.message = message;
                }
                launchHomeActivity();
            });
        } else {
            launchHomeActivity();
        }
    }

    private void launchHomeActivity() {
        FragmentFactory.startHomeActivity(this, getIntent(), mLoaderResults);
    }

    @Override
    public Loader<SplashLoaderResults> onCreateLoader(int id, Bundle options) {
        Debug.v();
        return new SplashActivityLoader(mContext, options);
    }

    @Override
    public void onLoadFinished(Loader<SplashLoaderResults> loader, SplashLoaderResults data) {
        Debug.v();
        // Stored before launchActivity because the home screen is started with these results.
        mLoaderResults = data;
        launchActivity();
    }

    @Override
    public void onLoaderReset(Loader<SplashLoaderResults> loader) {
        Debug.v();
    }
}
