package com.qualadex.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Callback;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.UserAction;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.BaseState;
import com.qualadex.android.model.BookmarkState;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.StatesHolder;
import com.qualadex.android.model.SyncHistoryItem;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.model.UserState;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for keeping sync process logic organized and reusable.
 *
 * Assumptions:
 * - current active user is properly set
 *
 */
public class SyncUtils {

    public static final String SYNC_AUTHENTICATE = "com.qualadex.gmat.SYNC_AUTHENTICATE";

    public static final String SYNC_UPDATE = "com.qualadex.gmat.SYNC_UPDATE";
    public static final String SYNC_CONTENT_COMPLETED = "com.qualadex.gmat.SYNC_CONTENT_COMPLETED";
    public static final String PREFS_LAST_APP_OPEN = "prefs_last_app_open";

    // Default sync frequency is 1 day.
    public static final long SYNC_FREQUENCY = 24 * 60 * 60; // 1 day (in seconds)
    public static final int SUSPEND_SYNC_AFTER_INACTIVITY_DAYS = 30;

    private static final String CONTENT_AUTHORITY = "com.qualadex.gmat.provider.DatabaseProvider";
    private static final String API_BASE_URL = "https://sync-api.example/api/v3/";

    /**
     * This method makes a few assumptions.
     * 1. If this is a forced or expedited call, this is being done by the user manually
     * clicking to "sync" or some other measure (filter update etc).
     * 2. If this is not a forced or expedited call, then manual sync is not needed and we
     * should check if it's time to sync automatically.
     *
     * @param extras sync extras
     * @return true if we should manually update assets,
     * else if will check if assets were not updated for a certain period of time
     * and if so it will also update assets.
     */
    public static boolean shouldContinueSyncContent(@Nullable Context context, @Nullable Bundle extras) {
        Debug.v("extras: %s", extras);

        final boolean isForcedOrExpedited = isForcedOrExpedited(extras);
        boolean syncRequired = isForcedOrExpedited;

        // Without a forced or expedited flag, a null context never triggers a sync.
        if (!isForcedOrExpedited && context != null) {
            Debug.v("Regular sync, checking time period settings.");
            ContentResolver contentResolver = context.getContentResolver();
            SyncHistoryItem syncHistoryItem = AssetHelper.loadSyncHistoryItem(contentResolver, AppAsset.class);
            long updateTimeInMillis = syncHistoryItem.updated_at * 1000;
            Debug.v("last updated time: %d", updateTimeInMillis);
            // updated_at is stored in seconds and SYNC_FREQUENCY in seconds. 86,400 s × 1000 =
            // 86,400,000 ms, so a sync is due once more than a day has passed since the last
            // update.
            if (updateTimeInMillis + (SYNC_FREQUENCY * 1000) < System.currentTimeMillis()) {
                syncRequired = true;
            }
        }

        Debug.v(syncRequired);

        return syncRequired;
    }

    /**
     * Checks the last open time of the app.
     * If app is not open for certain period of time then auto sync is disabled.
     * Auto sync gets enabled after app open.
     *
     * @param mainActivity MainActivity.
     */
    public static void updateSyncLogic(@NonNull Context mainActivity) {
        Debug.v();

        // 30 days is 2,592,000,000 ms. Because the stored time defaults to now, an app with no
        // recorded open always falls inside the window.
        long timeToCompare = getLastAppUsageTime(mainActivity) + TimeUnit.DAYS.toMillis(SUSPEND_SYNC_AFTER_INACTIVITY_DAYS);

        // The comparison includes the boundary, so exactly 30 days of inactivity still keeps sync
        // enabled.
        if (System.currentTimeMillis() <= timeToCompare) {
            Debug.v("Enabling periodic sync schedule.");
            // Always on sync is enabled within a certain time period.
            enablePeriodicSync(true);
        } else {
            // Too much time passed since app was open, suspending auto sync.
            Debug.v("App is inactive for too long. Disabling auto sync.");
            enablePeriodicSync(false);
        }
    }

    /**
     * Updates last time app was used.
     *
     * @param context context.
     */
    public static void updateLastAppUsageTime(@NonNull Context context) {
        Debug.v();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit()
                .putLong(PREFS_LAST_APP_OPEN, System.currentTimeMillis())
                .apply();
    }

    /**
     * Returns last time app was used.
     * If app was never used before current time is returned.
     *
     * @return last time app was used.
     */
    private static long getLastAppUsageTime(@NonNull Context context) {
        long lastAppUsageTime;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaulting to the current time treats an app that was never opened as just used.
        lastAppUsageTime = sharedPreferences.getLong(PREFS_LAST_APP_OPEN, System.currentTimeMillis());
        Debug.v("lastAppUsageTime: %s", lastAppUsageTime);

        return lastAppUsageTime;
    }

    /**
     * Checks if sync request is forced or expedited.
     * This values are indentators that user has requested sync manually.
     *
     * @param extras extra payload.
     * @return true if forced or expedited.
     */
    private static boolean isForcedOrExpedited(@Nullable Bundle extras) {
        boolean forced = false;
        boolean expedited = false;

        if (extras != null) {
            // Either flag counts as user-requested. syncContent sets both. Null extras mean
            // neither is set.
            forced = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL);
            expedited = extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED);
        }

        Debug.v("force: %b, expedited: %b", forced, expedited);

        return (forced || expedited);
    }

    /**
     * Requests an immediate forced and expedited content sync,
     * cancelling any previous sync that is still pending or active.
     */
    public static void syncContent() {
        Debug.v();

        // Cancelling first keeps the new request from waiting behind a stale sync for the same
        // account and authority.
        cancelSync(getContentAccount());

        Debug.v("Requesting new sync.");
        Bundle extras = new Bundle();
        // Both flags make shouldContinueSyncContent skip the one-day time check.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(getContentAccount(), CONTENT_AUTHORITY, extras);
    }

    /**
     * Performs data sync between local storage and the API.
     *
     * @param context activity context.
     */
    public static void uploadStates(@NonNull final Context context, @Nullable final Callback<Boolean> callback) {
        // doInBackground runs off the main thread and onPostExecute runs on it, so the callback is
        // called on the main thread. With no loadable active user it gets false.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = false;
                UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
                if (user != null) {
                    Debug.v("User id: %d; email: %s", user.getId(), user.getEmail());
                    success = uploadStatesNetworkRequest(context, user);
                }
                return success;
            }
            @Override
            protected void onPostExecute(Boolean success) {
                Debug.v("Uploading user states was %s", success ? "successful" : "not successful");
                if (callback != null) {
                    callback.handleResult(success);
                }
            }
        }.execute();
    }

    /**
     * Makes server api request to fetch the latest assets and answer data.
     *
     * @param context activity context.
     */
    public static void downloadStates(@NonNull final Context context, @Nullable final Callback<Boolean> callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean success = false;
                UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
                if (user != null) {
                    Debug.v("User id: %d; email: %s", user.getId(), user.getEmail());
                    success = downloadStates(context, user);
                }
                return success;
            }
            @Override
            protected void onPostExecute(Boolean success) {
                Debug.v("Downloading user states was %s", success ? "successful" : "not successful");
                if (callback != null) {
                    callback.handleResult(success);
                }
            }
        }.execute();
    }

    /**
     * Saves all local purchase receipts to the backend.
     *
     * @param context activity context.
     */
    public static void uploadPurchaseReceipts(@NonNull final Context context) {
        // There is no callback here. The outcome is only logged.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
                if (user != null) {
                    Debug.v("User id: %d; email: %s", user.getId(), user.getEmail());
                    Response response = uploadPurchaseReceipts(context, user);
                    Debug.v("Uploading user states was %s", response.successful ? "successful" : "not successful");
                }
                return null;
            }
        }.execute();
    }

    /**
     * Performs the actual network sync operation.
     *
     * @param context activity context.
     * @param user    logged in user.
     */
    @WorkerThread
    public static boolean uploadStatesNetworkRequest(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Uploading states for user: %s", user);

        boolean successful = true;

        // Save purchase receipts
        Response response = uploadPurchaseReceipts(context, user);
        // Any unsuccessful response stops the chain, so later steps never run after a failure.
        // Because of this, every response that reaches the accumulation below is successful. A 401
        // also clears the token and asks for re-authentication.
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = response.successful;

        // Save user quizzes
        response = uploadUserQuizzes(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Save user flashcard states
        response = uploadFlashcardStates(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Save category states
        response = uploadCategoryStates(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Save user states
        response = uploadUserStates(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Save bookmarks
        response = uploadBookmarks(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Save notes
        response = uploadNotes(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        return successful;
    }

    /**
     * Checks if sync should continue and if not, handles next steps.
     *
     * @param context  activity context.
     * @param response sync response.
     * @param user     active logged in user.
     * @return true if sync should continue.
     */
    public static boolean continueWithSync(@NonNull Context context, @NonNull Response response, @NonNull UserAsset user) {
        Debug.v(response.successful);

        boolean successful = response.successful;

        // A 401 triggers re-authentication only if the user being synced is still the active one
        // (id above 0). Any failure, 401 or not, returns false.
        if (!successful && response.status == StatusCode.USER_UNAUTHORIZED) {
            // authentication issues
            int activeUserId = UserHelper.getActiveUser(context);
            if (activeUserId > 0 && activeUserId == user.getId()) {
                // authenticate and pause upload.
                authenticate(context, user);
            }
            successful = false;
        }

        return successful;
    }

    /**
     * Gets called when reauthentication is required.
     *
     * @param context activity context.
     * @param user    logged in user.
     */
    public static void authenticate(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("User token expired. Re authenticate.");
        // The cleared token is saved before the broadcast so receivers that reload the user see no
        // token.
        user.setAuthenticationToken(null);
        AssetHelper.saveUser(context, user);

        Intent intent = new Intent(SYNC_AUTHENTICATE);
        intent.putExtra(UserAccountActivity.USER_ACTION, UserAction.USER_SIGN_IN);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Goes through user database elements and removes the ones that are no longer attached to any other
     * asset.
     *
     * @param resolver ContentResolver.
     */
    public static void validateDatabaseAssociations(@NonNull ContentResolver resolver) {
        // User quizzes to flashcard id
        Debug.v("Removing orphaned flashcards records from user quizzes");
        // Join rows whose flashcard no longer exists are removed first.
        String where = "NOT EXISTS (SELECT NULL FROM flashcards WHERE flashcards.id=user_quizzes_flashcards.flashcard_id)";
        resolver.delete(DatabaseContract.UserQuizzesFlashcards.CONTENT_URI, where, null);

        // ASE flashcards
        Debug.v("Removing orphaned flashcards records from ase flashcards");
        where = "NOT EXISTS (SELECT NULL FROM flashcards WHERE flashcards.id=ase_flashcards.id)";
        resolver.delete(DatabaseContract.CertificationFlashcards.CONTENT_URI, where, null);

        // Flashcard states
        Debug.v("Removing orphaned flashcard states");
        where = "NOT EXISTS (SELECT NULL FROM categories WHERE categories.id=flashcard_states.category_id) AND " +
                "NOT EXISTS (SELECT NULL FROM user_quizzes WHERE user_quizzes.category_id=flashcard_states.category_id) " +
                "OR NOT EXISTS (SELECT NULL FROM flashcards WHERE flashcards.id=flashcard_states.flashcard_id)";
        resolver.delete(DatabaseContract.FlashcardStates.CONTENT_URI, where, null);

        // Flashcard answers
        Debug.v("Removing orphaned flashcard states answer ids");
        where = "NOT EXISTS (SELECT NULL FROM flashcard_states WHERE flashcard_states._id=flashcard_states_answers.flashcard_state_id) " +
                "OR NOT EXISTS (SELECT NULL FROM answers WHERE answers.id=flashcard_states_answers.answer_id)";
        resolver.delete(DatabaseContract.FlashcardStatesAnswers.CONTENT_URI, where, null);

        // Category states
        Debug.v("Removing orphaned category states");
        where = "NOT EXISTS (SELECT NULL FROM categories WHERE categories.id=category_states.category_id ) AND " +
                "NOT EXISTS (SELECT NULL FROM user_quizzes WHERE user_quizzes.category_id=category_states.category_id)";
        resolver.delete(DatabaseContract.CategoryStates.CONTENT_URI, where, null);
    }

    /**
     * Loops all flashcard states and sets the base64 version of their local image.
     * This method should be called in background thread!
     *
     * @param context Activity context. Needed for resolving the image path.
     * @param states  FlashcardState.
     */
    public static void convertFlashcardStateImagesBase64(@NonNull Context context, @NonNull ArrayList<FlashcardState> states) {
        Debug.v();
        // When external storage can't be read, no state gets an image string.
        if (Utils.canReadFromExternalStorage()) {
            ArrayList<FlashcardState> unreadable = new ArrayList<>();
            for (FlashcardState state : states) {
                if (!state.hasImageToUpload()) {
                    continue;
                }

                // reading the image file
                String imagePath = Utils.getImagePathIfExists(context, state.getLocalImageUrl(), false);
                // A missing file is skipped and that state is sent without an image.
                if (imagePath != null) {
                    Debug.v("Uploading flashcard drawing");
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(new File(imagePath));
                        byte[] imageByteArray = ByteStreams.toByteArray(fis);
                        // We need image in the following format
                        // data:image/png;base64,YOUR_BASE64-ENCODED_DATA
                        String imageBase64 = "data:image/png;base64," + Base64.encodeToString(imageByteArray, Base64.DEFAULT);
                        state.setScratchPadImage(imageBase64);
                    } catch (IOException e) {
                        e.printStackTrace();
                        unreadable.add(state);
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // States whose drawing could not be read are left out so they stay unsynced.
            states.removeAll(unreadable);
        }
    }

    /**
     * Loads all local purchase receipts and makes a backend call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    public static Response uploadPurchaseReceipts(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Response response = new Response();
        ContentValues values = new ContentValues();
        values.put("synced", 1);

        ArrayList<PurchaseReceiptAsset> purchaseReceipts = AssetHelper.loadPurchaseReceipts(context.getContentResolver(), user, true);
        Debug.v("Purchase receipts to sync: %s", purchaseReceipts);

        // With nothing to send there is no network call and the step reports success so the chain
        // continues.
        if (purchaseReceipts.size() > 0) {
            StatesHolder data = new StatesHolder();
            data.purchase_receipts = purchaseReceipts;

            // Make api call
            response = pushStatesToApi(context, user, data, PurchaseReceiptAsset.class.getAnnotation(Api.class).path());

            if (response.successful) {
                for (PurchaseReceiptAsset purchaseReceipt : purchaseReceipts) {

                    // Rows are marked synced only after the server accepts the whole list.
                    String selection = "_id=" + purchaseReceipt.getId();

                    // Update whatever local states were saved
                    int rowsAffected = context.getContentResolver()
                            .update(DatabaseContract.PurchaseReceipts.CONTENT_URI,
                                    values,
                                    selection,
                                    null);
                    Debug.v("Purchase receipt sync column rows updated: %d", rowsAffected);
                }
            }
        } else {
            response.successful = true;
        }

        return response;
    }

    /**
     * Loads all local flashcard states and makes api call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    /* package */
    static Response uploadFlashcardStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Response response = new Response();
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // Clearing image_to_upload together with synced stops the drawing from being sent again on
        // the next upload.
        values.put("image_to_upload", 0);

        // Fetch all unsynced flashcard states
        ArrayList<FlashcardState> flashcardStates = AssetHelper.loadFlashcardStates(context.getContentResolver(),
                user,
                /*unsyncedOnly*/ true,
                /*assessmentsOnly*/ false);

        int statesToSync = flashcardStates.size();
        Debug.v("Flashcard states to sync: %d", statesToSync);

        if (statesToSync > 0) {

            convertFlashcardStateImagesBase64(context, flashcardStates);

            StatesHolder data = new StatesHolder();
            data.flashcard_states = flashcardStates;

            // Make api call
            response = pushStatesToApi(context, user, data, FlashcardState.class.getAnnotation(Api.class).path());

            if (response.successful) {
                for (FlashcardState flashcardState : flashcardStates) {

                    // Matching on mobile_created_at as well as _id means a row rewritten with a
                    // new mobile_created_at after it was loaded no longer matches and keeps its
                    // unsynced flag.
                    String selection = "_id=" + flashcardState.getId()
                            + " AND mobile_created_at=" + flashcardState.getMobileCreatedAt();

                    // Update whatever local states were saved
                    int rowsAffected = context.getContentResolver()
                            .update(DatabaseContract.FlashcardStates.CONTENT_URI,
                                    values,
                                    selection,
                                    null);

                    Debug.v("Flashcard States sync column rows updated: %d", rowsAffected);
                }
            }
        } else {
            response.successful = true;
        }

        return response;
    }

    /**
     * Loads all local category states and makes api call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    /* package */
    static Response uploadCategoryStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Response response = new Response();
        ContentValues values = new ContentValues();
        values.put("synced", 1);

        // Fetch all unsynced category states
        ArrayList<CategoryState> categoryStates = AssetHelper.loadCategoryStates(context.getContentResolver(),
                user,
                /*unsyncedOnly*/ true);

        int statesToSync = categoryStates.size();
        Debug.v("Category states to sync: %d, states: %s", statesToSync, categoryStates);

        if (statesToSync > 0) {
            StatesHolder data = new StatesHolder();
            data.category_states = categoryStates;

            // Make api call
            response = pushStatesToApi(context, user, data, CategoryState.class.getAnnotation(Api.class).path());

            if (response.successful) {
                for (CategoryState categoryState : categoryStates) {

                    String selection = "_id=" + categoryState.getId()
                            + " AND mobile_created_at=" + categoryState.getMobileCreatedAt();

                    // Update whatever local states were saved
                    int rowsAffected = context.getContentResolver()
                            .update(DatabaseContract.CategoryStates.CONTENT_URI,
                                    values,
                                    selection,
                                    null);

                    Debug.v("Category States sync column rows updated: %d", rowsAffected);
                }
            }
        } else {
            response.successful = true;
        }

        return response;
    }

    /**
     * Loads all local user states and makes api call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    /* package */
    static Response uploadUserStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Response response = new Response();
        ContentValues values = new ContentValues();
        values.put("synced", 1);

        // Fetch all user states synced = 0
        ArrayList<UserState> userStates = AssetHelper.loadUserStates(context.getContentResolver(),
                user,
                /*unsyncedOnly*/ true);

        int statesToSync = userStates.size();
        Debug.v("User states to sync: %d", statesToSync);

        if (statesToSync > 0) {
            StatesHolder data = new StatesHolder();
            data.user_states = userStates;

            // Make api call
            response = pushStatesToApi(context, user, data, UserState.class.getAnnotation(Api.class).path());

            if (response.successful) {
                for (UserState userState : userStates) {

                    String selection = "_id=" + userState.getId()
                            + " AND mobile_created_at=" + userState.getMobileCreatedAt();

                    // Update whatever local states were saved
                    int rowsAffected = context.getContentResolver()
                            .update(DatabaseContract.UserStates.CONTENT_URI,
                                    values,
                                    selection,
                                    null);

                    Debug.v("User States sync column rows updated: %d", rowsAffected);
                }
            }
        } else {
            response.successful = true;
        }

        return response;
    }

    /**
     * Loads all local user quizzes and makes api call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    /* package */
    static Response uploadUserQuizzes(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Api userQuizAssetApi = UserQuizAsset.class.getAnnotation(Api.class);
        String userQuizzesPath = userQuizAssetApi.path();
        Response response;

        response = new Response();
        // The response starts as successful so that, with nothing to upload, the delete phase
        // still runs.
        response.successful = true;

        // Fetch all unsynced user quizzes
        ArrayList<UserQuizAsset> quizzes = AssetHelper.loadUnsyncedUserQuizzes(context.getContentResolver(), user);

        int quizzesToSync = quizzes.size();
        Debug.v("User Quizzes to sync: %d", quizzesToSync);

        if (quizzesToSync > 0) {
            StatesHolder data = new StatesHolder();

            for (UserQuizAsset quiz : quizzes) {
                data.user_quiz_asset = quiz;

                // Make api call
                response = pushStatesToApi(context, user, data, userQuizzesPath);

                if (response.successful) {

                    // Load updated quizzes from the API response.
                    List<UserQuizAsset> updatedUserQuizzes = AssetFactory.createAssetsFromResponse(UserQuizAsset.class, response.content);
                    if (updatedUserQuizzes != null && updatedUserQuizzes.size() > 0) {
                        for (UserQuizAsset updatedUserQuiz : updatedUserQuizzes) {
                            try {
                                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                                // The saved card order is read under the old local category id
                                // before the category states move to the server's id.
                                int[] savedCardOrder = Utils.getSavedCardOrderForCategory(context, quiz.getCategoryId());

                                // Carry the saved card order over to the updated category.
                                Utils.setSavedCardOrderForCategory(context, updatedUserQuiz.getCategoryId(), savedCardOrder);

                                // Update user quiz in db with id, and remote id
                                updatedUserQuiz.setSynced(true);
                                // The local deleted flag is kept so the server copy does not
                                // undelete a quiz the user removed.
                                updatedUserQuiz.setDeleted(quiz.isDeleted());
                                // The row is addressed by its local id, so the server's values
                                // overwrite the existing row instead of adding a new one.
                                ContentProviderOperation op = ContentProviderOperation.newUpdate(
                                        DatabaseContract.UserQuiz.buildUserQuizUri(String.valueOf(quiz.getId())))
                                        .withValues(updatedUserQuiz.getContentValues())
                                        .build();
                                operations.add(op);

                                // Update category states
                                ContentValues values = new ContentValues();
                                values.put("category_id", updatedUserQuiz.getCategoryId());
                                op = ContentProviderOperation.newUpdate(
                                        DatabaseContract.CategoryStates.buildCategoryStateCategoryIdUri(String.valueOf(quiz.getCategoryId())))
                                        .withValues(values)
                                        .build();
                                operations.add(op);

                                // Need to update all flashcard states!
                                values = new ContentValues();
                                values.put("category_id", updatedUserQuiz.getCategoryId());
                                op = ContentProviderOperation.newUpdate(DatabaseContract.FlashcardStates.CONTENT_URI)
                                        .withValues(values)
                                        .withSelection("category_id=? AND user_id=?",
                                                new String[]{String.valueOf(quiz.getCategoryId()), String.valueOf(user.getId())})
                                        .build();
                                operations.add(op);

                                // Apply all updates in one batch
                                context.getContentResolver().applyBatch(CONTENT_AUTHORITY, operations);
                            } catch (Exception e) {
                                Debug.e(e);
                                response.successful = false;
                            }
                        }
                    }
                } else {
                    // Abandon the whole quiz upload operation if single operation fails.
                    break;
                }
                if (!response.successful) {
                    // The local update failed, so stop the quiz upload here.
                    break;
                }
            }
        }

        // Delete quizzes
        if (response.successful) {

            ArrayList<UserQuizAsset> quizzesToDelete = AssetHelper.loadDeletedUserQuizzes(context.getContentResolver(), user);

            int quizzesToDeleteCount = quizzesToDelete.size();
            Debug.v("User Quizzes to delete: %d", quizzesToDeleteCount);

            if (quizzesToDeleteCount > 0) {
                for (UserQuizAsset quiz : quizzesToDelete) {
                    // The server addresses quizzes by quiz id, not by local _id, e.g. "<quizzes
                    // path>/42".
                    String path = userQuizzesPath + "/" + String.valueOf(quiz.getQuizId());
                    Response deleteResponse = pushDeleteToApi(context, user, path);
                    Debug.v("response: %s", deleteResponse);
                    if (deleteResponse.successful) {
                        // The local row is removed only after the server confirms. A failed delete
                        // keeps the row, marks the whole result failed, and continues with the
                        // rest.
                        context.getContentResolver().delete(DatabaseContract.UserQuiz.buildUserQuizUri(String.valueOf(quiz.getId())), null, null);
                    } else {
                        response.successful = false;
                    }
                }
            }
        }

        return response;
    }

    /**
     * Loads all local bookmarks and makes api call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    /* package */
    static Response uploadBookmarks(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Response response = new Response();
        ContentValues values = new ContentValues();
        values.put("synced", 1);

        // Fetch all unsynced bookmarks
        ArrayList<BookmarkState> bookmarkStates = AssetHelper.loadBookmarkStates(context.getContentResolver(), user, /*unsyncedOnly*/ true);

        int statesToSync = bookmarkStates.size();
        Debug.v("Bookmark states to sync: %d, states: %s", statesToSync, bookmarkStates);

        if (statesToSync > 0) {
            for (BookmarkState bookmarkState : bookmarkStates) {
                StatesHolder data = new StatesHolder();
                data.bookmark = bookmarkState;
                // Deleted bookmarks are sent as DELETE with the same body. Live ones are sent as
                // POST.
                data.method =  bookmarkState.isDeleted() ? NetworkClient.Method.DELETE : NetworkClient.Method.POST;

                // Make api call
                response = pushStatesToApi(context, user, data, BookmarkState.class.getAnnotation(Api.class).path());

                if (response.successful) {

                    String selection = "_id=" + bookmarkState.getId()
                            + " AND mobile_created_at=" + bookmarkState.getMobileCreatedAt();

                    // Update whatever local states were saved
                    int rowsAffected = context.getContentResolver()
                            .update(DatabaseContract.Bookmarks.CONTENT_URI,
                                    values,
                                    selection,
                                    null);

                    Debug.v("Bookmark States sync column rows updated: %d", rowsAffected);
                } else {
                    // Stops at the first failure. Bookmarks before it are already marked synced,
                    // and the rest stay unsynced for the next run.
                    return response;
                }
            }
        } else {
            response.successful = true;
        }

        return response;
    }

    /**
     * Loads all local notes and makes api call to push it to the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response from network request.
     */
    @NonNull
    @WorkerThread
    /* package */
    static Response uploadNotes(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        Response response = new Response();
        ContentValues values = new ContentValues();
        values.put("synced", 1);

        // Fetch all unsynced notes
        ArrayList<NoteState> noteStates = AssetHelper.loadNoteStates(context.getContentResolver(), user, /*unsyncedOnly*/ true);

        int statesToSync = noteStates.size();
        Debug.v("Note states to sync: %d, states: %s", statesToSync, noteStates);

        if (statesToSync > 0) {
            for (NoteState noteState : noteStates) {
                StatesHolder data = new StatesHolder();
                data.note = noteState;
                data.method =  noteState.isDeleted() ? NetworkClient.Method.DELETE : NetworkClient.Method.POST;

                // Make api call
                response = pushStatesToApi(context, user, data, NoteState.class.getAnnotation(Api.class).path());
                Debug.v("response: %s", response);

                if (response.successful) {

                    // Notes are matched on updated_at, so a note edited while its upload was in
                    // flight stays unsynced and is sent again.
                    String selection = "_id=" + noteState.getId()
                            + " AND updated_at=" + noteState.getUpdatedAt();

                    // Update whatever local states were saved
                    int rowsAffected = context.getContentResolver()
                            .update(DatabaseContract.Notes.CONTENT_URI,
                                    values,
                                    selection,
                                    null);

                    Debug.v("Note States sync column rows updated: %d", rowsAffected);
                } else {
                    return response;
                }
            }
        } else {
            response.successful = true;
        }

        return response;
    }

    @NonNull
    @WorkerThread
    private static Response pushStatesToApi(@NonNull Context context, @NonNull UserAsset user, @NonNull StatesHolder data, @NonNull String type) {
        Debug.v("type: %s, method: %s", type, data.method);

        Response response = new Response();

        try {

            // Only fields annotated with @Expose are serialized. A new model field without it is
            // never sent.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            String json = gson.toJson(data);

            Debug.v(json);

            response = new NetworkClient.Builder(context)
                    .setUrl(API_BASE_URL + type)
                    .setMethod(data.method)
                    .setRequestBody(json)
                    .setUserAsset(user)
                    .buildAndRunSynchronously();

        } catch (Exception e) {
            Debug.e(e);
        }

        Debug.v(response);

        return response;
    }

    @NonNull
    @WorkerThread
    private static Response pushDeleteToApi(@NonNull Context context, @NonNull UserAsset user, @NonNull String type) {
        Debug.v();

        return new NetworkClient.Builder(context)
                .setUrl(API_BASE_URL + type)
                .setMethod(NetworkClient.Method.DELETE)
                .setUserAsset(user)
                .buildAndRunSynchronously();
    }

    /**
     * Fetches last update time for user.
     *
     * @param context activity context.
     * @param user    active logged in user.
     * @param path    api path.
     * @return last updated time of the user state.
     */
    public static long getLastUpdateAtForUserStates(@NonNull Context context, @NonNull UserAsset user, @NonNull String path) {
        Debug.v("user: %s, path: %s", user, path);

        // 0 is returned when no history row exists for this user and path.
        long lastUpdateAt = 0;

        Uri uri = DatabaseContract.SyncUserHistory.buildSyncUserHistoryAssetUri(path);
        uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The stored value is in seconds, as written from response.time.
                lastUpdateAt = cursor.getLong(cursor.getColumnIndex("updated_at"));
            }
            cursor.close();
        }

        Debug.v("lastUpdateAt: %s", lastUpdateAt);

        return lastUpdateAt;
    }

    /**
     * Updates user state with latest api request time.
     *
     * @param context         activity context.
     * @param user            active logged in user.
     * @param path            api path.
     * @param newUpdatedAtSec new updated at time.
     */
    @VisibleForTesting
    public static void setLastUpdatedAtForUserStates(@NonNull Context context, @NonNull UserAsset user, @NonNull String path, long newUpdatedAtSec) {
        Debug.v("user: %s, path: %s, lastUpdatedAt: %s", user, path, newUpdatedAtSec);

        Uri uri = DatabaseContract.SyncUserHistory.buildSyncUserHistoryAssetUri(path);
        // Make sure it's current user
        uri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(user.getId()));
        // Make sure it's marked as application access call.
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
        ContentValues values = new ContentValues();
        values.put("user_id", user.getId());
        values.put("asset_uri", path);
        // Stored in seconds, the unit later sent in the last-updated header.
        values.put("updated_at", String.valueOf(newUpdatedAtSec));
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Performs data sync between local storage and the API.
     *
     * @param context activity context.
     * @param user    logged in user.
     */
    @WorkerThread
    public static boolean downloadStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v();

        boolean successful = true;

        // Fetch user quizzes
        Response response = downloadUserQuizzes(context, user);
        // User quizzes and user states (which may wipe local data after a remote reset) are
        // fetched before the per-item states. This is a worker thread, so deleteStates runs inline
        // and the wipe finishes before newer states are saved.
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = response.successful;

        // Fetch user states and user info
        response = downloadUserStates(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Fetch purchase receipts
        response = downloadPurchaseReceipts(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Fetch flashcard states
        response = downloadFlashcardStates(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Fetch category states
        response = downloadCategoryStates(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Fetch user certifications
        response = downloadUserCertifications(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Fetch bookmarks
        response = downloadBookmarks(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        // Fetch notes
        response = downloadNotes(context, user);
        if (!continueWithSync(context, response, user)) {
            return false;
        }
        successful = successful && response.successful;

        return successful;
    }

    /**
     * Fetches latest user state from the api server. This includes purchase state and user info.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadUserStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading user info");

        Response response;

        final Class<UserAsset> clazz = UserAsset.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);

        if (response.successful) {

            // The current value is read before the downloaded user replaces the stored one.
            long currentLastResetAt = user.getLastResetAt();

            UserAsset updatedUser = UserAsset.fromJson(response.content);
            Debug.v("Downloaded user state: %s", updatedUser);

            if (updatedUser != null) {

                // longest streak update hack.
                int longestStreak = AssetHelper.getLongestStreak(context, updatedUser);
                // The longest streak is only ever raised from the server value, never lowered.
                if (updatedUser.getLongestStreak() > longestStreak) {
                    // Save latest streak info
                    ContentValues values = new ContentValues();
                    values.put("synced", 1);
                    values.put("longest_streak", updatedUser.getLongestStreak());
                    // The override user id writes the row for the downloaded user rather than the
                    // active one.
                    context.getContentResolver().insert(DatabaseContractHelper.addOverrideUserId(DatabaseContract.UserStates.CONTENT_URI, String.valueOf(updatedUser.getId())), values);
                }

                // Parse the last reset at value.
                long updatedLastResetAt = updatedUser.getLastResetAt();
                Debug.v("currentLastResetAt: %d", currentLastResetAt);
                Debug.v("updatedLastResetAt: %d", updatedLastResetAt);

                // If last reset at from backend is more than stored then reset all states.
                if (updatedLastResetAt > currentLastResetAt) {
                    Debug.v("Resetting user data.");

                    // Remove state data created up to the reset time
                    deleteStates(context, String.valueOf(updatedUser.getId()), updatedLastResetAt * 1000);
                }

                // Update user in local storage
                AssetHelper.saveUser(context, updatedUser);

                // Update local update at so we don't keep querying same data.
                setLastUpdatedAtForUserStates(context, user, path, response.time);
            }
        }

        return response;
    }

    /**
     * Fetches latest flashcard states from the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadFlashcardStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading flashcard states");

        Response response;

        final Class<FlashcardState> clazz = FlashcardState.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);

        if (response.successful) {

            List<FlashcardState> flashcardStates = AssetFactory.createAssetsFromResponse(FlashcardState.class, response.content);

            Debug.v("Downloaded flashcard states: %d", flashcardStates == null ? 0 : flashcardStates.size());

            if (flashcardStates != null && flashcardStates.size() > 0) {
                for (FlashcardState state : flashcardStates) {
                    // Sync
                    setupSyncedState(state);
                    AssetHelper.saveState(context, state);
                }
            }

            // Update local update at so we don't keep querying same data.
            setLastUpdatedAtForUserStates(context, user, path, response.time);
        }

        return response;
    }

    /**
     * Sets up the state to be saved to the database as it was retrieved from the API.
     *
     * @param state BaseState.
     */
    private static void setupSyncedState(@NonNull BaseState state) {
        // Only the synced flag is set, so saved server states are not uploaded again.
        state.setSynced(true);
    }

    /**
     * Fetches latest category states from the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadCategoryStates(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading category states");

        Response response;

        final Class<CategoryState> clazz = CategoryState.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);

        if (response.successful) {

            List<CategoryState> categoryStates = AssetFactory.createAssetsFromResponse(CategoryState.class, response.content);

            Debug.v("Downloaded category states: %d", categoryStates == null ? 0 : categoryStates.size());

            if (categoryStates != null && categoryStates.size() > 0) {
                for (CategoryState state : categoryStates) {
                    // Sync
                    setupSyncedState(state);
                    AssetHelper.saveState(context, state);
                }
            }

            // Update local update at so we don't keep querying same data.
            setLastUpdatedAtForUserStates(context, user, path, response.time);
        }

        return response;
    }

    /**
     * Fetches latest purchase states from the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadPurchaseReceipts(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading purchase receipts");

        Response response;

        final Class<PurchaseReceiptAsset> clazz = PurchaseReceiptAsset.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);
        Debug.v("Response: %s", response);

        if (response.successful) {

            List<PurchaseReceiptAsset> purchaseReceipts = AssetFactory.createAssetsFromResponse(PurchaseReceiptAsset.class, response.content);

            Debug.v("Downloaded purchase receipts: %d", purchaseReceipts == null ? 0 : purchaseReceipts.size());

            if (purchaseReceipts != null && purchaseReceipts.size() > 0) {
                for (PurchaseReceiptAsset purchaseReceipt : purchaseReceipts) {
                    Debug.v("Purchase receipt: %s", purchaseReceipt);

                    // Deleted receipts are matched by platform_receipt, not by id.
                    if (purchaseReceipt.isDeleted()) {
                        // Remove
                        String selection = "platform_receipt=?";
                        String[] selectionArgs = new String[]{purchaseReceipt.getPlatformReceipt()};

                        int rowsDeleted = context.getContentResolver().delete(DatabaseContract.PurchaseReceipts.CONTENT_URI, selection, selectionArgs);

                        Debug.v("Rows deleted: %d", rowsDeleted);
                    } else {
                        // Sync
                        setupSyncedState(purchaseReceipt);
                        AssetHelper.saveState(context, purchaseReceipt);
                    }
                }
            }

            // Update local update at so we don't keep querying same data.
            setLastUpdatedAtForUserStates(context, user, path, response.time);
        }

        return response;
    }

    /**
     * Fetches latest user quizzes from the api server.
     * All quizzes are always fetched in one go.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadUserQuizzes(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading user quizzes");

        Response response;

        final Class<UserQuizAsset> clazz = UserQuizAsset.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Always 0 and no history row is written, so every call fetches the full quiz list.
        long updatedAt = 0;

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);
        Debug.v("Response: %s", response);

        if (response.successful) {

            List<UserQuizAsset> remoteUserQuizzes = AssetFactory.createAssetsFromResponse(UserQuizAsset.class, response.content);

            Debug.v("Downloaded user quizzes: %d", remoteUserQuizzes != null ? remoteUserQuizzes.size() : 0);

            if (remoteUserQuizzes != null) {

                // Get all quizzes ids for matching
                ArrayList<Integer> quizIds = new ArrayList<>();
                for (UserQuizAsset remoteQuiz : remoteUserQuizzes) {
                    // Local and remote quizzes are matched by quiz id, because local ids are
                    // generated on the device.
                    quizIds.add(remoteQuiz.getQuizId());
                }

                // Fetch all local quizzes
                ArrayList<UserQuizAsset> localQuizzes = AssetHelper.loadUserQuizzesWithStates(context, false);

                // Get all local quizzes ids for matching
                ArrayList<Integer> localQuizIds = new ArrayList<>();
                for (UserQuizAsset localQuiz : localQuizzes) {
                    localQuizIds.add(localQuiz.getQuizId());
                }

                // Delete local quizzes that do not exist on the server (new quizzes have no quiz id yet)
                for (UserQuizAsset localQuiz : localQuizzes) {
                    if (localQuiz.getQuizId() > 0 && !quizIds.contains(localQuiz.getQuizId())) {
                        context.getContentResolver().delete(DatabaseContract.UserQuiz.buildUserQuizUri(String.valueOf(localQuiz.getId())), null, null);
                    }
                }

                // Save all remote quizzes that do not exist in local quizzes
                for (UserQuizAsset quiz : remoteUserQuizzes) {
                    if (!localQuizIds.contains(quiz.getQuizId())) {
                        // Remote quizzes get a new local id, since server records carry no device
                        // id.
                        quiz.setId(UserHelper.createUserQuizId(context));
                        quiz.setSynced(true);
                        AssetHelper.saveState(context, quiz);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Fetches latest user certifications from the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadUserCertifications(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading user certifications");

        Response response;

        final Class<UserCertificationAsset> clazz = UserCertificationAsset.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);
        Debug.v("Response: %s", response);

        if (response.successful) {

            List<UserCertificationAsset> userCertifications = AssetFactory.createAssetsFromResponse(UserCertificationAsset.class, response.content);

            Debug.v("Downloaded user certifications: %d", userCertifications != null ? userCertifications.size() : 0);

            if (userCertifications != null) {

                for (UserCertificationAsset userCertification : userCertifications) {
                    // Each certification is written in its own batch, so one failure does not stop
                    // the others.
                    try {
                        ArrayList<ContentProviderOperation> operations = userCertification.createInsertDatabaseOperations();
                        context.getContentResolver().applyBatch(CONTENT_AUTHORITY, operations);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Update local update at so we don't keep querying same data.
            setLastUpdatedAtForUserStates(context, user, path, response.time);
        }

        return response;
    }

    /**
     * Fetches latest bookmark states from the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadBookmarks(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading bookmarks");

        Response response;

        final Class<BookmarkState> clazz = BookmarkState.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);

        if (response.successful) {

            List<BookmarkState> bookmarks = AssetFactory.createAssetsFromResponse(BookmarkState.class, response.content);

            Debug.v("Downloaded bookmarks: %d", bookmarks == null ? 0 : bookmarks.size());

            if (bookmarks != null && bookmarks.size() > 0) {
                for (BookmarkState state : bookmarks) {
                    // Sync
                    setupSyncedState(state);
                    AssetHelper.saveState(context, state);
                }
            }

            // Update local update at so we don't keep querying same data.
            setLastUpdatedAtForUserStates(context, user, path, response.time);
        }

        return response;
    }

    /**
     * Fetches latest note states from the api server.
     *
     * @param context Activity context needed for content provider.
     * @param user    UserAsset.
     * @return response.
     */
    @NonNull
    @WorkerThread
    public static Response downloadNotes(@NonNull Context context, @NonNull UserAsset user) {
        Debug.v("Downloading notes");

        Response response;

        final Class<NoteState> clazz = NoteState.class;
        Api api = clazz.getAnnotation(Api.class);
        String path = api.path();

        // Get update at for request
        long updatedAt = getLastUpdateAtForUserStates(context, user, path);

        // Build url
        String url = API_BASE_URL + path;

        response = downloadFromApi(context, user, url, updatedAt);

        if (response.successful) {

            List<NoteState> notes = AssetFactory.createAssetsFromResponse(NoteState.class, response.content);

            Debug.v("Downloaded notes: %d", notes == null ? 0 : notes.size());

            if (notes != null && notes.size() > 0) {
                for (NoteState state : notes) {
                    // Sync
                    setupSyncedState(state);
                    AssetHelper.saveState(context, state);
                }
            }

            // Update local update at so we don't keep querying same data.
            setLastUpdatedAtForUserStates(context, user, path, response.time);
        }

        return response;
    }

    /**
     * Fetches latest data from the api server for the given URL.
     *
     * @param context       Activity context needed for content provider.
     * @param user          UserAsset.
     * @param url           endpoint url.
     * @param lastUpdatedAt date to get data from.
     * @return response of the request.
     */
    @NonNull
    @WorkerThread
    public static Response downloadFromApi(@NonNull Context context, @Nullable UserAsset user, @NonNull String url, long lastUpdatedAt) {
        Debug.v("url: %s, lastUpdateAd: %s, user: %s, ", url, lastUpdatedAt, user);

        Response response = new Response();
        HttpURLConnection connection = null;

        try {
            connection = NetworkClient.Utils.createUrlConnection(context, url, user);
            connection.setRequestMethod(NetworkClient.Method.GET.toString());
            // Add last updated at header
            connection.setRequestProperty(context.getString(R.string.api_header_hlt_last_updated_at), String.valueOf(lastUpdatedAt));

            int responseCode = connection.getResponseCode();
            Debug.v("Response code: %d", responseCode);

            response.status = responseCode;

            // Every status of 300 or above counts as failure. The status is kept so
            // continueWithSync can spot a 401.
            if (responseCode >= 300) {
                String reason = connection.getResponseMessage();
                String responseMessage = String.format(Locale.getDefault(), "Could not authenticate user: %s (%d).", reason, responseCode);
                Debug.w(responseMessage);

                connection.disconnect();
            } else {
                response.content = NetworkClient.Utils.readInputStream(connection);
                // Use the server date rather than the device date.
                response.time = connection.getHeaderFieldDate("Date", 0)/1000;
                response.successful = true;

                connection.disconnect();
            }
        } catch (Exception e) {
            // After an exception the response stays unsuccessful, keeping whatever status was
            // already set.
            Debug.e(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Debug.v(response);

        return response;
    }

    /**
     * Deletes the user's states and their local images.
     * If a time is given, only states created at or before it are deleted.
     *
     * @param context Activity context needed for content provider.
     */
    public static void deleteStates(@NonNull final Context context, final String userId, final long mobileCreatedAt) {
        Debug.v(userId);

        final ContentResolver contentResolver = context.getContentResolver();
        final ArrayList<Uri> uris = new ArrayList<>();
        // Only flashcard states, category states, user states and bookmarks are cleared. Notes,
        // quizzes and purchase receipts are left as they are.
        uris.add(DatabaseContractHelper.addOverrideUserId(DatabaseContract.FlashcardStates.CONTENT_URI_RESET, userId));
        uris.add(DatabaseContractHelper.addOverrideUserId(DatabaseContract.CategoryStates.CONTENT_URI_RESET, userId));
        uris.add(DatabaseContractHelper.addOverrideUserId(DatabaseContract.UserStates.CONTENT_URI_RESET, userId));
        uris.add(DatabaseContractHelper.addOverrideUserId(DatabaseContract.Bookmarks.CONTENT_URI_RESET, userId));

        String selection = null;
        String[] selectionArgs = null;

        // A time of 0 or less means no selection, so all of the user's rows in these four tables
        // are deleted.
        if (mobileCreatedAt > 0) {
            selection = "mobile_created_at<=?";
            selectionArgs = new String[]{String.valueOf(mobileCreatedAt)};
        }

        final String finalSelection = selection;
        final String[] finalSelectionArgs = selectionArgs;

        // Put all of this on a background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Debug.v("Running on main thread, will create async handler.");

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Remove all local images manually
                    removeLocalFlashcardStateImages(context, userId, mobileCreatedAt);

                    for (Uri uri : uris) {
                        contentResolver.delete(uri, finalSelection, finalSelectionArgs);
                    }

                    return null;
                }
            }.execute();
        } else {
            Debug.v("Non ui thread.");

            // Remove all local images manually
            removeLocalFlashcardStateImages(context, userId, mobileCreatedAt);

            for (Uri uri : uris) {
                contentResolver.delete(uri, selection, selectionArgs);
            }
        }
    }

    private static void removeLocalFlashcardStateImages(@NonNull Context context, @Nullable String userId, long mobileCreatedAt) {
        Debug.v();

        ArrayList<FlashcardState> states = AssetHelper.loadFlashcardStatesWithLocalImagesToReset(context.getContentResolver(), userId, mobileCreatedAt);

        for (FlashcardState state : states) {
            // Saved image
            Utils.deleteFile(Utils.getImagePathIfExists(context, state.getLocalImageUrl(), false));
        }
    }

    /**
     * Checks the system sync info and cancels previous sync if one is still pending.
     *
     * @param account account sync runs on.
     */
    public static void cancelSync(@NonNull Account account) {
        Debug.v();

        boolean isSyncPending = ContentResolver.isSyncPending(account, CONTENT_AUTHORITY);
        if (isSyncPending) {
            Debug.v("Previous sync is pending.");
        }

        boolean isSyncActive = ContentResolver.isSyncActive(account, CONTENT_AUTHORITY);
        if (isSyncActive) {
            Debug.v("Previous sync is active. ");
        }

        // Only cancels when a sync is pending or running for this account and authority.
        if (isSyncPending || isSyncActive) {
            Debug.v("Canceling previous sync.");
            ContentResolver.cancelSync(account, CONTENT_AUTHORITY);
        }
    }

    /**
     * Creates an sync account if it does not exist.
     *
     * @param context activity context.
     */
    public static void setupSyncAccount(@NonNull Context context) {
        Debug.v();

        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account account = getContentAccount();

        // addAccountExplicitly returns false when the account already exists, so the account is
        // marked syncable only when it is first created.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
        }
    }

    /**
     * Enables or disables periodic sync job for this account.
     */
    private static void enablePeriodicSync(boolean enable) {
        Debug.v("enable: %b", enable);

        Account account = getContentAccount();

        if (enable) {
            // Periodic syncs are identified by account, authority and extras, so the same
            // Bundle.EMPTY must be used for removal. SYNC_FREQUENCY is in seconds, the unit this
            // call expects.
            ContentResolver.addPeriodicSync(account,
                    CONTENT_AUTHORITY,
                    Bundle.EMPTY,
                    SYNC_FREQUENCY);
        } else {
            ContentResolver.removePeriodicSync(account,
                    CONTENT_AUTHORITY,
                    Bundle.EMPTY);
        }

        // Automatic syncs follow the periodic schedule: both are on, or both are off.
        ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, enable);
    }

    /**
     * Creates a fake content account for running authority.
     *
     * @return fake account.
     */
    public static Account getContentAccount() {
        // Accounts compare by name and type, so each new instance refers to the same system
        // account.
        return new Account(
                "Content Updater", "com.qualadex.gmat.sync.content");
    }

    /**
     * Checks if the current states on the client need to be wiped.
     * A reset is needed when the remote reset time is newer than both the local
     * reset time and the last deleted reset time.
     *
     * @param localLastResetAt   last reset at time stored locally.
     * @param remoteLastResetAt  last reset at time retrieved from user endpoint.
     * @param lastDeletedResetAt the last known deleted reset time.
     * @return true if the reset is needed.
     */
    public static boolean shouldForceResetContent(long localLastResetAt, long remoteLastResetAt, long lastDeletedResetAt) {
        // Both comparisons are strict. With local 100 and remote 200, a last deleted reset of 150
        // gives true and one of 200 gives false.
        return remoteLastResetAt > localLastResetAt
                && remoteLastResetAt > lastDeletedResetAt;
    }
}
