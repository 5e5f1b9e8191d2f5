package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * Data asset to represent a user quiz.
 */
@Api(path = "user_quizzes")
public class UserQuizAsset extends BaseState {

   /**
    * Columns for a plain user_quizzes query. The cursor constructor looks them up by their bare
    * names, so any change here must keep those names.
    */
   public static final String[] PROJECTION = {
           "user_quizzes._id",
           "user_quizzes.quiz_id",
           "user_quizzes.quiz_name",
           "user_quizzes.category_id",
           "user_quizzes.review_after_finish",
           "user_quizzes.deleted",
           "user_quizzes.synced",
   };

   /**
    * The same columns plus two from category_states. Only a cursor built from this projection
    * fills the category state fields, which the constructor reads as category_status_id and
    * number.
    */
   public static final String[] PROJECTION_JOIN_CATEGORY_STATE = {
           "user_quizzes._id",
           "user_quizzes.quiz_id",
           "user_quizzes.quiz_name",
           "user_quizzes.category_id",
           "user_quizzes.review_after_finish",
           "user_quizzes.deleted",
           "user_quizzes.synced",
           "category_states.category_status_id",
           "category_states.number"
   };

   // Attributes.
   @SerializedName("id")
   @Expose
   private int quiz_id;
   @Expose
   private String quiz_name;
   @Expose
   private int category_id;
   /**
    * Starts as an empty array rather than null. It is neither read from the cursor nor put in
    * ContentValues, so it only arrives through JSON or setFlashcardIds.
    */
   @Expose
   private int[] flashcard_ids = new int[0];
   @Expose
   private boolean review_after_finish;

   // Non Attributes.
   private ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
   /**
    * Both stay 0 unless the cursor carries the category_states columns.
    */
   private int category_state_status_id;
   private int category_state_number;

   /**
    * Constructor.
    */
   public UserQuizAsset() {
      // Do nothing.
   }

   /**
    * Constructor.
    *
    * @param cursor data cursor.
    */
   public UserQuizAsset(Cursor cursor) {
      super(cursor);
      // Attributes.
      final int quizIdIndex = cursor.getColumnIndex("quiz_id");
      // The JSON key id maps to quiz_id, so that value is stored in the quiz_id column rather than
      // used as a row id.
      if (quizIdIndex != -1) {
         quiz_id = cursor.getInt(quizIdIndex);
      }
      final int quizNameIndex = cursor.getColumnIndex("quiz_name");
      if (quizNameIndex != -1) {
         quiz_name = cursor.getString(quizNameIndex);
      }
      final int categoryIdIndex = cursor.getColumnIndex("category_id");
      if (categoryIdIndex != -1) {
         category_id = cursor.getInt(categoryIdIndex);
      }
      final int reviewAfterFinishIndex = cursor.getColumnIndex("review_after_finish");
      if (reviewAfterFinishIndex != -1) {
         // Only exactly 1 reads as true; any other stored value gives false.
         review_after_finish = cursor.getInt(reviewAfterFinishIndex) == 1;
      }

      // Category state attributes
      final int statusIdIndex = cursor.getColumnIndex("category_status_id");
      if (statusIdIndex != -1) {
         category_state_status_id = cursor.getInt(statusIdIndex);
      }
      final int numberIndex = cursor.getColumnIndex("number");
      if (numberIndex != -1) {
         category_state_number = cursor.getInt(numberIndex);
      }
   }

   /**
    * Constructor.
    *
    * @param in the in
    */
   public UserQuizAsset(Parcel in) {
      // Reads the base class state, then the quiz fields in the order writeToParcel writes them.
      super(in);
      quiz_id = in.readInt();
      quiz_name = in.readString();
      category_id = in.readInt();
      flashcard_ids = in.createIntArray();
      review_after_finish = in.readByte() != 0;
   }

   @Override
   public Uri getDatabaseUri() {
      return DatabaseContract.UserQuiz.CONTENT_URI;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(quiz_id);
      dest.writeString(quiz_name);
      dest.writeInt(category_id);
      dest.writeIntArray(flashcard_ids);
      dest.writeByte((byte) (review_after_finish ? 1 : 0));
   }

   @Override
   public ContentValues getContentValues() {
      // flashcard_ids, flashcardAssets and the category state fields are not stored in this row.
      final ContentValues values = super.getContentValues();
      values.put("quiz_id", quiz_id);
      values.put("quiz_name", quiz_name);
      values.put("category_id", category_id);
      values.put("review_after_finish", review_after_finish);
      // ContentValues.put replaces an existing key, so if the base values already hold deleted,
      // this sets it from isDeleted().
      values.put("deleted", isDeleted());
      return values;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Creator for Parcelable.
    */
   public static final Parcelable.Creator<UserQuizAsset> CREATOR = new Parcelable.Creator<UserQuizAsset>() {

      @Override
      public UserQuizAsset createFromParcel(Parcel in) {
         return new UserQuizAsset(in);
      }

      @Override
      public UserQuizAsset[] newArray(int size) {
         return new UserQuizAsset[size];
      }

   };

   /**
    * Get quiz id.
    *
    * @return value.
    */
   public int getQuizId() {
      return quiz_id;
   }

   /**
    * Set quiz id.
    *
    * @param quiz_id value.
    */
   public void setQuizId(int quiz_id) {
      this.quiz_id = quiz_id;
   }

   /**
    * Get quiz name.
    *
    * @return value.
    */
   public String getQuizName() {
      return quiz_name;
   }

   /**
    * Set quiz name.
    *
    * @param quiz_name value.
    */
   public void setQuizName(String quiz_name) {
      this.quiz_name = quiz_name;
   }

   /**
    * Get category id.
    *
    * @return value.
    */
   public int getCategoryId() {
      return category_id;
   }

   /**
    * Set category id.
    *
    * @param category_id value.
    */
   public void setCategoryId(int category_id) {
      this.category_id = category_id;
   }

   /**
    * Get flashcard ids.
    *
    * @return value.
    */
   public int[] getFlashcardIds() {
      return flashcard_ids;
   }

   /**
    * Set flashcard ids.
    *
    * @param flashcard_ids value.
    */
   public void setFlashcardIds(int[] flashcard_ids) {
      this.flashcard_ids = flashcard_ids;
   }

   /**
    * Is review after finish.
    *
    * @return status.
    */
   public boolean isReviewAfterFinish() {
      return review_after_finish;
   }

   /**
    * Set review after finish.
    *
    * @param review_after_finish status.
    */
   public void setReviewAfterFinish(boolean review_after_finish) {
      this.review_after_finish = review_after_finish;
   }

   /**
    * Get flashcard assets.
    *
    * @return value.
    */
   public ArrayList<FlashcardAsset> getFlashcardAssets() {
      return flashcardAssets;
   }

   /**
    * Set flashcard assets.
    *
    * @param flashcardAssets value.
    */
   public void setFlashcardAssets(ArrayList<FlashcardAsset> flashcardAssets) {
      this.flashcardAssets = flashcardAssets;
   }

   /**
    * Get category state status_id.
    *
    * @return value.
    */
   public int getCategoryStateStatusId() {
      return category_state_status_id;
   }

   /**
    * Set category state status_id.
    *
    * @param category_state_status_id value.
    */
   public void setCategoryStateStatusId(int category_state_status_id) {
      this.category_state_status_id = category_state_status_id;
   }

   /**
    * Get category state number.
    *
    * @return value.
    */
   public int getCategoryStateNumber() {
      return category_state_number;
   }

   /**
    * Set category state number.
    *
    * @param category_state_number value.
    */
   public void setCategoryStateNumber(int category_state_number) {
      this.category_state_number = category_state_number;
   }
}
