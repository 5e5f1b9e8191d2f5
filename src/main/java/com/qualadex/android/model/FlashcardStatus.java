/*
 * Loads the flashcard status rows and keeps the database id for each of the four known status
 * names, so code can turn a stored status id back into a name. getInstance creates the single
 * shared instance on its first call and queries the content provider at that moment. destroy drops
 * the instance, so the next getInstance runs the query again with the context it is given.
 */
package com.qualadex.android.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.qualadex.android.Debug;
import com.qualadex.android.provider.DatabaseContract;

public class FlashcardStatus {

    public static final String UNANSWERED = "unanswered";
    public static final String GREEN = "green";
    public static final String YELLOW = "yellow";
    public static final String RED = "red";

    public static final int INVALID_STATUS = 0;

    public int unanswered = 0;
    public int green = 0;
    public int yellow = 0;
    public int red = 0;

    /**
     * Volatile and assigned under the class lock in getInstance, so every thread sees the same
     * instance once it is built.
     */
    private static volatile FlashcardStatus instance;

    private Context context;

    public static FlashcardStatus getInstance(Context context) {
        synchronized (FlashcardStatus.class) {
            if (FlashcardStatus.instance ==null) {
                FlashcardStatus.instance = new FlashcardStatus(context);
            }

            return FlashcardStatus.instance;
        }
    }

    private FlashcardStatus(Context context) {
        Debug.v(context);

        this.context = context;
        this.setup();
    }

    private void setup() {
        Debug.v();

        // With a null context nothing is queried and all four ids stay 0.
        if (this.context != null) {
            ContentResolver resolver = this.context.getContentResolver();
            Cursor cursor = resolver.query(DatabaseContract.FlashcardStatuses.CONTENT_URI, null, null, null, null);

            if (cursor != null) try {
                if (cursor.moveToFirst()) {
                    do {
                        FlashcardStatusAsset asset = new FlashcardStatusAsset(cursor);
                        int id = asset.getId();
                        String name = asset.getName();
                        // Switching on a String throws NullPointerException if a row's name is
                        // null; any name other than the four constants throws
                        // UnsupportedOperationException and stops loading.
                        switch (name) {
                            case UNANSWERED:
                                this.unanswered = id;
                                break;
                            case GREEN:
                                this.green = id;
                                break;
                            case YELLOW:
                                this.yellow = id;
                                break;
                            case RED:
                                this.red = id;
                                break;
                            default:
                                throw new UnsupportedOperationException("Unknown flashcard status: " + asset.getName());
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Closed in finally so the cursor is released even when an unknown name throws.
                cursor.close();
            }
        }
    }

    /**
     * Checks green, then yellow, then red, and any other id gives unanswered. With green=2,
     * yellow=3 and red=4, id 3 returns yellow and id 9 returns unanswered.
     */
    public String getStatusString(int statusId) {
        if (statusId == green) {
            return GREEN;
        } else if (statusId == yellow) {
            return YELLOW;
        } else if (statusId == red) {
            return RED;
        } else {
            return UNANSWERED;
        }
    }

    public static void destroy() {
        FlashcardStatus.instance = null;
    }
}
