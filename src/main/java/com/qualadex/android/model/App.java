/*
 * Holds one lazily loaded AppAsset per process, built on the first getInstance call from the
 * content resolver and given a flag from a product variable. destroy clears it so the next call
 * reloads.
 */
package com.qualadex.android.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;

public class App {

    private static AppAsset sInstance;

    public static AppAsset getInstance(@NonNull Context context) {
        // The class lock makes concurrent first calls load only once; callers block while both
        // lookups run on their thread.
        synchronized (App.class) {
            Debug.v();
            if (sInstance == null) {
                Context applicationContext = context.getApplicationContext();
                sInstance = AssetHelper.loadAppAsset(applicationContext.getContentResolver(), 41);
                if (sInstance == null) {
                    // Falls back to an empty AppAsset so the setter below and callers never see
                    // null.
                    sInstance = new AppAsset();
                }

                ProductVarAsset productVar = AssetHelper.loadProductVar(applicationContext.getContentResolver(),
                        context.getString(R.string.uses_answer_choice_letters));
                // True only when the product variable named by the resource string exists and its
                // value reads as true.
                sInstance.setUsesAnswerChoiceLetters(productVar != null && productVar.getValueAsBoolean());
            }
            return sInstance;
        }
    }

    public static void destroy() {
        Debug.v();
        sInstance = null;
    }

}
