/*
 * Static helpers for the user account flows: sign-in, registration, logout, progress reset,
 * requesting a reset token, sending a reset email, setting a new password, and keeping the active
 * user across an app reset. Sign-in, registration and reset-token requests run as AsyncTask
 * subclasses. Each one's doInBackground opens an HttpURLConnection, blocks on it, and packs the
 * status, message and user into a UserResponse. Its onPostExecute then turns that into a
 * UsersCallback onSuccess or onError on the main thread. The reset-email, password-update and
 * progress-reset calls instead configure a NetworkClient.Builder with success and failed
 * callbacks. saveUserDataForAppReset and restoreUserForAppReset work as a pair around a reset and
 * share one preferences key.
 */
package com.qualadex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.SimpleUserRegistration;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;
import com.qualadex.android.sync.SyncUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {

    /**
     * Key in the default SharedPreferences that holds the Gson JSON of the active user.
     * saveUserDataForAppReset writes it and restoreUserForAppReset reads and then removes it.
     */
    private static final String SHARED_PREFS_DATA_RESET_USER = "prefs_active_user_data";

    /******************************************************************************
     * Public Methods
     ******************************************************************************/

    public static void startSession(@NonNull final Context context, final String email, final String password, final String facebookToken, final UsersCallback callback) {
        // The password and token are masked as "***" when non-null, so the log only shows whether
        // they were given; the email is logged as passed in.
        Debug.v("email: %s, password: %s, facebook token: %s, callback: ", email, password == null ? null : "***", facebookToken == null ? null : "***", callback);
        if (!TextUtils.isEmpty(facebookToken) || (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) &&
                Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())) {
            // Lowercasing with Locale.ROOT keeps device-locale case rules out of the address. A
            // null email stays null so a token-only sign-in still works.
            final StartSessionTask task = new StartSessionTask(context, email != null ? email.toLowerCase(Locale.ROOT).trim() : null, password, facebookToken, callback);
            task.execute();
        } else {
            Debug.v();
            if (callback != null) {
                // Code 0 marks a local validation failure; no request is sent in this branch.
                callback.onError(0, context.getString(R.string.ua_message_email_or_password_is_not_valid));
            }
        }
    }

    /**
     * Nothing happens unless a stored asset loads for the active user. Pending states are uploaded
     * first, and the local logout runs in the callback whatever Boolean result the upload reports.
     */
    public static void logout(@NonNull final Context context) {
        Debug.v();
        final UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (userAsset != null) {
            SyncUtils.uploadStates(context, new Callback<Boolean>() {
                @Override
                public void handleResult(Boolean result) {
                    Debug.v();
                    // The session ends locally by saving the asset with a null authentication
                    // token; the asset itself stays stored.
                    userAsset.setAuthenticationToken(null);
                    AssetHelper.saveUser(context, userAsset);
                    final Map<String, String> properties = new HashMap<String, String>();
                    properties.put(context.getString(R.string.property_result_code), String.valueOf(UserAccountActivity.RESULT_USER_LOGGED_OUT));
                    Analytics.getInstance().identify(properties);
                    // Passing true sets the auto-login-disabled extra to true on the relaunch
                    // intent, unlike resetUser's success path, which passes false.
                    resetActivity(context, true);
                }
            });
        }
    }

    /**
     * Restarts the launch activity of a fixed package. NEW_TASK is needed to start an activity
     * from a non-activity Context, and CLEAR_TASK, which only takes effect together with NEW_TASK,
     * clears the existing task so the app comes back at its entry screen.
     */
    public static void resetActivity(@NonNull final Context context, final boolean disableAutoLogin) {
        Debug.v("disableAutoLogin: %b", disableAutoLogin);
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.qualadex.gmat");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("key_smart_lock_autologin_disabled", disableAutoLogin);
        context.startActivity(intent);
    }

    /**
     * The server reset request is only started here; the local states for the user id are deleted
     * straight away, without waiting for resetUser's success or failed callback.
     */
    public static void clearProgress(@NonNull final Context context, @NonNull final View view, @NonNull final UserAsset user) {
        Debug.v();
        Debug.v("user: %s", user);
        resetUser(context, view, user);
        SyncUtils.deleteStates(context, String.valueOf(user.getId()), 0);
    }

    /**
     * Uses the same email and password check as startSession but has no token path; firstName is
     * passed through unchecked. The invalid-input branch calls callback directly, so callers must
     * pass a non-null callback.
     */
    public static void registerUser(@NonNull final Context context, final String firstName, final String email, final String password, final UsersCallback callback) {
        Debug.v();
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            final RegisterUserOnCMSTask task = new RegisterUserOnCMSTask(context, firstName, email.toLowerCase(Locale.ROOT).trim(), password, callback);
            task.execute();
        } else {
            callback.onError(0, context.getString(R.string.ua_message_email_or_password_is_not_valid));
        }
    }

    /**
     * No input check is made here. The task asks the server for a reset token and saves it on
     * userAsset, and updatePassword later requires that token.
     */
    public static void resetPassword(final Context context, final UserAsset userAsset, final UsersCallback callback) {
        Debug.v(userAsset);
        final ResetPasswordTask task = new ResetPasswordTask(context, userAsset, callback);
        task.execute();
    }

    /**
     * Posts the reset request with the user asset attached to the builder. The outcome is reported
     * to the user through a Snackbar on the given view rather than through a callback.
     */
    public static void resetUser(@NonNull final Context context, @NonNull final View view, @NonNull final UserAsset user) {
        Debug.v("Resetting user on api..");

        final NetworkClient.Callback callback = new NetworkClient.Callback() {
            @Override
            public void success(Response response) {
                Debug.v("Resetting user success: %s", response);

                // Passing false sets the auto-login-disabled extra to false on the relaunch
                // intent, unlike logout.
                resetActivity(context, false);

                Snackbar.make(view, context.getString(R.string.your_progress_has_been_reset), Snackbar.LENGTH_LONG).show();

                final Map<String, String> properties = new HashMap<>();
                properties.put(context.getString(R.string.property_status), context.getString(R.string.value_success));
                Analytics.getInstance().trackEvent(R.string.event_clicked_on_reset_your_progress, properties);
                // Only the success path records the last-reset time; the failed path shows a
                // different Snackbar and tracks the same event without this update.
                Analytics.getInstance().updateLastResetAt();
            }

            @Override
            public void failed(Response response) {
                Debug.v("Resetting user error: %s", response);

                Snackbar.make(view, context.getString(R.string.could_not_reset_progress), Snackbar.LENGTH_LONG).show();

                final Map<String, String> properties = new HashMap<>();
                properties.put(context.getString(R.string.property_status), context.getString(R.string.value_success));
                Analytics.getInstance().trackEvent(R.string.event_clicked_on_reset_your_progress, properties);
            }
        };

        final NetworkClient.Builder builder = new NetworkClient.Builder(context);
        builder.setCallback(callback)
            .setMethod(NetworkClient.Method.POST)
            .setUserAsset(user)
            .setUrl("https://webservice.example/api/v3/user/reset");
        builder.buildAndExecute();
    }

    /**
     * Only the email is checked, and it goes into the query string through Utils.createUserParams.
     * Success reports a null user, since no account data comes back.
     */
    public static void sendResetEmail(final Context context, final String email, final UsersCallback usersCallback) {
        Debug.v(email);
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            NetworkClient.Callback callback = new NetworkClient.Callback() {
                @Override
                public void success(Response response) {
                    Debug.v(response);
                    if (usersCallback != null) {
                        usersCallback.onSuccess(null);
                    }
                }

                @Override
                public void failed(Response response) {
                    Debug.v(response);
                    if (usersCallback != null) {
                        // The raw response body becomes the user-facing message, with a local
                        // fallback string only when the body is null. The response status is
                        // passed through unchanged.
                        String errorMessage = response.content;
                        if (errorMessage == null) {
                            errorMessage = context.getString(R.string.ua_message_user_unable_to_reset_password);
                        }
                        usersCallback.onError(response.status, errorMessage);
                    }
                }
            };

            // Build and execute
            NetworkClient.Builder builder = new NetworkClient.Builder(context);
            builder.setCallback(callback)
                    .setMethod(NetworkClient.Method.POST)
                    .setUrl("https://webservice.example/api/v3/send_reset_email?" + Utils.createUserParams(email));
            builder.buildAndExecute();
        } else {
            // This branch calls usersCallback without a null check, so a non-null callback is a
            // precondition for invalid emails.
            usersCallback.onError(0, context.getString(R.string.ua_message_email_or_password_is_not_valid));
        }
    }

    public static void updatePassword(@NonNull final Context context, final UserAsset userAsset, final String password, final UsersCallback usersCallback) {
        Debug.v(userAsset);
        // Requires a reset token already stored on the asset by the resetPassword flow, plus a
        // non-empty password. Otherwise the error is reported with code 0 and no request is made.
        if (userAsset != null && userAsset.getResetPasswordToken() != null && !TextUtils.isEmpty(password)) {
            NetworkClient.Callback callback = new NetworkClient.Callback() {
                @Override
                public void success(Response response) {
                    Debug.v("Success: %s", response);
                    try {
                        // A null or non-JSON body throws into the catch, which reports HTTP_OK
                        // because the request itself succeeded. A JSON body without
                        // authentication_token is not an error: optString yields an empty string,
                        // which is stored as the token.
                        JSONObject object = new JSONObject(response.content);
                        String userSessionKey = object.optString("authentication_token");
                        userAsset.setAuthenticationToken(userSessionKey);
                        // Clearing the reset token makes it single-use: a second call with this
                        // asset fails the precondition check above and gets the code-0 error.
                        userAsset.setResetPasswordToken(null);

                        AssetHelper.saveUser(context, userAsset);

                        if (usersCallback != null) {
                            usersCallback.onSuccess(userAsset);
                        }
                    } catch (Exception e) {
                        Debug.v(e);
                        if (usersCallback != null) {
                            usersCallback.onError(HttpURLConnection.HTTP_OK, "No token returned");
                        }
                    }
                }

                @Override
                public void failed(Response response) {
                    Debug.v("Failed: %s", response);
                    try {
                        // The first entry of an "errors" array becomes the message. For example,
                        // {"errors":["Too short"]} gives onError(400, "Too short"). A body that
                        // isn't JSON or has no errors falls through to the raw-body message below,
                        // and both paths report 400 whatever the real status was.
                        JSONObject object = new JSONObject(response.content);
                        JSONArray errors = object.optJSONArray("errors");
                        if (errors != null && errors.length() > 0) {
                            if (usersCallback != null) {
                                usersCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, errors.optString(0));
                            }
                            return;
                        }
                    } catch (Exception e) {
                        Debug.v(e);
                    }
                    if (usersCallback != null) {
                        String errorMessage = response.content;
                        if (errorMessage == null) {
                            errorMessage = context.getString(R.string.ua_message_user_unable_to_reset_password);
                        }
                        usersCallback.onError(HttpURLConnection.HTTP_BAD_REQUEST, errorMessage);
                    }
                }
            };

            // Build and execute
            NetworkClient.Builder builder = new NetworkClient.Builder(context);
            builder.setCallback(callback)
                    .setMethod(NetworkClient.Method.PUT)
                    .setUrl("https://webservice.example/api/v3/passwords")
                    .setRequestBody(Utils.createUpdatePasswordParams(userAsset.getResetPasswordToken(), password, password));
            builder.buildAndExecute();
        } else {
            usersCallback.onError(0, context.getString(R.string.ua_message_user_unable_to_reset_password));
        }
    }

    /******************************************************************************
     * Private Methods
     ******************************************************************************/

    private static UserResponse getSessionUser(@NonNull final Context context, final String email, final String password, final String facebookToken) {
        // Runs synchronously and blocks on the network, so it must stay off the main thread;
        // StartSessionTask calls it from doInBackground. A non-null user in the result is the only
        // signal of success that callers check.
        final UserResponse userResponse = new UserResponse();
        try {
            HttpURLConnection connection = NetworkClient.Utils.createUrlConnection(context, "https://webservice.example/api/v3/sessions");
            connection.setRequestMethod("POST");
            // The credentials go in the form-encoded body, so no URL carries the password.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            // Utils.createUserParams encodes the email, password and token, and the body is
            // written before connect so it goes out with the POST.
            NetworkClient.Utils.writeOutputStream(Utils.createUserParams(email, password, facebookToken), connection);
            connection.connect();

            userResponse.response.status = connection.getResponseCode();
            final String jsonResponse = NetworkClient.Utils.readInputStream(connection);
            connection.disconnect();

            Debug.v("Status: %d", userResponse.response.status);
            Debug.v(jsonResponse);

            // Any status of 300 or above gets the same invalid-credentials message without looking
            // at the body, so a 401 and a 500 look identical to the caller.
            if (userResponse.response.status >= HttpURLConnection.HTTP_MULT_CHOICE) {
                userResponse.response.message = context.getString(R.string.ua_message_email_or_password_is_not_valid);
            } else {
                Debug.v("Successfully started session.");
                final UserAsset userAsset = UserAsset.fromJson(jsonResponse);
                Debug.v(userAsset);

                // If a 2xx body does not parse into an asset, user and message both stay null, so
                // StartSessionTask reports onError with that 2xx status and a null message.
                if (userAsset != null) {
                    // Facebook user should have an id here (i.e. on our api server)
                    // If they don't, the user is unsuccessful.
                    if (!TextUtils.isEmpty(facebookToken) && userAsset.getId() == 0) {
                        userResponse.response.message = context.getString(R.string.ua_message_unable_to_log_in_with_facebook_account);
                        return userResponse;
                    }

                    // The asset is saved and made the active user before the password is set on
                    // it. The asset returned to the caller therefore carries the password typed at
                    // sign-in.
                    AssetHelper.saveUser(context, userAsset);
                    UserHelper.setActiveUser(context, userAsset.getId());
                    userAsset.setPassword(password);
                    userResponse.user = userAsset;

                    // Purchase receipts are fetched for the newly signed-in user; this method
                    // neither waits for nor checks the result.
                    SyncUtils.downloadPurchaseReceipts(context, userAsset);
                }
            }
        } catch(UnknownHostException e) {
            Debug.e("No internet connection: " + e);
            userResponse.response.status = StatusCode.OFFLINE;
            userResponse.response.message = context.getString(R.string.check_your_internet_connection);
        } catch(Exception e) {
            Debug.e(e);
            userResponse.response.status = HttpURLConnection.HTTP_BAD_REQUEST;
            userResponse.response.message = "Bad Request";
        }

        return userResponse;
    }

    @SuppressLint("ApplySharedPref")
    public static void saveUserDataForAppReset(@NonNull final Context context) {
        Debug.v();

        // Saving the active user asset (just in case anything goes wrong while resetting the app)
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        final UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (userAsset != null) {
            final String json = gson.toJson(userAsset);
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putString(SHARED_PREFS_DATA_RESET_USER, json).commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void restoreUserForAppReset(@NonNull final Context context) {
        Debug.v();

        // try to restore user data
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Does nothing when no copy was saved. Once a stored string is read, the key is removed
        // whether or not it parsed to a user, so a restore runs at most once per save.
        if (sharedPreferences.contains(SHARED_PREFS_DATA_RESET_USER)) {
            final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            final String json = sharedPreferences.getString(SHARED_PREFS_DATA_RESET_USER, null);
            final UserAsset user = gson.fromJson(json, UserAsset.class);

            Debug.v("Restored user: %s", user);
            if (user != null) {
                // The restored asset is written back through AssetHelper, but the active-user id
                // is not set here.
                AssetHelper.saveUser(context, user);
            }

            // Delete user data from shared preferences
            sharedPreferences.edit().remove(SHARED_PREFS_DATA_RESET_USER).commit();
        }
    }

    /******************************************************************************
     * Tasks
     ******************************************************************************/

    private static class ResetPasswordTask extends AsyncTask<Void, Void, UserResponse> {

        /**
         * Holds the asset passed in, and that same object gets the reset token and is returned
         * through onSuccess.
         */
        private UserAsset userAsset;
        private UsersCallback callback;
        private Context context;

        public ResetPasswordTask(@NonNull final Context context, @NonNull final UserAsset userAsset, final UsersCallback callback) {
            this.userAsset = userAsset;
            this.callback = callback;
            // The application context is kept instead of the given one, so the running task does
            // not keep an Activity alive.
            this.context = context.getApplicationContext();
        }

        @Override
        protected UserResponse doInBackground(Void... voids) {
            final UserResponse userResponse = new UserResponse();
            try {
                // Sends a POST with the email in the query string and no body; the user asset is
                // passed when the connection is created.
                HttpURLConnection connection = NetworkClient.Utils.createUrlConnection(context, "https://webservice.example/api/v3/passwords?" + Utils.createUserParams(userAsset.getEmail()), userAsset);
                connection.setRequestMethod("POST");
                connection.connect();
                userResponse.response.status = connection.getResponseCode();
                final String response = NetworkClient.Utils.readInputStream(connection);
                connection.disconnect();

                if (userResponse.response.status > HttpURLConnection.HTTP_MULT_CHOICE) {
                    Debug.v("Could not reset data");
                    // On failure the first "errors" entry becomes the message. If there is none,
                    // the message stays null.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray errors = jsonObject.optJSONArray("errors");
                    if (errors != null && errors.length() > 0) {
                        userResponse.response.message = errors.optString(0);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when reset_password_token is missing. That lands in the
                    // generic catch and is reported as 400 with the unable-to-reset message.
                    String token = jsonObject.getString("reset_password_token");
                    userAsset.setResetPasswordToken(token);

                    AssetHelper.saveUser(context, userAsset);
                }
            } catch (UnknownHostException e) {
                Debug.v(e);
                userResponse.response.status = StatusCode.OFFLINE;
                userResponse.response.message = context.getString(R.string.check_your_internet_connection);
            } catch (Exception e) {
                e.printStackTrace();
                userResponse.response.status = HttpURLConnection.HTTP_BAD_REQUEST;
                userResponse.response.message = context.getString(R.string.ua_message_user_unable_to_reset_password);
            }
            return userResponse;
        }

        @Override
        protected void onPostExecute(UserResponse userResponse) {
            if (callback != null) {
                if (userResponse.response.status > HttpURLConnection.HTTP_MULT_CHOICE) {
                    callback.onError(userResponse.response.status, userResponse.response.message);
                } else {
                    // On success the caller gets the same asset, now holding the reset token that
                    // updatePassword needs.
                    callback.onSuccess(userAsset);
                }
            }
        }
    }

    /**
     * Checks each URL with Utils.verifyImageDownloaded and stops at the first false. An empty set
     * gives true. The context is held weakly, so once it is collected every later URL is skipped
     * and the result can still be true.
     */
    public static class ImageDownloaderTask extends AsyncTask<Void, Void, Boolean> {

        public interface Notification {
            void onCompleted(boolean result);
        }

        private WeakReference<Context> mContext;
        private HashSet<String> mImageUrls;
        private Notification mNotification;

        public ImageDownloaderTask(@NonNull Context context, @NonNull HashSet<String> imageUrls, @Nullable Notification notification) {
            Debug.v();
            mContext = new WeakReference<>(context);
            mImageUrls = imageUrls;
            mNotification = notification;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Debug.v();
            for (String s : mImageUrls) {
                if (mContext.get() != null && !Utils.verifyImageDownloaded(mContext.get(), s, true)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Debug.v();
            // onCompleted is only called when a listener was given and the result is non-null.
            if (mNotification != null && aBoolean != null) {
                mNotification.onCompleted(aBoolean);
            }
        }
    }

    private static class RegisterUserOnCMSTask extends AsyncTask<Void, Void, UserResponse> {

        private Context context;
        private UsersCallback callback;
        private String firstName;
        private String email;
        private String password;

        public RegisterUserOnCMSTask(@NonNull final Context context, final String firstName, final String email, final String password, final UsersCallback callback) {
            // Unlike ResetPasswordTask, the given context is kept as passed, not swapped for the
            // application context.
            this.context = context;
            this.callback = callback;
            this.firstName = firstName;
            this.email = email;
            this.password = password;
        }

        @Override
        protected UserResponse doInBackground(Void... params) {
            Debug.v();
            final UserResponse userResponse = new UserResponse();
            // The message is preset so that the generic catch, which only prints the stack trace,
            // still reaches onError with this text and the status that Response starts with.
            userResponse.response.message = context.getString(R.string.ua_message_user_unable_to_register);
            try {
                // Create and populate the user registration
                final SimpleUserRegistration userRegistration = new SimpleUserRegistration();
                userRegistration.user.first_name = firstName;
                userRegistration.user.email = email;
                userRegistration.user.password = password;
                userRegistration.user.password_confirmation = password;
                // A duration of 0 leaves trial_expires_at unset. The L suffixes make the
                // multiplication long. For example, 72 hours adds 259,200,000 ms to now, and
                // dividing by 1000 stores epoch seconds.
                final int trialDurationInHours = ApptimizeHelper.getTrialDuration(context);
                if (trialDurationInHours != 0) {
                    final long trialExpiresAt = System.currentTimeMillis() + (trialDurationInHours * 60L * 60L * 1000L);
                    userRegistration.user.trial_expires_at = trialExpiresAt / 1000L;
                }

                // Build the JSON string
                final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                final String json = gson.toJson(userRegistration);

                // Create and configure the connection object
                final HttpURLConnection connection = NetworkClient.Utils.createUrlConnection(context, "https://webservice.example/api/v3/registrations");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                // Write the JSON string to the output stream
                NetworkClient.Utils.writeOutputStream(json, connection);

                // Connect
                connection.connect();
                final int responseCode = connection.getResponseCode();
                final String response = NetworkClient.Utils.readInputStream(connection);
                connection.disconnect();
                Debug.v(responseCode);

                // The first "errors" entry becomes the message. A body that isn't JSON leaves the
                // message null, which replaces the preset text.
                if (responseCode >= 300) {
                    // Registration on CMS failed
                    String errorMessage = null;
                    try {
                        final JSONObject jObject = new JSONObject(response);

                        // First, let's try to pull out the error message
                        final JSONArray errors = jObject.optJSONArray("errors");
                        if (errors != null && errors.length() > 0) {
                            errorMessage = errors.get(0).toString();
                        }
                    } catch (JSONException e) {
                        Debug.v("JSON parsing error.  Cannot retrieve error message.");
                    }

                    Debug.v(errorMessage);
                    userResponse.response.status = responseCode;
                    userResponse.response.message = errorMessage;
                } else {
                    // Successfully registered
                    Debug.v("Successfully Registered User on CMS");
                    Debug.v(response);

                    // The email is set from the lowercased, trimmed value, and the user's states
                    // are then downloaded synchronously. That download's response replaces
                    // userResponse.response, and its content, not the registration body, is parsed
                    // into the user handed back. The asset is not saved through AssetHelper here;
                    // only the active-user id is set.
                    final UserAsset userAsset = UserAsset.fromJson(response);
                    if (userAsset != null) {
                        userAsset.setEmail(this.email);
                        userResponse.response = SyncUtils.downloadUserStates(context, userAsset);
                        if (userResponse.response.successful) {
                            userResponse.user = UserAsset.fromJson(userResponse.response.content);
                            if (userResponse.user != null) {
                                userResponse.user.setPassword(this.password);
                                UserHelper.setActiveUser(context, userResponse.user.getId());
                            }
                        } else {
                            // Registration succeeded but the follow-up download did not, so user
                            // stays null and the caller gets onError with this message and the
                            // download's status.
                            userResponse.response.message = context.getString(R.string.ua_message_user_registered_successfully_signin_failed);
                        }
                    }
                }
            } catch (UnknownHostException e) {
                Debug.e("No internet connection: " + e);
                userResponse.response.status = StatusCode.OFFLINE;
                userResponse.response.message = context.getString(R.string.check_your_internet_connection);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return userResponse;
        }

        @Override
        protected void onPostExecute(UserResponse result) {
            Debug.v(result);
            if (this.callback != null) {
                // Success is decided by whether a user is present, not by the status code. So a
                // 2xx registration whose body or state download fails to parse still reaches
                // onError.
                if (result.user != null) {
                    this.callback.onSuccess(result.user);
                } else {
                    this.callback.onError(result.response.status, result.response.message);
                }
            }
        }
    }

    private static class StartSessionTask extends AsyncTask<Void, Void, UserResponse> {
        private String email;
        private String password;
        private String facebookAuthToken;
        private Context context;
        private UsersCallback usersCallback;

        public StartSessionTask(@NonNull final Context context, final String email, final String password, final String facebookAuthToken, final UsersCallback usersCallback) {
            this.context = context;
            this.email = email;
            this.password = password;
            this.facebookAuthToken = facebookAuthToken;
            this.usersCallback = usersCallback;
        }

        @Override
        protected UserResponse doInBackground(Void... params) {
            // All network work and the saving of the signed-in user happen in getSessionUser on
            // the background thread; onPostExecute only passes the result on.
            return getSessionUser(context, email, password, facebookAuthToken);
        }

        @Override
        protected void onPostExecute(UserResponse userResponse) {
            Debug.v();
            if (usersCallback != null) {
                // As with registration, a non-null user means success; otherwise the stored status
                // and message are reported.
                if (userResponse.user != null) {
                    usersCallback.onSuccess(userResponse.user);
                } else {
                    usersCallback.onError(userResponse.response.status, userResponse.response.message);
                }
            }
        }
    }

    /**
     * Carries results from doInBackground to onPostExecute. The constructor always creates a
     * Response, so status and message can be set and read without a null check, and a null user
     * means failure.
     */
    private static class UserResponse {
        private UserAsset user;
        private Response response;

        public UserResponse() {
            response = new Response();
        }
    }
}
