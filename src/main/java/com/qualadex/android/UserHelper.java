/*
 * Static helpers that keep per-device user state in the default SharedPreferences and derive
 * purchase and quiz data from the content provider. The stored state is the active user id, the
 * set of previous logins, and one-shot trial notification flags keyed by receipt. getUpgradeStatus
 * sorts the owned purchase orders and their receipts into an UpgradeStatus, which
 * checkForTrialStartedDialog then reads; showTrialExpired takes a single order instead.
 * savePurchaseReceipt stores a receipt, reports it to analytics and starts an upload, while the
 * quiz methods create or soft-delete user quizzes through the content resolver. All preference
 * access goes through getSharedPreferences, which can return null, so each caller skips its work
 * in that case.
 */
package com.qualadex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.sync.SyncUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class UserHelper {

    /**
     * Preference key for the active user's int id; reads fall back to 0 when nothing is stored.
     */
    public static final String ACTIVE_USER = "prefs_active_user";

    /**
     * Prefixes, not complete keys: the platform receipt is appended, so each receipt gets its own
     * flag, and once a flag is false that notification is never shown again for that receipt.
     */
    public static final String PREFS_SHOW_TRIAL_STARTED_NOTIFICATION = "prefs_show_trial_mode_started_notification";
    public static final String PREFS_SHOW_TRIAL_EXPIRED_NOTIFICATION = "prefs_show_trial_mode_expired_notification";

    /**
     * Preference key for the string set of previous logins.
     */
    private static final String PREVIOUS_USERS = "prefs_previous_users";

    /**
     * commit blocks until the value is written, unlike the apply calls used for the trial flags;
     * the lint suppression covers that choice.
     */
    @SuppressLint("ApplySharedPref")
    public static void setActiveUser(Context context, int userId) {
        Debug.v("userId: %d", userId);

        // A null context returns without saving anything.
        if (context == null) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            prefs.edit().putInt(ACTIVE_USER, userId).commit();
        }
    }

    /**
     * Returns 0 for a null context, for unavailable preferences and for a missing value alike, so
     * callers cannot tell these cases apart.
     */
    public static int getActiveUser(Context context) {
        int activeUserId = 0;

        if (context == null) {
            return activeUserId;
        }

        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            activeUserId = prefs.getInt(ACTIVE_USER, 0);
        }

        return activeUserId;
    }

    /**
     * Joins each owned order as the first two characters of its name plus its id, comma-separated;
     * orders "Basic" (4) and "Pro" (9) give "Ba (4), Pr (9)", and a null name gives " (4)".
     */
    @NonNull
    public static String getOwnedPackagesString(@NonNull Context context, @NonNull UserAsset user) {
        StringBuilder ownedPackagesSB = new StringBuilder();
        ArrayList<PurchaseOrderAsset> packages = AssetHelper.loadPurchaseOrdersOwned(
                context.getContentResolver(), user, null, false, false, false, false, false);
        Debug.v("Owned orders: %s", packages);

        for (PurchaseOrderAsset purchaseOrder : packages) {
            if (ownedPackagesSB.length() > 0) {
                ownedPackagesSB.append(", ");
            }

            String name = purchaseOrder.getName();
            if (name == null) {
                name = "";
            }
            if (name.length() > 2) {
                name = name.substring(0, 2);
            }

            ownedPackagesSB.append(name)
                    .append(" (").append(purchaseOrder.getId()).append(")");
        }
        Debug.v(ownedPackagesSB);
        return ownedPackagesSB.toString();
    }

    @NonNull
    @VisibleForTesting
    public static UpgradeStatus getUpgradeStatus(@NonNull Context context, @Nullable UserAsset user) {
        Debug.v();

        UpgradeStatus upgradeStatus = new UpgradeStatus();

        // A single timestamp is taken so every receipt is judged against the same instant.
        long time = System.currentTimeMillis();

        // Get type of packages/subscriptions.
        upgradeStatus.type = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeName();
        Debug.v("Type: %s", upgradeStatus.type);

        // Categorize all purchase orders/receipts.
        ArrayList<PurchaseOrderAsset> orders = AssetHelper.loadPurchaseOrdersOwned(
                context.getContentResolver(), user, null, true, true, false, false, false);
        Debug.v("Total owned orders: %d", orders.size());
        // Orders without a receipt are skipped. Active trials keep the one with the latest expiry,
        // and inactive trials (expired or not yet started) also keep the latest expiry. For active
        // non-trial receipts the last one in load order wins, with no comparison.
        for (PurchaseOrderAsset purchaseOrder : orders) {
            PurchaseReceiptAsset purchaseReceipt = purchaseOrder.getPurchaseReceipt();
            if (purchaseReceipt == null) {
                continue;
            }

            if (purchaseReceipt.isTrialMode()) {
                if (isPurchaseReceiptActive(purchaseReceipt, time)) {
                    if (upgradeStatus.highestTrialActivePurchaseOrder == null) {
                        upgradeStatus.highestTrialActivePurchaseOrder = purchaseOrder;
                    } else if ((upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt() != null) &&
                            (upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt() < purchaseReceipt.getExpiresAt())) {
                        upgradeStatus.highestTrialActivePurchaseOrder = purchaseOrder;
                    }
                } else {
                    if (upgradeStatus.latestExpiredPurchaseOrder == null) {
                        upgradeStatus.latestExpiredPurchaseOrder = purchaseOrder;
                    } else if ((upgradeStatus.latestExpiredPurchaseOrder.getPurchaseReceipt() != null) &&
                            (upgradeStatus.latestExpiredPurchaseOrder.getPurchaseReceipt().getExpiresAt() < purchaseReceipt.getExpiresAt())) {
                        upgradeStatus.latestExpiredPurchaseOrder = purchaseOrder;
                    }
                }
            } else {
                if (isPurchaseReceiptActive(purchaseReceipt, time)) {
                    upgradeStatus.highestNonTrialActivePurchaseOrder = purchaseOrder;
                }
            }
        }

        // Switching on a String requires a non-null type. For any other type name the status is
        // left as UpgradeStatus sets it.
        switch (upgradeStatus.type) {
            case "Subscription":
                // Precedence: a paid active non-trial order means no upgrade is available.
                // Otherwise an active trial, then any inactive trial, and then the plain upgrade
                // case apply. A free active non-trial order falls through to the trial checks.
                if (upgradeStatus.highestNonTrialActivePurchaseOrder != null
                        && !upgradeStatus.highestNonTrialActivePurchaseOrder.isFree()) {
                    upgradeStatus.status = UpgradeStatus.Status.NO_UPGRADE_AVAILABLE;
                } else if (upgradeStatus.highestTrialActivePurchaseOrder != null) {
                    upgradeStatus.status = UpgradeStatus.Status.TRIAL_ACTIVE;
                } else if (upgradeStatus.latestExpiredPurchaseOrder != null) {
                    upgradeStatus.status = UpgradeStatus.Status.TRIAL_EXPIRED;
                } else {
                    upgradeStatus.status = UpgradeStatus.Status.UPGRADE_AVAILABLE;
                }
                break;
            case "Tiered Pricing":
                // An upgrade counts only when there is an active non-trial order and at least one
                // tiered order is available relative to it. Without one, status is not set in this
                // branch.
                boolean upgradeAvailable = (upgradeStatus.highestNonTrialActivePurchaseOrder != null)
                        && (AssetHelper.loadPurchaseOrdersAvailable(
                            context.getContentResolver(),
                            "Tiered Pricing",
                            upgradeStatus.highestNonTrialActivePurchaseOrder,
                            false,
                            false
                        ).size() > 0);
                if (upgradeAvailable) {
                    if (upgradeStatus.highestTrialActivePurchaseOrder != null) {
                        upgradeStatus.status = UpgradeStatus.Status.TRIAL_ACTIVE;
                    } else if (upgradeStatus.latestExpiredPurchaseOrder != null
                            && upgradeStatus.highestNonTrialActivePurchaseOrder != null
                            && upgradeStatus.highestNonTrialActivePurchaseOrder.isFree()) {
                        upgradeStatus.status = UpgradeStatus.Status.TRIAL_EXPIRED;
                    } else {
                        upgradeStatus.status = UpgradeStatus.Status.UPGRADE_AVAILABLE;
                    }
                }
                break;
        }

        Debug.v("upgradeStatus: %s, data: %s", upgradeStatus.status, upgradeStatus);

        return upgradeStatus;
    }

    @NonNull
    public static UpgradeStatus getUpgradeStatus(@NonNull Context context) {
        return getUpgradeStatus(context, null);
    }

    /**
     * Shows the dialog at most once per receipt, and only for TRIAL_ACTIVE with an active trial
     * order. The context is cast to Activity to reach the fragment manager, so it must be one.
     */
    public static void checkForTrialStartedDialog(@NonNull Context context, @NonNull NavigationItemAsset persona, @NonNull UpgradeStatus upgradeStatus) {
        Debug.v();

        if (upgradeStatus.status == UpgradeStatus.Status.TRIAL_ACTIVE && upgradeStatus.highestTrialActivePurchaseOrder != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                String showTrialModeStartedNotificationPreferenceKey = PREFS_SHOW_TRIAL_STARTED_NOTIFICATION +
                        upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getPlatformReceipt();
                if (prefs.getBoolean(showTrialModeStartedNotificationPreferenceKey, true)) {
                    Debug.v("Showing notification message.");

                    // The flag is cleared before the dialog is built, so a failure while building
                    // or showing it still suppresses later attempts.
                    prefs.edit().putBoolean(showTrialModeStartedNotificationPreferenceKey, false).apply();

                    // A duration of 0 falls back to the app's default trial duration.
                    int duration = ApptimizeHelper.getTrialDuration(context);
                    if (duration == 0) {
                        duration = com.qualadex.android.model.App.getInstance(context).getDefaultTrialDuration();
                    }

                    // The title inserts the order name and a trailing space, or nothing for
                    // Subscription orders. The subtitle appends "s" unless the duration is 1, so 7
                    // gives "s" and 1 gives "".
                    CustomDialogFragment customDialogFragment = new CustomDialogFragment.Builder(context)
                            .setIcon(R.drawable.ic_dialog_unlocked)
                            .setTitle(context.getString(R.string.trial_dialog_line_1, upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseOrderTypeName().equals("Subscription") ? "" :
                                    upgradeStatus.highestTrialActivePurchaseOrder.getName() + " "))
                            .setSubTitle(context.getString(R.string.trial_dialog_line_2, duration, duration == 1 ? "" : "s"))
                            .setPositiveButton(R.string.trial_dialog_line_3, null)
                            .create();
                    customDialogFragment.show(((Activity)context).getFragmentManager(), CustomDialogFragment.class.getSimpleName());
                }
            }
        }
    }

    /**
     * A null order or an order without a receipt does nothing. Otherwise the Snackbar appears once
     * per receipt, followed by the flag write and an analytics trial-status update.
     */
    public static void showTrialExpired(@NonNull Context context, @NonNull View coordinatorLayout, PurchaseOrderAsset purchaseOrder) {
        Debug.v();

        if (purchaseOrder != null && purchaseOrder.getPurchaseReceipt() != null) {
            SharedPreferences prefs = getSharedPreferences(context);
            if (prefs != null) {
                String showTrialModeExpiredNotificationPreferenceKey = PREFS_SHOW_TRIAL_EXPIRED_NOTIFICATION +
                        purchaseOrder.getPurchaseReceipt().getPlatformReceipt();
                if (prefs.getBoolean(showTrialModeExpiredNotificationPreferenceKey, true)) {
                    Debug.v("Showing toast message.");

                    int duration = ApptimizeHelper.getTrialDuration(context);
                    if (duration == 0) {
                        duration = com.qualadex.android.model.App.getInstance(context).getDefaultTrialDuration();
                    }

                    Snackbar.make(coordinatorLayout,
                            context.getString(R.string.your_access_has_expired, purchaseOrder.getName(), duration),
                            Snackbar.LENGTH_LONG).show();

                    prefs.edit().putBoolean(showTrialModeExpiredNotificationPreferenceKey, false).apply();

                    Analytics.getInstance().updateTrialStatus();
                }
            }
        }
    }

    /**
     * Active means started strictly before time, and either expiring after it or having expiresAt
     * 0. With startsAt 1000 and expiresAt 0, time 5000 is active; when startsAt equals time, the
     * receipt is not yet active.
     */
    private static boolean isPurchaseReceiptActive(@NonNull PurchaseReceiptAsset purchaseReceipt, long time) {
        Debug.v("time: %d, receipt: %s", time, purchaseReceipt);
        return (purchaseReceipt.getStartsAt() < time) && ((purchaseReceipt.getExpiresAt() > time) || (purchaseReceipt.getExpiresAt() == 0));
    }

    /**
     * productIdColumnName and productId go only to analytics; the stored receipt holds orderId as
     * its platform receipt and purchaseToken as its subscription data.
     */
    public static void savePurchaseReceipt(
            @NonNull Context context,
            int purchaseOrderId,
            @NonNull String productIdColumnName,
            String productId,
            String orderId,
            double price,
            @Nullable String purchasedCurrency,
            String purchaseToken,
            long purchasedAt,
            @NonNull String platform,
            @NonNull String paymentMethod
    ) {
        Debug.v("purchaseOrderId: %s, productId: %s, orderId: %s, price: %s, purchasedCurrency: %s, purchasedAt: %d, platform: %s, paymentMethod: %s, productIdColumnName: %s",
                purchaseOrderId, productId, orderId, price, purchasedCurrency, purchasedAt, platform, paymentMethod, productIdColumnName);

        // Save receipt model locally.
        PurchaseReceiptAsset purchaseReceipt = new PurchaseReceiptAsset();
        purchaseReceipt.setPurchaseOrderId(purchaseOrderId);
        purchaseReceipt.setPlatformReceipt(orderId);
        purchaseReceipt.setPlatform(platform);
        purchaseReceipt.setPaymentMethod(paymentMethod);
        purchaseReceipt.setPurchasedPrice(price);
        purchaseReceipt.setPurchasedCurrency(purchasedCurrency);
        purchaseReceipt.setSubscriptionData(purchaseToken);
        purchaseReceipt.setPurchasedAt(purchasedAt);
        // Saving comes first, so the receipt is stored locally even if the later analytics or
        // upload steps throw.
        AssetHelper.saveState(context, purchaseReceipt);

        // Notify analytics.
        HashMap<String, String> purchaseProperties = new HashMap<>();
        purchaseProperties.put(context.getString(R.string.property_platform), platform);
        purchaseProperties.put(context.getString(R.string.property_payment_method), paymentMethod);
        purchaseProperties.put(context.getString(R.string.property_product_id_column_name), productIdColumnName);
        purchaseProperties.put(context.getString(R.string.property_product_id), productId);
        purchaseProperties.put(context.getString(R.string.property_order_id), orderId);
        purchaseProperties.put(context.getString(R.string.property_price), String.valueOf(price));
        purchaseProperties.put(context.getString(R.string.property_currency), purchasedCurrency);
        purchaseProperties.put(context.getString(R.string.property_purchase_token), purchaseToken);
        // purchasedAt is epoch milliseconds, formatted as an ISO 8601 string for analytics.
        purchaseProperties.put(context.getString(R.string.property_purchased_at), Utils.formatDateAsISO8601(new Date(purchasedAt)));
        Analytics analytics = Analytics.getInstance();
        // The price is sent in hundredths of the currency unit; the cast drops any fractional
        // hundredth, so 2.5 becomes 250.
        analytics.trackPurchase((long) (price * 100), purchaseProperties);

        // Upload purchase receipts.
        SyncUtils.uploadPurchaseReceipts(context);
    }

    /**
     * Creates and saves a new quiz whose id and category id both take the same fresh value from
     * createUserQuizId.
     */
    @NonNull
    public static UserQuizAsset createUserQuiz(@NonNull Context context, @NonNull String name, @NonNull int[] flashcardIds, boolean reviewAfterFinish) {
        Debug.v();

        UserQuizAsset userQuiz = new UserQuizAsset();

        // Assign unique ID to user quiz.
        int id = createUserQuizId(context);
        userQuiz.setId(id);
        userQuiz.setCategoryId(id);

        // Set name/flashcard IDs of user quiz.
        userQuiz.setQuizName(name);
        userQuiz.setFlashcardIds(flashcardIds);
        userQuiz.setReviewAfterFinish(reviewAfterFinish);

        AssetHelper.saveState(context, userQuiz);

        return userQuiz;
    }

    /**
     * User quiz IDs are counted down from Integer.MAX_VALUE: the next ID
     * is one less than the lowest existing user quiz ID.
     * If the lowest ID is 0 or could not be determined, MAX_VALUE is returned.
     *
     * @return the unique ID of a user quiz.
     */
    public static int createUserQuizId(@NonNull Context context) {
        Debug.v();

        int id = Integer.MAX_VALUE;

        Uri userQuizAllUri = DatabaseContract.UserQuiz.buildUserQuizzesAllUri();

        String selection = null;

        // Determine min ID of existing user quizzes.
        Cursor cursor = context.getContentResolver().query(
                userQuizAllUri,
                new String[]{ "MIN(_id)" },
                selection,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
                if (id == 0) {
                    id = Integer.MAX_VALUE;
                } else {
                    --id;
                }
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }

        Debug.v("id: %d", id);

        return id;
    }

    /**
     * Soft delete: the row stays in place and only its deleted column is set to "1" through the
     * provider.
     */
    public static void deleteUserQuiz(@NonNull Context context, int userQuizId) {
        Debug.v("id: %d", userQuizId);

        ContentValues values = new ContentValues();
        values.put("deleted", "1");
        context.getContentResolver().update(
                DatabaseContract.UserQuiz.buildUserQuizUri(String.valueOf(userQuizId)),
                values,
                null,
                null
        );
    }

    /**
     * Replaces the whole stored set rather than merging it with the logins already stored.
     */
    @SuppressLint("ApplySharedPref")
    public static void setUserLogins(@NonNull Context context, Set<String> logins) {
        Debug.v();

        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            prefs.edit().putStringSet(PREVIOUS_USERS, logins).commit();
        }
    }

    public static Set<String> getUserLogins(@NonNull Context context) {
        Debug.v();

        Set<String> logins = new HashSet<>();
        SharedPreferences prefs = getSharedPreferences(context);
        if (prefs != null) {
            // The returned set may be the instance held by SharedPreferences, so callers should
            // copy it before changing it and passing it back to setUserLogins.
            logins = prefs.getStringSet(PREVIOUS_USERS, logins);
        }

        return logins;
    }

    /**
     * Any exception while getting the default preferences is swallowed and null is returned; every
     * caller in this class checks for null.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences prefs = null;

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e) {
            // Ignore exception.
        }

        return prefs;
    }
}
