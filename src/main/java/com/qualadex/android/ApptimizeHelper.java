package com.qualadex.android;

import android.content.Context;
import android.support.annotation.NonNull;

import com.apptimize.ApptimizeVar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of the app's Apptimize experiments. Each value falls back to the app's own behaviour
 * when no experiment sets it: 0, false or an empty list mean "no change".
 */
public class ApptimizeHelper {

    /** Trial length in hours; 0 means the app's default trial duration. */
    private static final ApptimizeVar<Integer> sTrialDuration = ApptimizeVar.createInteger("trial_duration", 0);
    /** Navigation items to hide. */
    private static final ApptimizeVar<List<Integer>> sHiddenNavigationItemsIds = ApptimizeVar.createListOfIntegers("hidden_navigation_items_ids", Collections.<Integer>emptyList());
    /** Purchase order the upgrade items lead to; 0 means none. */
    private static final ApptimizeVar<Integer> sUpgradeDestinationPurchaseOrderId = ApptimizeVar.createInteger("upgrade_destination_purchase_order_id", 0);
    /** Purchase orders that unlock the rationale; empty means the rationale is never locked. */
    private static final ApptimizeVar<List<Integer>> sRationalePurchaseOrderId = ApptimizeVar.createListOfIntegers("rationale_purchase_order_id", Collections.<Integer>emptyList());
    /** Whether the simple filters are shown. */
    private static final ApptimizeVar<Boolean> sShowSimpleFilters = ApptimizeVar.createBoolean("show_simple_filters", false);
    /** Number of answered questions after which upgrade is offered; 0 means never. */
    private static final ApptimizeVar<Integer> sPromptAfterXQuestions = ApptimizeVar.createInteger("prompt_after_x_questions", 0);
    /** Whether the upgrade popup is skipped in favour of the upgrade screen. */
    private static final ApptimizeVar<Boolean> sSkipUpgradeModal = ApptimizeVar.createBoolean("skip_upgrade_modal", false);

    public static int getTrialDuration(@NonNull Context context) {
        return sTrialDuration.value();
    }

    @NonNull
    public static List<Integer> getHiddenNavigationItemsIds(@NonNull Context context) {
        return new ArrayList<>(sHiddenNavigationItemsIds.value());
    }

    public static int getUpgradeDestinationPurchaseOrderId(@NonNull Context context) {
        return sUpgradeDestinationPurchaseOrderId.value();
    }

    @NonNull
    public static List<Integer> getRationalePurchaseOrderId(@NonNull Context context) {
        return new ArrayList<>(sRationalePurchaseOrderId.value());
    }

    public static boolean getShowSimpleFilters(@NonNull Context context) {
        return sShowSimpleFilters.value();
    }

    public static int getPromptAfterXQuestions(@NonNull Context context) {
        return sPromptAfterXQuestions.value();
    }

    public static boolean getSkipUpgradeModal(@NonNull Context context) {
        return sSkipUpgradeModal.value();
    }

    /**
     * @return Every experiment value by its variable name, as text.
     */
    @NonNull
    public static Map<String, String> getAllApptimizeValues(@NonNull Context context) {
        Debug.v();

        final Map<String, String> values = new HashMap<>();
        for (ApptimizeVar<?> var : new ApptimizeVar<?>[]{sTrialDuration, sHiddenNavigationItemsIds,
                sUpgradeDestinationPurchaseOrderId, sRationalePurchaseOrderId, sShowSimpleFilters,
                sPromptAfterXQuestions, sSkipUpgradeModal}) {
            values.put(var.name(), String.valueOf(var.value()));
        }
        return values;
    }
}
