/*
 * Models an answer tied to a flashcard: its text, raw content and rationale, a correct flag,
 * sort_order and correct_order, and two ids. It is read from a cursor column by column and written
 * back as ContentValues through single-row insert and delete operations on the answers table. It
 * also carries an in-memory selected flag. getAnswerAsNumericEntry parses the text as JSON into an
 * AnswerNumericEntry.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@AssetType(type = "Answer")
@Api(path = "answers")
public class AnswerAsset extends BaseAsset {

    /**
     * Each field name matches the database column used in the cursor constructor and
     * getContentValues.
     */
    @Expose
    private int     flashcard_id;
    @Expose
    private int     v2_answer_id;
    @Expose
    private String  text;
    @Expose
    private String  raw_content;
    @Expose
    private boolean correct;
    @Expose
    private int     sort_order;
    @Expose
    private String  raw_rationale;
    @Expose
    private int     correct_order;

    /**
     * Not exposed, not read from the cursor and not put in getContentValues, so it lives only in
     * memory and starts false.
     */
    private boolean selected = false;

    /**
     * Implicitly calls BaseAsset's no-argument constructor; every field keeps its Java default (0,
     * null, false).
     */
    public AnswerAsset() {

    }

    public AnswerAsset(Cursor cursor) {
        super(cursor);

        // Each column is read only if the cursor's projection has it; getColumnIndex gives -1
        // otherwise, which leaves the field at its default.
        int flashcard_id_column_index = cursor.getColumnIndex("flashcard_id");
        if (flashcard_id_column_index != -1) {
            flashcard_id = cursor.getInt(flashcard_id_column_index);
        }
        int v2_answer_id_column_index = cursor.getColumnIndex("v2_answer_id");
        if (v2_answer_id_column_index != -1) {
            v2_answer_id = cursor.getInt(v2_answer_id_column_index);
        }
        int text_column_index = cursor.getColumnIndex("text");
        if (text_column_index != -1) {
            text = cursor.getString(text_column_index);
        }
        int raw_content_column_index = cursor.getColumnIndex("raw_content");
        if (raw_content_column_index != -1) {
            raw_content = cursor.getString(raw_content_column_index);
        }
        int correct_column_index = cursor.getColumnIndex("correct");
        if (correct_column_index != -1) {
            // Stored as an integer, and only exactly 1 gives true, so 0, or any other value such
            // as 2, gives false.
            correct = cursor.getInt(correct_column_index) == 1;
        }
        int sort_order_column_index = cursor.getColumnIndex("sort_order");
        if (sort_order_column_index != -1) {
            sort_order = cursor.getInt(sort_order_column_index);
        }
        int raw_rationale_column_index = cursor.getColumnIndex("raw_rationale");
        if (raw_rationale_column_index != -1) {
            raw_rationale = cursor.getString(raw_rationale_column_index);
        }
        int correct_order_column_index = cursor.getColumnIndex("correct_order");
        if (correct_order_column_index != -1) {
            correct_order = cursor.getInt(correct_order_column_index);
        }
    }

    public AnswerAsset(Parcel in) {
        super(in);
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Answers.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // One insert carrying the full ContentValues, base columns included.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Deletes by the inherited id, bound as a string argument to "id=?".
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues getContentValues() {
        // Adds this class's eight columns to the base values; SQLite stores the Boolean correct as
        // 1 or 0, which matches the cursor read.
        ContentValues values = super.getContentValues();
        values.put("flashcard_id", flashcard_id);
        values.put("v2_answer_id", v2_answer_id);
        values.put("text", text);
        values.put("raw_content", raw_content);
        values.put("correct", correct);
        values.put("sort_order", sort_order);
        values.put("raw_rationale", raw_rationale);
        values.put("correct_order", correct_order);
        return values;
    }

    public int getFlashcardId() {
        return flashcard_id;
    }

    public void setFlashcardId(int flashcardId) {
        flashcard_id = flashcardId;
    }

    public int getV2AnswerId() {
        return v2_answer_id;
    }

    public void setV2AnswerId(int v2AnswerId) {
        v2_answer_id = v2AnswerId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRawContent() {
        return raw_content;
    }

    public void setRawContent(String rawContent) {
        raw_content = rawContent;
    }

    public boolean getCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public void setSortOrder(int sortOrder) {
        sort_order = sortOrder;
    }

    public String getRawRationale() {
        return raw_rationale;
    }

    public void setRawRationale(String rawRationale) {
        raw_rationale = rawRationale;
    }

    public int getCorrectOrder() {
        return correct_order;
    }

    public void setCorrectOrder(int correctOrder) {
        correct_order = correctOrder;
    }

    /**
     * Parcelable rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<AnswerAsset> CREATOR = new Parcelable.Creator<AnswerAsset>() {
        @Override
        public AnswerAsset createFromParcel(Parcel in) {
            return new AnswerAsset(in);
        }

        @Override
        public AnswerAsset[] newArray(int size) {
            return new AnswerAsset[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Never returns null. Malformed text such as "{" makes Gson throw, and the exception is
     * logged; null or empty text makes fromJson return null without throwing. Both cases fall back
     * to a new default AnswerNumericEntry.
     */
    @NonNull
    public AnswerNumericEntry getAnswerAsNumericEntry() {
        AnswerNumericEntry answerNumericEntry = null;
        try {
            answerNumericEntry = new Gson().fromJson(text, AnswerNumericEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerNumericEntry == null ? new AnswerNumericEntry() : answerNumericEntry;
    }
}
