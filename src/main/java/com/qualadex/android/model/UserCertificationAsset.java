package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Locale;

import se.sawano.java.text.AlphanumericComparator;

/**
 * Data asset to represent a user certification.
 */
@Api(path = "user_certifications")
public class UserCertificationAsset extends BaseAsset {
   
   // Joins.
   public static final String[] PROJECTION_JOIN_CERTIFICATIONS = {
      "user_certifications.id",
      "user_certifications.user_id",
      "user_certifications.certification_id",
      "user_certifications.starts_at",
      "user_certifications.paused_at",
      "user_certifications.expires_at",
      "user_certifications.certification_earned_at",
      "user_certifications.credits_earned",
      "user_certifications.cycle_starts_at",
      "user_certifications.cycle_ends_at",
      "user_certifications.next_questions_delivery_date",
      "certifications.name",
      "certifications.category_id",
      "certifications.certificate_number",
      "certifications.maximum_questions",
      "certifications.minimum_credits_required",
      "certifications.questions_per_period",
      "certifications.lock_out_period",
      "certifications.days_in_period",
      "certifications.remedial_delay",
      "certifications.seconds_per_question"
   };
   
   // Non Attributes.
   private CertificationAsset certificationAsset = new CertificationAsset();
   private ArrayList<CertificationFlashcardAsset> availableQuestions = new ArrayList<>();
   private int userCertificationState = 0;
   private int numberOfEarnedCredits = 0;
   private int numberOfAnsweredQuestions = 0;
   
   // Attributes.
   @Expose
   private int certification_id;
   @Expose
   private int user_id;
   /**
    * The JSON key is started_at, while the database column and the cursor read use starts_at.
    * Renaming either side has to keep this mapping.
    */
   @SerializedName("started_at")
   @Expose
   private long starts_at;
   @Expose
   private long paused_at;
   @Expose
   private long expires_at;
   @Expose
   private long certification_earned_at;
   @Expose
   private int credits_earned;
   @Expose
   private long cycle_starts_at;
   @Expose
   private long cycle_ends_at;
   @Expose
   private long next_questions_delivery_date;
   @Expose
   private ArrayList<CertificationFlashcardAsset> questions_delivered;
   
   /**
    * Constructor.
    */
   public UserCertificationAsset() {
      // Do nothing.
   }
   
   /**
    * Constructor.
    *
    * @param cursor data cursor.
    */
   public UserCertificationAsset(Cursor cursor) {
      // Cursor.
      super(cursor);
      
      // Attributes.
      final int certificationIdIndex = cursor.getColumnIndex("certification_id");
      // A missing column leaves its field at the default. After these columns are read, the same
      // cursor row is handed to a new CertificationAsset, which replaces the default empty one.
      if (certificationIdIndex != -1) {
         certification_id = cursor.getInt(certificationIdIndex);
      }
      final int userIdIndex = cursor.getColumnIndex("user_id");
      if (userIdIndex != -1) {
         user_id = cursor.getInt(userIdIndex);
      }
      final int startsAtIndex = cursor.getColumnIndex("starts_at");
      if (startsAtIndex != -1) {
         starts_at = cursor.getLong(startsAtIndex);
      }
      final int pausedAtIndex = cursor.getColumnIndex("paused_at");
      if (pausedAtIndex != -1) {
         paused_at = cursor.getLong(pausedAtIndex);
      }
      final int expiresAtIndex = cursor.getColumnIndex("expires_at");
      if (expiresAtIndex != -1) {
         expires_at = cursor.getLong(expiresAtIndex);
      }
      final int certificationEarnedAtIndex = cursor.getColumnIndex("certification_earned_at");
      if (certificationEarnedAtIndex != -1) {
         certification_earned_at = cursor.getLong(certificationEarnedAtIndex);
      }
      final int creditsEarnedIndex = cursor.getColumnIndex("credits_earned");
      if (creditsEarnedIndex != -1) {
         credits_earned = cursor.getInt(creditsEarnedIndex);
      }
      final int cycleStartsAtIndex = cursor.getColumnIndex("cycle_starts_at");
      if (cycleStartsAtIndex != -1) {
         cycle_starts_at = cursor.getLong(cycleStartsAtIndex);
      }
      final int cycleEndsAtIndex = cursor.getColumnIndex("cycle_ends_at");
      if (cycleEndsAtIndex != -1) {
         cycle_ends_at = cursor.getLong(cycleEndsAtIndex);
      }
      final int nextQuestionsDeliveryDateIndex = cursor.getColumnIndex("next_questions_delivery_date");
      if (nextQuestionsDeliveryDateIndex != -1) {
         next_questions_delivery_date = cursor.getLong(nextQuestionsDeliveryDateIndex);
      }
      
      // Assets.
      certificationAsset = new CertificationAsset(cursor);
   }   
   
   /**
    * Constructor.
    *
    * @param in the parcel.
    */
   public UserCertificationAsset(Parcel in) {
      // Reads back exactly what writeToParcel writes, which is the base class state, the scalar
      // fields of this class and then the certification asset; the question lists come out at
      // their defaults. Anything added to writeToParcel must be read here in the same order.
      super(in);
      certification_id = in.readInt();
      user_id = in.readInt();
      starts_at = in.readLong();
      paused_at = in.readLong();
      expires_at = in.readLong();
      certification_earned_at = in.readLong();
      credits_earned = in.readInt();
      cycle_starts_at = in.readLong();
      cycle_ends_at = in.readLong();
      next_questions_delivery_date = in.readLong();
      userCertificationState = in.readInt();
      numberOfEarnedCredits = in.readInt();
      numberOfAnsweredQuestions = in.readInt();
      certificationAsset = in.readParcelable(CertificationAsset.class.getClassLoader());
   }
   
   /**
    * Creator for Parcelable.
    */
   public static final Parcelable.Creator<UserCertificationAsset> CREATOR = new Parcelable.Creator<UserCertificationAsset>() {
      @Override
      public UserCertificationAsset createFromParcel(Parcel in) {
         return new UserCertificationAsset(in);
      }
      
      @Override
      public UserCertificationAsset[] newArray(int size) {
         return new UserCertificationAsset[size];
      }
   };
   
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(certification_id);
      dest.writeInt(user_id);
      dest.writeLong(starts_at);
      dest.writeLong(paused_at);
      dest.writeLong(expires_at);
      dest.writeLong(certification_earned_at);
      dest.writeInt(credits_earned);
      dest.writeLong(cycle_starts_at);
      dest.writeLong(cycle_ends_at);
      dest.writeLong(next_questions_delivery_date);
      dest.writeInt(userCertificationState);
      dest.writeInt(numberOfEarnedCredits);
      dest.writeInt(numberOfAnsweredQuestions);
      dest.writeParcelable(certificationAsset, flags);
   }
   
   @Override
   public Uri getDatabaseUri() {
      return DatabaseContract.UserCertifications.CONTENT_URI;
   }
   
   @Override
   public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
      final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
      
      // The user certification row goes first, so when the list is applied in order it comes
      // before the rows of its delivered questions. When questions_delivered is null the list
      // holds only this one insert.
      operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                        .withValues(getContentValues())
                        .build());
      
      // Link each delivered question to this user certification before building its operations.
      if (questions_delivered != null) {
         for (CertificationFlashcardAsset questionDelivered : questions_delivered) {
            // Uses this asset's id as it stands, so the id must already be set when this runs.
            // Each question object in the list is changed in place, not copied.
            questionDelivered.setUserCertificationId(id);
            operations.addAll(questionDelivered.createInsertDatabaseOperations());
         }
      }
      return operations;
   }
   
   @Override
   public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
      // Not implemented.
      return null;
   }
   
   @Override
   public ContentValues getContentValues() {
      // questions_delivered and the non-attribute fields are not stored in this row. The delivered
      // questions are written through their own operations in createInsertDatabaseOperations.
      final ContentValues values = super.getContentValues();
      values.put("certification_id", certification_id);
      values.put("user_id", user_id);
      values.put("starts_at", starts_at);
      values.put("paused_at", paused_at);
      values.put("expires_at", expires_at);
      values.put("certification_earned_at", certification_earned_at);
      values.put("credits_earned", credits_earned);
      values.put("cycle_starts_at", cycle_starts_at);
      values.put("cycle_ends_at", cycle_ends_at);
      values.put("next_questions_delivery_date", next_questions_delivery_date);
      return values;
   }
   
   @Override
   public int describeContents() {
      return 0;
   }
   
   /**
    * Get certification id.
    *
    * @return value.
    */
   public int getCertificationId() {
      return certification_id;
   }
   
   /**
    * Set certification id.
    *
    * @param certification_id value.
    */
   public void setCertificationId(int certification_id) {
      this.certification_id = certification_id;
   }
   
   /**
    * Get user id.
    *
    * @return value.
    */
   public int getUserId() {
      return user_id;
   }
   
   /**
    * Set user id.
    *
    * @param user_id value.
    */
   public void setUserId(int user_id) {
      this.user_id = user_id;
   }
   
   /**
    * Get starts at.
    *
    * @return time.
    */
   public long getStartsAt() {
      return starts_at;
   }
   
   /**
    * Set starts at.
    *
    * @param starts_at time.
    */
   public void setStartsAt(long starts_at) {
      this.starts_at = starts_at;
   }
   
   /**
    * Get paused at.
    *
    * @return time.
    */
   public long getPausedAt() {
      return paused_at;
   }
   
   /**
    * Set paused at.
    *
    * @param paused_at time.
    */
   public void setPausedAt(long paused_at) {
      this.paused_at = paused_at;
   }
   
   /**
    * Get expires at.
    *
    * @return time.
    */
   public long getExpiresAt() {
      return expires_at;
   }
   
   /**
    * Set expires at.
    *
    * @param expires_at time.
    */
   public void setExpiresAt(long expires_at) {
      this.expires_at = expires_at;
   }
   
   /**
    * Get certification earned at.
    *
    * @return time.
    */
   public long getCertificationEarnedAt() {
      return certification_earned_at;
   }
   
   /**
    * Set certification earned at.
    *
    * @param certification_earned_at time.
    */
   public void setCertificationEarnedAt(long certification_earned_at) {
      this.certification_earned_at = certification_earned_at;
   }
   
   /**
    * Get credits earned.
    *
    * @return value.
    */
   public int getCreditsEarned() {
      return credits_earned;
   }
   
   /**
    * Set credits earned.
    *
    * @param credits_earned value.
    */
   public void setCreditsEarned(int credits_earned) {
      this.credits_earned = credits_earned;
   }

   /**
    * Get cycle starts at.
    *
    * @return time.
    */
   public long getCycleStartsAt() {
      return cycle_starts_at;
   }

   /**
    * Set cycle starts at.
    *
    * @param cycle_starts_at time.
    */
   public void setCycleStartsAt(long cycle_starts_at) {
      this.cycle_starts_at = cycle_starts_at;
   }

   /**
    * Get cycle ends at.
    *
    * @return time.
    */
   public long getCycleEndsAt() {
      return cycle_ends_at;
   }

   /**
    * Set cycle ends at.
    *
    * @param cycle_ends_at time.
    */
   public void setCycleEndsAt(long cycle_ends_at) {
      this.cycle_ends_at = cycle_ends_at;
   }

   /**
    * Get next questions delivery date.
    *
    * @return date.
    */
   public long getNextQuestionsDeliveryDate() {
      return next_questions_delivery_date;
   }

   /**
    * Set next questions delivery date.
    *
    * @param next_questions_delivery_date date.
    */
   public void setNextQuestionsDeliveryDate(long next_questions_delivery_date) {
      this.next_questions_delivery_date = next_questions_delivery_date;
   }

   /**
    * Get questions delivered.
    *
    * @return list.
    */
   public ArrayList<CertificationFlashcardAsset> getQuestionsDelivered() {
      return questions_delivered;
   }

   /**
    * Set questions delivered.
    *
    * @param questions_delivered list.
    */
   public void setQuestionsDelivered(ArrayList<CertificationFlashcardAsset> questions_delivered) {
      this.questions_delivered = questions_delivered;
   }
   
   /**
    * Get certification asset.
    *
    * @return value.
    */
   @NonNull
   public CertificationAsset getCertificationAsset() {
      return certificationAsset;
   }
   
   /**
    * Set certification asset.
    *
    * @param certificationAsset value.
    */
   public void setCertificationAsset(@NonNull CertificationAsset certificationAsset) {
      this.certificationAsset = certificationAsset;
   }
   
   /**
    * Get user certification state.
    *
    * @return value.
    */
   public int getUserCertificationState() {
      return userCertificationState;
   }
   
   /**
    * Set user certification state.
    *
    * @param userCertificationState value.
    */
   public void setUserCertificationState(int userCertificationState) {
      this.userCertificationState = userCertificationState;
   }
   
   /**
    * Get number of earned credits.
    *
    * @return value.
    */
   public int getNumberOfEarnedCredits() {
      return numberOfEarnedCredits;
   }
   
   /**
    * Set number of earned credits.
    *
    * @param numberOfEarnedCredits value.
    */
   public void setNumberOfEarnedCredits(int numberOfEarnedCredits) {
      this.numberOfEarnedCredits = numberOfEarnedCredits;
   }
   
   /**
    * Get number of answered questions.
    *
    * @return value.
    */
   public int getNumberOfAnsweredQuestions() {
      return numberOfAnsweredQuestions;
   }
   
   /**
    * Set number of answered questions.
    *
    * @param numberOfAnsweredQuestions value.
    */
   public void setNumberOfAnsweredQuestions(int numberOfAnsweredQuestions) {
      this.numberOfAnsweredQuestions = numberOfAnsweredQuestions;
   }
   
   /**
    * Get available questions.
    *
    * @return value.
    */
   public ArrayList<CertificationFlashcardAsset> getAvailableQuestions() {
      return availableQuestions;
   }
   
   /**
    * Set available questions.
    *
    * @param availableQuestions value.
    */
   public void setAvailableQuestions(ArrayList<CertificationFlashcardAsset> availableQuestions) {
      this.availableQuestions = availableQuestions;
   }
   
   @Override
   public int compareTo(@NonNull Object another) {
      // Two user certifications sort by their certification's display name in alphanumeric order
      // for the device locale. A name containing 2 therefore comes before one containing 10, where
      // plain string order would put 10 first. Any other object falls back to the base comparison.
      if (another instanceof UserCertificationAsset) {
         // An instance not built from a cursor still holds the default empty CertificationAsset
         // here, so its display name is whatever that empty asset gives.
         final CertificationAsset certificationAsset = getCertificationAsset();
         final CertificationAsset otherCertificationAsset = ((UserCertificationAsset) another).getCertificationAsset();
         // A new comparator is built on every call, so sorting a list creates one per comparison.
         final AlphanumericComparator alphanumericComparator = new AlphanumericComparator(Locale.getDefault());
         return alphanumericComparator.compare(certificationAsset.getDisplayName(), otherCertificationAsset.getDisplayName());
      } else {
         return super.compareTo(another);
      }
   }
}
