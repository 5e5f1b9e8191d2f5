/*
 * Represents one flashcard from the flashcards API and turns it into content provider operations
 * that write or remove it together with its linked rows. Gson fills the @Expose fields, the Cursor
 * constructor adds this class's columns on top of what BaseAsset reads, and getContentValues
 * extends BaseAsset's values for the main row. Each id array produces one join-row insert per
 * entry, keyed by the inherited id, while the delete list clears the main row and its linked rows
 * by that same id. Related objects such as answers, images and the case sit in plain fields with
 * setters and are not written by these operations.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "flashcards")
@AssetType(type = "Flashcard")
public class FlashcardAsset extends BaseAsset {
    //
    // - Related Projections Begin -
    //
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    /**
     * Columns are aliased to category_id and category_name so the Cursor constructor finds them
     * through CATEGORY_ID and CATEGORY_NAME. A cursor from this projection fills question,
     * categoryId and categoryName, besides whatever BaseAsset reads.
     */
    public static final String[] PROJECTION_FTS = {
            DatabaseContractHelper.formatQueryDistinctParameter("categories.id AS category_id"),
            "categories.name AS category_name",
            "flashcards.id",
            "flashcards.question"
    };
    //
    // - Related Projections End -
    //

    //
    // - API JSON Properties Begin -
    //
    @Expose private int v2_flashcard_id;
    @Expose private String question;
    @Expose private String rationale;
    @Expose private int case_id;
    @Expose private int case_order;
    @Expose private String question_type;
    @Expose private int blank_text_columns;
    /**
     * The JSON key is_published maps to this field, while the database column is named published.
     */
    @Expose @SerializedName("is_published") private boolean published;
    /**
     * The id arrays start empty, so the insert loops run zero times when no ids are given; each
     * entry becomes one join-table row.
     */
    @Expose private int[] category_ids = new int[0];
    @Expose private int[] image_ids = new int[0];
    @Expose private int[] mnemonic_ids = new int[0];
    @Expose private int[] attachment_ids = new int[0];
    @Expose private int exhibit_id;
    @Expose private int seconds_per_question_delta;
    //
    // - API JSON Properties End -
    //

    //
    // - Private Data Members Begin -
    //
    private int flashcard_status_id;
    private CaseAsset caze = null;
    private ArrayList<AnswerAsset> answers = new ArrayList<>();
    private ArrayList<ImageAsset> images = new ArrayList<>();
    private ArrayList<MnemonicAsset> mnemonics = new ArrayList<>();
    private ArrayList<AttachmentAsset> attachments = new ArrayList<>();
    private ArrayList<ExhibitAsset> exhibits = new ArrayList<>();
    /**
     * Starts non-null, so getFlashcardState returns an object even before a state is set.
     */
    private FlashcardState flashcardState = new FlashcardState();
    /**
     * categoryId and categoryName are filled only from the aliased projection columns or, for
     * categoryId, from the Parcel.
     */
    private int categoryId;
    private String categoryName;
    //
    // - Private Data Members End -
    //

    /**
     * Constructor.
     */
    public FlashcardAsset() {
    }

    /**
     * Database Constructor.
     */
    public FlashcardAsset(Cursor cursor) {
        // BaseAsset reads its own columns first. Every column after that is read only when
        // present, leaving 0, null or false for columns the projection lacks.
        super(cursor);
        int columnIndex;

        columnIndex = cursor.getColumnIndex("v2_flashcard_id");
        if (columnIndex != -1) v2_flashcard_id  = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("question");
        if(columnIndex != - 1) question = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("rationale");
        if(columnIndex != - 1) rationale = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("case_id");
        if(columnIndex != - 1) case_id = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("case_order");
        if(columnIndex != - 1) case_order = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("question_type");
        if(columnIndex != - 1) question_type = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("blank_text_columns");
        if(columnIndex != - 1) blank_text_columns = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("published");
        if(columnIndex != -1) published = cursor.getInt(columnIndex) == 1;

        columnIndex = cursor.getColumnIndex("exhibit_id");
        if(columnIndex != -1) exhibit_id = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("seconds_per_question_delta");
        if(columnIndex != -1) seconds_per_question_delta = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("flashcard_status_id");
        // This status is read from a row, but getContentValues does not write it, so it only has a
        // value when a query supplies that column.
        if(columnIndex != -1) flashcard_status_id = cursor.getInt(columnIndex);

        // FTS: Category ID
        columnIndex = cursor.getColumnIndex(CATEGORY_ID);
        // Present only in cursors built with PROJECTION_FTS or another projection using the same
        // alias.
        if(columnIndex != -1) categoryId = cursor.getInt(columnIndex);

        // FTS: Category Name
        columnIndex = cursor.getColumnIndex(CATEGORY_NAME);
        if(columnIndex != -1) categoryName = cursor.getString(columnIndex);
    }

    /**
     * Constructor for Parcelable.
     */
    public FlashcardAsset(Parcel in) {
        // Reads BaseAsset's part first and categoryId second, mirroring writeToParcel. Other
        // fields of this class are not carried and keep their initial values.
        super(in);
        this.categoryId = in.readInt();
    }

    /**
     * Creator for Parcelable.
     */
    public static final Parcelable.Creator<FlashcardAsset> CREATOR = new Parcelable.Creator<FlashcardAsset>() {
        @Override
        public FlashcardAsset createFromParcel(Parcel in) {
            return new FlashcardAsset(in);
        }

        @Override
        public FlashcardAsset[] newArray(int size) {
            return new FlashcardAsset[size];
        }
    };

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Flashcards.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation operation;
        ContentValues values;

        //
        // 1) Insert Flashcard
        //
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri());
        // Step 1 writes the flashcard row first, so the join rows that follow refer to a flashcard
        // inserted earlier in the same list.
        values = getContentValues();
        operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
        operations.add(operation);

        //
        // 2) Insert Flashcard Categories
        //
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Flashcards.buildCategoriesDirUri(String.valueOf(id)));
        // One insert per category id, each linking the inherited id to that category. For example,
        // category_ids {3, 5}, image_ids {8} and empty mnemonic and attachment arrays give 1 + 2 +
        // 1 = 4 operations.
        for (int categoryId : category_ids) {
            values = new ContentValues();
            values.put("flashcard_id", id);
            values.put("category_id", categoryId);
            operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
            operations.add(operation);
        }

        //
        // 3) Insert Flashcard Images
        //
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Flashcards.buildImagesDirUri(String.valueOf(id)));
        // Same pattern as categories: one row per image id, posted to a URI built from this
        // flashcard's id.
        for (int imageId : image_ids) {
            values = new ContentValues();
            values.put("flashcard_id", id);
            values.put("image_id", imageId);
            operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
            operations.add(operation);
        }

        //
        // 4) Insert Flashcard Mnemonics
        //
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Flashcards.buildMnemonicsDirUri(String.valueOf(id)));
        // One row per mnemonic id; an empty array adds nothing.
        for (int mnemonicId : mnemonic_ids) {
            values = new ContentValues();
            values.put("flashcard_id", id);
            values.put("mnemonic_id", mnemonicId);
            operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
            operations.add(operation);
        }

        //
        // 5) Insert Flashcard Attachments
        //
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Flashcards.buildAttachmentsDirUri(String.valueOf(id)));
        // Attachment rows go to the per-flashcard attachments URI that step 7 of the delete list
        // also uses.
        for (int attachmentId : attachment_ids) {
            values = new ContentValues();
            values.put("flashcard_id", id);
            values.put("attachment_id", attachmentId);
            operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
            operations.add(operation);
        }

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation operation;

        //
        // 1) Delete Flashcard
        //
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri());
        // Every delete below is keyed by this flashcard's id, matched against the flashcard_id
        // column or, in step 6, id.
        String where = "id=?";
        String[] selectionArgs = {String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        //
        // 2) Delete Flashcard Categories
        //
        uri = DatabaseContract.FlashcardsCategories.CONTENT_URI;
        // Steps 2 to 6 target each table's own CONTENT_URI rather than the per-flashcard URIs used
        // for inserts, and select rows with a filter instead.
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
        where = "flashcard_id=?";
        selectionArgs = new String[]{String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        //
        // 3) Delete Flashcard Images
        //
        uri = DatabaseContract.FlashcardsImages.CONTENT_URI;
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
        where = "flashcard_id=?";
        selectionArgs = new String[]{String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        //
        // 4) Delete Flashcard Mnemonics
        //
        uri = DatabaseContract.FlashcardsMnemonics.CONTENT_URI;
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
        where = "flashcard_id=?";
        selectionArgs = new String[]{String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        //
        // 5) Delete Flashcard States
        //
        uri = DatabaseContract.FlashcardStates.CONTENT_URI;
        // State rows for this flashcard are deleted too, even though the insert list never creates
        // any.
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
        where = "flashcard_id=?";
        selectionArgs = new String[]{String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        //
        // 6) Delete Certification Flashcards
        //
        uri = DatabaseContract.CertificationFlashcards.CONTENT_URI;
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri);
        where = "id=?";
        selectionArgs = new String[]{String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        //
        // 7) Delete Flashcard Attachments
        //
        uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Flashcards.buildAttachmentsDirUri(String.valueOf(id)));
        where = "flashcard_id=?";
        // Unlike steps 2 to 6, attachments are deleted through the per-flashcard URI that inserts
        // use, with a flashcard_id filter added on top.
        selectionArgs = new String[]{String.valueOf(id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        // The list always holds exactly seven operations, whatever the id arrays contain.
        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseAsset writes first and categoryId last, matching the order the Parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.categoryId);
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from BaseAsset's values and adds this class's columns. The id arrays are not
        // columns; they go through createInsertDatabaseOperations as join rows.
        ContentValues values = super.getContentValues();
        values.put("v2_flashcard_id", v2_flashcard_id);
        values.put("question", question);
        values.put("rationale", rationale);
        values.put("case_id", case_id);
        values.put("case_order", case_order);
        values.put("question_type", question_type);
        values.put("blank_text_columns", blank_text_columns);
        // Put as a Boolean and read back by the Cursor constructor as an integer, where only 1
        // means true.
        values.put("published", published);
        values.put("exhibit_id", exhibit_id);
        values.put("seconds_per_question_delta", seconds_per_question_delta);
        return values;
    }

    /**
     * Getters / Setters.
     */

    public int getV2FlashcardId() {
        return v2_flashcard_id;
    }

    public void setV2FlashcardId(int v2_flashcard_id) {
        this.v2_flashcard_id = v2_flashcard_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getRationale() {
        return rationale;
    }

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }

    public int getCaseId() {
        return case_id;
    }

    public void setCaseId(int case_id) {
        this.case_id = case_id;
    }

    public int getCaseOrder() {
        return case_order;
    }

    public void setCaseOrder(int case_order) {
        this.case_order = case_order;
    }

    public int[] getCategoryIds() {
        // Returns the array itself rather than a copy, so changing its entries changes what
        // createInsertDatabaseOperations inserts.
        return category_ids;
    }

    public void setCategoryIds(int[] category_ids) {
        this.category_ids = category_ids;
    }

    public int[] getImageIds() {
        return image_ids;
    }

    public void setImageIds(int[] image_ids) {
        this.image_ids = image_ids;
    }

    public int[] getMnemonicIds() {
        return mnemonic_ids;
    }

    public void setMnemonicIds(int[] mnemonic_ids) {
        this.mnemonic_ids = mnemonic_ids;
    }

    public int[] getAttachmentIds() {
        return attachment_ids;
    }

    public void setAttachmentIds(int[] attachment_ids) {
        this.attachment_ids = attachment_ids;
    }

    public CaseAsset getCase() {
        return caze;
    }

    public void setCase(CaseAsset caze) {
        this.caze = caze;
    }

    public ArrayList<ImageAsset> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageAsset> images) {
        this.images = images;
    }

    public ArrayList<MnemonicAsset> getMnemonics() {
        return mnemonics;
    }

    public void setMnemonics(ArrayList<MnemonicAsset> mnemonics) {
        this.mnemonics = mnemonics;
    }

    public ArrayList<AnswerAsset> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<AnswerAsset> answers) {
        this.answers = answers;
    }

    public ArrayList<AttachmentAsset> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AttachmentAsset> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<ExhibitAsset> getExhibits() {
        return exhibits;
    }

    public void setExhibits(ArrayList<ExhibitAsset> exhibits) {
        this.exhibits = exhibits;
    }

    public FlashcardState getFlashcardState() {
        return flashcardState;
    }

    public void setFlashcardState(FlashcardState flashcardState) {
        this.flashcardState = flashcardState;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getFlashcardStatusId() {
        return flashcard_status_id;
    }

    public void setFlashcardStatusId(int statusId) {
        this.flashcard_status_id = statusId;
    }

    public String getQuestionType() {
        // Defaults to multiple choice when no type is set.
        if (question_type == null)
            question_type = QuestionType.MULTIPLE_CHOICE;
        // The default is stored into question_type, so after this getter runs, getContentValues
        // writes Multiple Choice instead of null.
        return question_type;
    }

    public void setQuestionType(String question_type) {
        this.question_type = question_type;
    }

    public int getBlankTextColumns() {
        return blank_text_columns;
    }

    public void setBlankTextColumns(int blank_text_columns) {
        this.blank_text_columns = blank_text_columns;
    }


    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public int getExhibitId() {
        return exhibit_id;
    }

    public void setExhibitId(int exhibit_id) {
        this.exhibit_id = exhibit_id;
    }

    public int getSecondsPerQuestionDelta() {
        return seconds_per_question_delta;
    }

    public void setSecondsPerQuestionDelta(int seconds_per_question_delta) {
        this.seconds_per_question_delta = seconds_per_question_delta;
    }

    /**
     * Fixed strings for question types. MULTIPLE_CHOICE is the value getQuestionType falls back to
     * when none is set.
     */
    public static final class QuestionType {

        public static final String MULTIPLE_CHOICE = "Multiple Choice";
        public static final String BLANK_TEXT_COMPLETION = "Blank Text Completion";
        public static final String NUMERIC_ENTRY = "Numeric Entry";
        public static final String FRACTIONAL_NUMERIC_ENTRY = "Fractional Numeric Entry";
        public static final String HOTSPOT = "Hotspot";
        public static final String ORDERED_RESPONSE = "Ordered Response";
        public static final String SINGLE_CORRECT_SATA = "Single Correct SATA";
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
