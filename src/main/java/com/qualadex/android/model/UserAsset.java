/*
 * Holds one user's profile and account flags, and moves them between an Android cursor row, a
 * ContentValues map and a JSON string read by Gson. The cursor constructor and getContentValues
 * use the same column names, and Gson only binds fields marked @Expose. The password field sits
 * outside all three paths and lives only in memory through its setter, yet it still counts toward
 * equals and hashCode. Columns missing from a cursor, or keys missing from JSON, leave a field at
 * its Java default.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

/**
 * Data asset to represent a user.
 */
@Api(path = "user")
public class UserAsset extends Asset {
   
   // Attributes.
   @Expose
   private int id;
   @Expose
   private String email;
   @Expose
   private String first_name;
   @Expose
   private String last_name;
   @Expose
   private String authentication_token;
   
   // Excluded attribute.
   private String password;
   
   // Attributes.
   @Expose
   private String reset_password_token;
   @Expose
   private int longest_streak;
   /**
    * Read with getLong and hashed by folding its two 32-bit halves, so the full 64-bit value
    * counts.
    */
   @Expose
   private long last_reset_at;
   /**
    * Stored as an integer column; the cursor constructor treats only the value 1 as true.
    */
   @Expose
   private boolean tester;
   @Expose
   private boolean previewer;
   @Expose
   private int sign_in_count;
   @Expose
   private boolean ab_test_opt_out;
   
   /**
    * Constructor.
    */
   public UserAsset() {
      // Do nothing.
   }
   
   /**
    * Constructor.
    *
    * @param cursor data cursor.
    */
   public UserAsset(Cursor cursor) {
      // Attributes.
      final int idIndex = cursor.getColumnIndex("id");
      // getColumnIndex returns -1 when the cursor's projection lacks the column, so a partial
      // projection leaves the field at 0, false or null instead of throwing.
      if (idIndex != -1) {
         id = cursor.getInt(idIndex);
      }
      final int emailIndex = cursor.getColumnIndex("email");
      if (emailIndex != -1) {
         email = cursor.getString(emailIndex);
      }
      final int firstNameIndex = cursor.getColumnIndex("first_name");
      if (firstNameIndex != -1) {
         first_name = cursor.getString(firstNameIndex);
      }
      final int lastNameIndex = cursor.getColumnIndex("last_name");
      if (lastNameIndex != -1) {
         last_name = cursor.getString(lastNameIndex);
      }
      final int authenticationTokenIndex = cursor.getColumnIndex("authentication_token");
      if (authenticationTokenIndex != -1) {
         authentication_token = cursor.getString(authenticationTokenIndex);
      }
      final int resetPasswordTokenIndex = cursor.getColumnIndex("reset_password_token");
      if (resetPasswordTokenIndex != -1) {
         reset_password_token = cursor.getString(resetPasswordTokenIndex);
      }
      final int longestStreakIndex = cursor.getColumnIndex("longest_streak");
      if (longestStreakIndex != -1) {
         longest_streak = cursor.getInt(longestStreakIndex);
      }
      final int lastResetAtIndex = cursor.getColumnIndex("last_reset_at");
      if (lastResetAtIndex != -1) {
         last_reset_at = cursor.getLong(lastResetAtIndex);
      }
      final int testerIndex = cursor.getColumnIndex("tester");
      if (testerIndex != -1) {
         // Only an exact 1 maps to true; a stored 0, 2 or -1 all read as false.
         tester = cursor.getInt(testerIndex) == 1;
      }
      final int previewerIndex = cursor.getColumnIndex("previewer");
      if (previewerIndex != -1) {
         previewer = cursor.getInt(previewerIndex) == 1;
      }
      final int signInCountIndex = cursor.getColumnIndex("sign_in_count");
      if (signInCountIndex != -1) {
         sign_in_count = cursor.getInt(signInCountIndex);
      }
      final int abTestOptOutIndex = cursor.getColumnIndex("ab_test_opt_out");
      if (abTestOptOutIndex != -1) {
         ab_test_opt_out = cursor.getInt(abTestOptOutIndex) == 1;
      }
   }
   
   /**
    * Get user data.
    *
    * @return content values.
    */
   public ContentValues getContentValues() {
      // Each key matches a column name the cursor constructor looks up, so these values are the
      // ones it reads back; password is never put here and so is never persisted through this map.
      ContentValues values = new ContentValues();
      values.put("id", id);
      // Null strings are put as null entries rather than left out, so an update built from these
      // values also clears the column.
      values.put("email", email);
      values.put("first_name", first_name);
      values.put("last_name", last_name);
      values.put("authentication_token", authentication_token);
      values.put("reset_password_token", reset_password_token);
      values.put("longest_streak", longest_streak);
      values.put("last_reset_at", last_reset_at);
      values.put("tester", tester);
      values.put("previewer", previewer);
      values.put("sign_in_count", sign_in_count);
      values.put("ab_test_opt_out", ab_test_opt_out);
      return values;
   }
   
   @Override
   public int describeContents() {
      // Zero declares that the flattened form holds no file descriptors.
      return 0;
   }
   
   @Override
   public void writeToParcel(Parcel dest, int flags) { }
   
   /**
    * Constructor.
    *
    * @param in the in
    */
   protected UserAsset(Parcel in) {
      // Nothing is read from the parcel.
   }
   
   /**
    * Creator for Parcelable.
    */
   public static final Parcelable.Creator<UserAsset> CREATOR =
      new Parcelable.Creator<UserAsset>() {
         @Override
         public UserAsset createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads nothing from the source.
            return new UserAsset(source);
         }
         
         @Override
         public UserAsset[] newArray(int size) {
            return new UserAsset[size];
         }
      };
   
   /**
    * Get id.
    *
    * @return value.
    */
   public int getId() {
      return id;
   }
   
   /**
    * Set id.
    *
    * @param id value.
    */
   public void setId(int id) {
      this.id = id;
   }
   
   /**
    * Get email.
    *
    * @return value.
    */
   public String getEmail() {
      return email;
   }
   
   /**
    * Set email.
    *
    * @param email value.
    */
   public void setEmail(String email) {
      this.email = email;
   }
   
   /**
    * Get first name.
    *
    * @return value.
    */
   public String getFirstName() {
      return first_name;
   }
   
   /**
    * Set first name.
    *
    * @param first_name value.
    */
   public void setFirstName(String first_name) {
      this.first_name = first_name;
   }
   
   /**
    * Get last name.
    *
    * @return value.
    */
   public String getLastName() {
      return last_name;
   }
   
   /**
    * Set last name.
    *
    * @param last_name value.
    */
   public void setLastName(String last_name) {
      this.last_name = last_name;
   }
   
   /**
    * Get authentication token.
    *
    * @return value.
    */
   public String getAuthenticationToken() {
      return authentication_token;
   }
   
   /**
    * Set authentication token.
    *
    * @param authentication_token value.
    */
   public void setAuthenticationToken(String authentication_token) {
      this.authentication_token = authentication_token;
   }
   
   /**
    * Get reset password token.
    *
    * @return value.
    */
   public String getResetPasswordToken() {
      return reset_password_token;
   }
   
   /**
    * Set reset password token.
    *
    * @param reset_password_token value.
    */
   public void setResetPasswordToken(String reset_password_token) {
      this.reset_password_token = reset_password_token;
   }
   
   /**
    * Get longest streak.
    *
    * @return value.
    */
   public int getLongestStreak() {
      return longest_streak;
   }
   
   /**
    * Set longest streak.
    *
    * @param longest_streak value.
    */
   public void setLongestStreak(int longest_streak) {
      this.longest_streak = longest_streak;
   }
   
   /**
    * Get last reset at.
    *
    * @return time.
    */
   public long getLastResetAt() {
      return last_reset_at;
   }
   
   /**
    * Set the last reset at.
    *
    * @param last_reset_at value.
    */
   public void setLastResetAt(long last_reset_at) {
      this.last_reset_at = last_reset_at;
   }
   
   /**
    * Is tester.
    *
    * @return status.
    */
   public boolean isTester() {
      return tester;
   }
   
   /**
    * Set tester.
    *
    * @param tester status.
    */
   public void setTester(boolean tester) {
      this.tester = tester;
   }
   
   /**
    * Is previewer.
    *
    * @return status.
    */
   public boolean isPreviewer() {
      return previewer;
   }
   
   /**
    * Set previewer.
    *
    * @param previewer status.
    */
   public void setPreviewer(boolean previewer) {
      this.previewer = previewer;
   }
   
   /**
    * Get sign in count.
    *
    * @return value.
    */
   public int getSignInCount() {
      return sign_in_count;
   }
   
   /**
    * Set sign in count.
    *
    * @param sign_in_count value.
    */
   public void setSignInCount(int sign_in_count) {
      this.sign_in_count = sign_in_count;
   }
   
   /**
    * Is ab test opt out.
    *
    * @return status.
    */
   public boolean isABTestOptOut() {
      return ab_test_opt_out;
   }
   
   /**
    * Set ab test opt out.
    *
    * @param ab_test_opt_out status.
    */
   public void setABTestOptOut(boolean ab_test_opt_out) {
      this.ab_test_opt_out = ab_test_opt_out;
   }
   
   /**
    * Get password.
    *
    * @return value.
    */
   public String getPassword() {
      // Returns only what setPassword stored on this instance; the cursor constructor, fromJson
      // and getContentValues never set or copy this field.
      return password;
   }
   
   /**
    * Set password.
    *
    * @param password value.
    */
   public void setPassword(String password) {
      this.password = password;
   }
   
   @Override
   public boolean equals(Object o) {
      // Identity shortcut, which also makes an object equal to itself when its strings are null.
      if (this == o) {
         return true;
      }
      // Compares runtime classes rather than using instanceof, so an instance of a subclass never
      // equals a plain UserAsset, and equals stays symmetric.
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      
      UserAsset userAsset = (UserAsset) o;
      
      // The primitive fields are checked first, which is cheap; the order of checks does not
      // change the result, only how early a mismatch returns.
      if (id != userAsset.id) {
         return false;
      }
      if (longest_streak != userAsset.longest_streak) {
         return false;
      }
      if (last_reset_at != userAsset.last_reset_at) {
         return false;
      }
      if (tester != userAsset.tester) {
         return false;
      }
      if (previewer != userAsset.previewer) {
         return false;
      }
      if (sign_in_count != userAsset.sign_in_count) {
         return false;
      }
      if (ab_test_opt_out != userAsset.ab_test_opt_out) {
         return false;
      }
      // Null-safe string test: two nulls count as equal, while null against a non-null value
      // counts as different.
      if (email != null ? !email.equals(userAsset.email) : userAsset.email != null) {
         return false;
      }
      if (first_name != null ? !first_name.equals(userAsset.first_name) : userAsset.first_name != null) {
         return false;
      }
      if (last_name != null ? !last_name.equals(userAsset.last_name) : userAsset.last_name != null) {
         return false;
      }
      if (authentication_token != null ? !authentication_token.equals(userAsset.authentication_token) : userAsset.authentication_token != null) {
         return false;
      }
      if (reset_password_token != null ? !reset_password_token.equals(userAsset.reset_password_token) : userAsset.reset_password_token != null) {
         return false;
      }
      // Password takes part in equality even though it is never loaded or stored, so a user read
      // from a cursor differs from the same user after setPassword with a non-null value.
      return password != null ? password.equals(userAsset.password) : userAsset.password == null;
      
   }
   
   @Override
   public int hashCode() {
      // Hashes exactly the fields equals compares, so equal objects always produce equal hashes;
      // seeding with id and multiplying by 31 before each field makes the result depend on field
      // order.
      int result = id;
      result = 31 * result + (email != null ? email.hashCode() : 0);
      result = 31 * result + (first_name != null ? first_name.hashCode() : 0);
      result = 31 * result + (last_name != null ? last_name.hashCode() : 0);
      result = 31 * result + (authentication_token != null ? authentication_token.hashCode() : 0);
      result = 31 * result + (reset_password_token != null ? reset_password_token.hashCode() : 0);
      result = 31 * result + longest_streak;
      // Folds the long into an int by XOR-ing its high and low halves; for example, 0x100000002
      // shifted right by 32 is 1, XOR gives 0x100000003, and the cast keeps 3.
      result = 31 * result + (int) (last_reset_at ^ (last_reset_at >>> 32));
      // A boolean adds 1 when true and 0 when false, so a true tester and a true previewer shift
      // the hash differently only through their position in the 31-multiplier chain.
      result = 31 * result + (tester ? 1 : 0);
      result = 31 * result + (previewer ? 1 : 0);
      result = 31 * result + sign_in_count;
      result = 31 * result + (ab_test_opt_out ? 1 : 0);
      result = 31 * result + (password != null ? password.hashCode() : 0);
      // Intermediate overflow wraps silently under int arithmetic, which is harmless for a hash.
      return result;
   }
   
   /**
    * Creates a UserAsset from a serialized JSON string.
    *
    * @param json serialized json string
    * @return a user asset if deserialized, null otherwise
    */
   @Nullable
   public static UserAsset fromJson(final String json) {
      // Builds a fresh Gson on each call, so only @Expose fields are bound and a password key in
      // the JSON is ignored; null input yields null, malformed JSON throws Gson's syntax
      // exception, and keys absent from the JSON leave their fields at defaults.
      return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, UserAsset.class);
   }
}
