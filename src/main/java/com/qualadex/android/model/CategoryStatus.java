package com.qualadex.android.model;

import android.content.Context;
import android.database.Cursor;

import com.qualadex.android.Debug;
import com.qualadex.android.provider.DatabaseContract;

/**
 * Provides an easy way to access the various {@link CategoryStatusAsset} IDs and map them to a string.
 * (After use, or if IDs should need to be updated during running use {@link #destroy()} to clear
 * results for a forced update on next use)
 */
public class CategoryStatus {

    /**
     * Names of the category statuses as stored in the database.
     */
    public static final String NOT_STARTED = "not-started";
    public static final String IN_PROGRESS = "in-progress";
    public static final String COMPLETED = "completed";
    public static final String RESTARTED = "restarted";

    /**
     * Singleton instance and the context it reads from
     */
    private static volatile CategoryStatus instance;
    private Context context;

    /**
     * IDs of the category statuses, filled in by {@link #setup()}.
     */
    public int notStarted = 0;
    public int inProgress = 0;
    public int completed = 0;
    public int restarted = 0;

    /**
     * Creates the instance and loads the status IDs.
     */
    private CategoryStatus(Context context) {
        Debug.v(context);
        this.context = context;
        this.setup();
    }

    /**
     * Every ID field keeps this value when no matching row was loaded, for example when the
     * context or the cursor is null or the table is empty.
     */
    public static final int INVALID_STATUS = 0;

    /**
     * Returns the status singleton, creating it on first use.
     */
    public static CategoryStatus getInstance(Context context) {
        // Creation happens under the class lock, so concurrent first calls build one instance.
        // Later calls ignore their context argument.
        synchronized (CategoryStatus.class) {
            if (instance == null) {
                instance = new CategoryStatus(context);
            }
            return instance;
        }
    }

    /**
     * Forces setup to derive status values
     */
    private void setup() {
        Debug.v();
        // IDs are read once, from the rows present at creation. A status added later needs
        // destroy() and a fresh getInstance.
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(DatabaseContract.CategoryStatuses.CONTENT_URI, null, null, null, null);
            if(cursor != null) try {
                if(cursor.moveToFirst()){
                    do {
                        CategoryStatusAsset categoryStatusAsset = new CategoryStatusAsset(cursor);
                        int id = categoryStatusAsset.getId();
                        String name = categoryStatusAsset.getName();

                        // A null name throws NullPointerException here. Any name outside the four
                        // constants throws UnsupportedOperationException, which fails instance
                        // creation.
                        switch (name) {
                            case NOT_STARTED:
                                notStarted = id;
                                break;
                            case IN_PROGRESS:
                                inProgress = id;
                                break;
                            case COMPLETED:
                                completed = id;
                                break;
                            case RESTARTED:
                                restarted = id;
                                break;
                            default:
                                throw new UnsupportedOperationException("Unknown flashcard status: " + categoryStatusAsset.getName());
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Force destruction of instance
     */
    public static void destroy() {
        // The next getInstance call rereads the table, using the context passed to it.
        instance = null;
    }

}
