/*
 * Models a flashcard linked to a user certification, with a question type and an optional
 * correctness flag read from a joined state table. The Cursor constructor fills fields from
 * whatever columns a query supplies, such as PROJECTION_JOIN_FLASHCARD_STATE. getContentValues
 * writes only the flashcard's own columns, so correct is never stored through this class. Deletion
 * addresses the row with a URI built from both the user certification id and the flashcard id, so
 * both need to be set before it is called.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

public class CertificationFlashcardAsset extends BaseAsset {

    /**
     * Selects flashcard columns from ase_flashcards plus correct from flashcard_states, for a
     * query that joins the two tables.
     */
    public static final String[] PROJECTION_JOIN_FLASHCARD_STATE = new String[]{
            "ase_flashcards.id",
            "ase_flashcards.user_certification_id",
            "ase_flashcards.question_type",
            "ase_flashcards.delivery_date",
            "flashcard_states.correct",
    };

    private int user_certification_id;

    @Expose
    private String question_type;

    private Boolean correct;

    public CertificationFlashcardAsset() {
    }

    public CertificationFlashcardAsset(Cursor cursor) {
        super(cursor);

        int index = cursor.getColumnIndex("user_certification_id");
        if (index != -1) {
            user_certification_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("question_type");
        if (index != -1) {
            question_type = cursor.getString(index);
        }
        index = cursor.getColumnIndex("correct");
        if (index != -1) {
            // Only the integer 1 maps to true. A value of 0 or any other number gives false, and
            // SQL NULL stays null.
            correct = cursor.isNull(index) ? null : (cursor.getInt(index) == 1);
        }
    }

    /**
     * This constructor is used by {@link #CREATOR}.
     *
     * @param parcel The parcel to copy values from.
     */
    public CertificationFlashcardAsset(Parcel parcel) {
        super(parcel);

        // Restores the user certification id after the base fields, mirroring the order in
        // writeToParcel.
        this.user_certification_id = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.user_certification_id);
    }
    /**
     * Included for {@link Parcelable} Java Doc.
     */
    public static final Creator<CertificationFlashcardAsset> CREATOR = new Creator<CertificationFlashcardAsset>() {
        @Override
        public CertificationFlashcardAsset createFromParcel(Parcel parcel) {
            return new CertificationFlashcardAsset(parcel);
        }

        @Override
        public CertificationFlashcardAsset[] newArray(int size) {
            return new CertificationFlashcardAsset[size];
        }
    };

    /**
     * @return The content {@link Uri} for this asset.
     */
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CertificationFlashcards.CONTENT_URI;
    }

    /**
     * @return The list of operations to be applied to the database for this model.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The item URI needs both ids; for example, user certification 4 and flashcard 9 build the
        // URI from "4" and "9". A user_certification_id left at 0 builds the URI from "0".
        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                        DatabaseContract.CertificationFlashcards.buildCertificationFlashcardUri(String.valueOf(user_certification_id), String.valueOf(id))))
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // Adds the user certification id and question type to the base values; correct comes from
        // the state table and is left out.
        ContentValues cv = super.getContentValues();

        cv.put("user_certification_id", this.user_certification_id);
        cv.put("question_type", this.question_type);

        return cv;
    }

    //********************************************************************************
    //* Accessors
    //********************************************************************************

    public int getUserCertificationId() {
        return user_certification_id;
    }

    public void setUserCertificationId(int user_certification_id) {
        this.user_certification_id = user_certification_id;
    }

    public String getQuestionType() {
        return question_type;
    }

    public void setQuestionType(String question_type) {
        this.question_type = question_type;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(@Nullable Boolean correct) {
        this.correct = correct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
