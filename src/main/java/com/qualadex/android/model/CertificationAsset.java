/*
 * Models a certification with its name, number, category id, question and period limits, and HTML
 * description, and converts it between a Cursor, Gson JSON through @Expose, a Parcel and
 * ContentValues. The insert operation writes every column from getContentValues. The delete
 * operations remove the certification row and then the user certification rows that point at it.
 * Display names join the certificate number and the name, either as plain text or with the number
 * in bold HTML for Spanned text, and compareTo orders certifications by the plain form. Parcel
 * reads must follow writeToParcel's order.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Locale;

import se.sawano.java.text.AlphanumericComparator;

@Api(path = "certifications")
@AssetType(type = "Certification")
public class CertificationAsset extends BaseAsset {

    @Expose
    private String name;

    @Expose
    private int category_id;

    @Expose
    private String certificate_number;

    @Expose
    private int maximum_questions;

    @Expose
    private int minimum_credits_required;

    @Expose
    private int questions_per_period;

    @Expose
    private int lock_out_period;

    @Expose
    private int days_in_period;

    @Expose
    private int remedial_delay;

    /**
     * Kept as an HTML string; this class stores and returns it but never renders it.
     */
    @Expose
    private String description_html;

    @Expose
    private int seconds_per_question;

    public CertificationAsset() {
    }

    /**
     * Each column is read only when the cursor includes it. An absent int column stays 0 and an
     * absent string stays null, so a partial projection gives a partly filled object.
     */
    public CertificationAsset(Cursor cursor) {
        super(cursor);

        int index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("category_id");
        if (index != -1) {
            category_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("certificate_number");
        if (index != -1) {
            certificate_number = cursor.getString(index);
        }
        index = cursor.getColumnIndex("maximum_questions");
        if (index != -1) {
            maximum_questions = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("minimum_credits_required");
        if (index != -1) {
            minimum_credits_required = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("questions_per_period");
        if (index != -1) {
            questions_per_period = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("lock_out_period");
        if (index != -1) {
            lock_out_period = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("days_in_period");
        if (index != -1) {
            days_in_period = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("remedial_delay");
        if (index != -1) {
            remedial_delay = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("description_html");
        if (index != -1) {
            description_html = cursor.getString(index);
        }
        index = cursor.getColumnIndex("seconds_per_question");
        if (index != -1) {
            seconds_per_question = cursor.getInt(index);
        }
    }

    /**
     * This constructor is used by {@link #CREATOR}.
     *
     * @param parcel The parcel to copy values from.
     */
    public CertificationAsset(Parcel parcel) {
        // Order is base fields, then seconds per question, then name, then certificate number,
        // matching writeToParcel exactly.
        super(parcel);

        this.seconds_per_question = parcel.readInt();
        this.name = parcel.readString();
        this.certificate_number = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; any change must be made on both
        // sides.
        super.writeToParcel(dest, flags);

        dest.writeInt(this.seconds_per_question);
        dest.writeString(this.name);
        dest.writeString(this.certificate_number);
    }
    /**
     * Included for {@link Parcelable} Java Doc.
     */
    public static final Creator<CertificationAsset> CREATOR = new Creator<CertificationAsset>() {
        @Override
        public CertificationAsset createFromParcel(Parcel parcel) {
            return new CertificationAsset(parcel);
        }

        @Override
        public CertificationAsset[] newArray(int size) {
            return new CertificationAsset[size];
        }
    };

    /**
     * @return The content {@link Uri} for this asset.
     */
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Certifications.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();


        // A single insert on the certifications URI, marked as a sync adapter call, with all
        // columns from getContentValues.
        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    /**
     * Returns two deletes in list order. The first removes the certification through its item URI
     * built from the id. The second removes every user certification row whose certification_id
     * equals that id, so no user certification is left pointing at the removed certification.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Certifications
        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Certifications.buildCertificationUri(String.valueOf(id))))
                .build());

        // Uses a selection instead of an item URI because many user certification rows can share
        // one certification_id.
        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.UserCertifications.CONTENT_URI))
                .withSelection("certification_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // Adds the eleven own columns on top of the base values. Int fields are always written, so
        // an unset number is stored as 0 rather than null.
        ContentValues cv = super.getContentValues();

        cv.put("name", this.name);
        cv.put("category_id", this.category_id);
        cv.put("certificate_number", this.certificate_number);
        cv.put("maximum_questions", this.maximum_questions);
        cv.put("minimum_credits_required", this.minimum_credits_required);
        cv.put("questions_per_period", this.questions_per_period);
        cv.put("lock_out_period", this.lock_out_period);
        cv.put("days_in_period", this.days_in_period);
        cv.put("remedial_delay", this.remedial_delay);
        cv.put("description_html", this.description_html);
        cv.put("seconds_per_question", this.seconds_per_question);

        return cv;
    }

    //**********************************************************************************************
    //* Accessors
    //**********************************************************************************************

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public String getCertificateNumber() {
        return certificate_number;
    }

    public void setCertificateNumber(String certificate_number) {
        this.certificate_number = certificate_number;
    }

    public int getMaximumQuestions() {
        return maximum_questions;
    }

    public void setMaximumQuestions(int maximum_questions) {
        this.maximum_questions = maximum_questions;
    }

    public int getMinimumCreditsRequired() {
        return minimum_credits_required;
    }

    public void setMinimumCreditsRequired(int minimum_credits_required) {
        this.minimum_credits_required = minimum_credits_required;
    }

    public int getQuestionsPerPeriod() {
        return questions_per_period;
    }

    public void setQuestionsPerPeriod(int questions_per_period) {
        this.questions_per_period = questions_per_period;
    }

    public int getLockOutPeriod() {
        return lock_out_period;
    }

    public void setLockOutPeriod(int lock_out_period) {
        this.lock_out_period = lock_out_period;
    }

    public int getDaysInPeriod() {
        return days_in_period;
    }

    public void setDaysInPeriod(int days_in_period) {
        this.days_in_period = days_in_period;
    }

    public int getRemedialDelay() {
        return remedial_delay;
    }

    public void setRemedialDelay(int remedial_delay) {
        this.remedial_delay = remedial_delay;
    }

    public String getDescriptionHtml() {
        return description_html;
    }

    public void setDescriptionHtml(String description_html) {
        this.description_html = description_html;
    }

    public int getSecondsPerQuestion() {
        return seconds_per_question;
    }

    public void setSecondsPerQuestion(int seconds_per_question) {
        this.seconds_per_question = seconds_per_question;
    }

    /**
     * Passes the bold-number form to Html.fromHtml. For example, number "X1" and name "Basics"
     * give "X1 Basics" with "X1" in bold.
     */
    public Spanned getDisplayNameAsSpanned() {
        return Html.fromHtml(getDisplayName(true));
    }

    /**
     * Plain form with no markup, which compareTo also uses; for example, "X1 Basics".
     */
    public String getDisplayName() {
        return getDisplayName(false);
    }

    /**
     * Null and empty strings both count as empty. With a number, the result is the number, a space
     * only if the name is non-empty, then the name: "X1" with "Basics" gives "X1 Basics", and "X1"
     * with no name gives "X1". Without a number, the name alone is returned, or "" if both are
     * empty.
     */
    private String getDisplayName(boolean formatted) {
        final boolean certificateNumberEmpty = TextUtils.isEmpty(certificate_number);
        final boolean nameEmpty = TextUtils.isEmpty(name);

        String certificateNumber = certificateNumberEmpty ? "" : certificate_number;
        String certificationName = nameEmpty ? "" : name;

        // If the number is empty, the tags wrap an empty string, but that value is never used
        // because the branch below returns only the name.
        if (formatted) {
            certificateNumber = "<strong>" + certificateNumber + "</strong>";
        }

        if (!certificateNumberEmpty) {
            return certificateNumber + (nameEmpty ? "" : " ") + certificationName;
        } else {
            return certificationName;
        }
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Two certifications compare by plain display name, using an AlphanumericComparator for
        // the device's default locale that is built anew on each call. Any other object falls back
        // to the base ordering.
        if (another instanceof CertificationAsset) {
            // Sort by display name.
            AlphanumericComparator comparator = new AlphanumericComparator(Locale.getDefault());
            return comparator.compare(getDisplayName(), ((CertificationAsset) another).getDisplayName());
        } else {
            return super.compareTo(another);

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
