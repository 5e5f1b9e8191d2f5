/*
 * Holds the app-wide settings record and moves it between JSON, database rows and content provider
 * operations. Gson fills the @Expose fields from JSON, and the Cursor constructor fills them from
 * a query built on PROJECTION. getContentValues and the operation builders write the app table
 * columns back, while cross-sells go into their own table in createInsertDatabaseOperations. The
 * theme CSS and purchase order type name come only from joined columns in PROJECTION and are never
 * written back. usesAnswerChoiceLetters has no JSON, cursor, database or parcel path, so only its
 * setter changes it.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "app")
public class AppAsset extends BaseAsset {

    /**
     * Column aliases shared by PROJECTION and the Cursor constructor, so the joined columns can be
     * found under these names in the result.
     */
    public static final String PURCHASE_ORDER_TYPE_NAME = "purchase_order_type_name";
    public static final String THEME_CONTENT_CSS = "theme_content_css";

    /**
     * Reads the app columns plus one column each from the themes and purchase_order_types tables,
     * so any query using it must include those tables; the AS aliases give the joined columns the
     * names the Cursor constructor looks up.
     */
    public static final String[] PROJECTION = {"app.id",
            "app.name",
            "app.product_name",
            "app.product_email",
            "app.product_phone",
            "app.product_website",
            "app.google_play_link",
            "app.facebook_link",
            "app.twitter_link",
            "app.default_trial_duration",
            "app.last_forced_mobile_data_reset_at",
            "app.purchase_order_type_id",
            "app.theme_id",
            "themes.content_css AS " + THEME_CONTENT_CSS,
            "purchase_order_types.name AS " + PURCHASE_ORDER_TYPE_NAME
    };

    @Expose
    private String name;
    @Expose
    private String product_name;
    @Expose
    private String product_email;
    @Expose
    private String product_phone;
    @Expose
    private String product_website;
    @Expose
    private String google_play_link;
    @Expose
    private String facebook_link;
    @Expose
    private String twitter_link;
    @Expose
    private int default_trial_duration;
    /**
     * Has a getter but no setter, so only Gson or the Cursor constructor set it.
     */
    @Expose
    private long last_forced_mobile_data_reset_at;
    /**
     * Not written by getContentValues; each entry becomes its own row in the cross-sells table
     * through createInsertDatabaseOperations.
     */
    @Expose
    private ArrayList<CrossSellAsset> cross_sells;

    /**
     * The JSON key is purchase_order_type, but the value is stored in and read back from the
     * column purchase_order_type_id.
     */
    @Expose
    @SerializedName("purchase_order_type")
    private int purchase_order_type_id;
    @Expose
    private int theme_id;

    private String theme_content_css;
    private String purchase_order_type_name;

    private boolean usesAnswerChoiceLetters;

    public static final Parcelable.Creator<AppAsset> CREATOR = new Parcelable.Creator<AppAsset>() {

        @Override
        public AppAsset createFromParcel(Parcel in) {
            return new AppAsset(in);
        }

        @Override
        public AppAsset[] newArray(int size) {
            return new AppAsset[size];
        }
    };

    public AppAsset() {
        super();
    }

    /**
     * Every column is optional: getColumnIndex returns -1 for a name the cursor lacks, and the
     * field then keeps its default (null for strings, 0 for numbers). A query with a narrower
     * projection therefore still builds an object.
     */
    public AppAsset(Cursor cursor) {
        super(cursor);

        int columnIndex;

        if ((columnIndex = cursor.getColumnIndex("name")) != -1) {
            name = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("product_name")) != -1) {
            product_name = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("product_email")) != -1) {
            product_email = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("product_phone")) != -1) {
            product_phone = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("product_website")) != -1) {
            product_website = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("google_play_link")) != -1) {
            google_play_link = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("facebook_link")) != -1) {
            facebook_link = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("twitter_link")) != -1) {
            twitter_link = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("default_trial_duration")) != -1) {
            default_trial_duration = cursor.getInt(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("last_forced_mobile_data_reset_at")) != -1) {
            last_forced_mobile_data_reset_at = cursor.getLong(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("purchase_order_type_id")) != -1) {
            purchase_order_type_id = cursor.getInt(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("theme_id")) != -1) {
            theme_id = cursor.getInt(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex(THEME_CONTENT_CSS)) != -1) {
            theme_content_css = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex(PURCHASE_ORDER_TYPE_NAME)) != -1) {
            purchase_order_type_name = cursor.getString(columnIndex);
        }
    }

    /**
     * Only what BaseAsset reads from the parcel is restored, and the fields declared in this class
     * keep their defaults.
     */
    public AppAsset(Parcel in) {
        super(in);
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.App.CONTENT_URI;
    }

    /**
     * Builds, in order, the app row insert, a delete of the whole cross-sells table (it has no
     * selection), and then one insert per cross-sell. The delete must come before the inserts, or
     * it would also remove the new rows. With three cross-sells the list holds five operations;
     * with cross_sells null it holds two and leaves the table empty.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        // Replace all stored cross-sells with the current ones
        Uri crossSellsUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.CrossSells.CONTENT_URI);
        operations.add(ContentProviderOperation
                .newDelete(crossSellsUri)
                .build());

        if (cross_sells != null) {
            for (CrossSellAsset crossSellAsset : cross_sells) {
                operations.add(ContentProviderOperation
                        .newInsert(crossSellsUri)
                        .withValues(crossSellAsset.getContentValues())
                        .build());
            }
        }

        return operations;
    }

    /**
     * Removes only the app row whose id matches; stored cross-sells are left in place.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)})
                .build());

        return operations;
    }

    /**
     * Delegates to BaseAsset, so the parcel holds the same values that the Parcel constructor
     * reads back through super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts from BaseAsset's values (the id) and adds the app table's own columns. The joined
     * theme CSS and purchase order type name, cross_sells and usesAnswerChoiceLetters are left
     * out.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("product_name", product_name);
        values.put("product_email", product_email);
        values.put("product_email", product_email);
        values.put("product_phone", product_phone);
        values.put("product_website", product_website);
        values.put("google_play_link", google_play_link);
        values.put("facebook_link", facebook_link);
        values.put("twitter_link", twitter_link);
        values.put("default_trial_duration", default_trial_duration);
        values.put("last_forced_mobile_data_reset_at", last_forced_mobile_data_reset_at);
        values.put("purchase_order_type_id", purchase_order_type_id);
        values.put("theme_id", theme_id);

        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return product_name;
    }

    public void setProductName(String product_name) {
        this.product_name = product_name;
    }

    public String getProductEmail() {
        return product_email;
    }

    public void setProductEmail(String product_email) {
        this.product_email = product_email;
    }

    public String getProductPhone() {
        return product_phone;
    }

    public void setProductPhone(String product_phone) {
        this.product_phone = product_phone;
    }

    public String getProductWebsite() {
        return product_website;
    }

    public void setProductWebsite(String product_website) {
        this.product_website = product_website;
    }

    public String getGooglePlayLink() {
        return google_play_link;
    }

    public void setGooglePlayLink(String google_play_link) {
        this.google_play_link = google_play_link;
    }

    public String getFacebookLink() {
        return facebook_link;
    }

    public void setFacebookLink(String facebook_link) {
        this.facebook_link = facebook_link;
    }

    public String getTwitterLink() {
        return twitter_link;
    }

    public void setTwitterLink(String twitter_link) {
        this.twitter_link = twitter_link;
    }

    public int getDefaultTrialDuration() {
        return default_trial_duration;
    }

    public void setDefaultTrialDuration(int default_trial_duration) {
        this.default_trial_duration = default_trial_duration;
    }

    public long getLastForcedMobileDataResetAt() {
        return last_forced_mobile_data_reset_at;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in the next
     * createInsertDatabaseOperations.
     */
    public ArrayList<CrossSellAsset> getCrossSells() {
        return cross_sells;
    }

    public void setCrossSells(ArrayList<CrossSellAsset> crossSells) {
        this.cross_sells = crossSells;
    }

    public int getPurchaseOrderTypeId() {
        return purchase_order_type_id;
    }

    public void setPurchaseOrderTypeId(int purchaseOrderTypeId) {
        this.purchase_order_type_id = purchaseOrderTypeId;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both return "undefined". For example, a
     * cursor without the aliased column leaves the field null, and this returns "undefined".
     */
    public String getPurchaseOrderTypeName() {
        return TextUtils.isEmpty(this.purchase_order_type_name) ? "undefined" : this.purchase_order_type_name;
    }

    public void setPurchaseOrderTypeName(String purchaseOrderTypeName) {
        this.purchase_order_type_name = purchaseOrderTypeName;
    }

    public int getThemeId() {
        return theme_id;
    }

    public void setThemeId(int themeId) {
        this.theme_id = themeId;
    }

    public String getThemeContentCss() {
        return theme_content_css;
    }

    public void setThemeContentCss(String themeContentCss) {
        this.theme_content_css = themeContentCss;
    }

    public boolean getUsesAnswerChoiceLetters() {
        return usesAnswerChoiceLetters;
    }

    public void setUsesAnswerChoiceLetters(boolean usesAnswerChoiceLetters) {
        this.usesAnswerChoiceLetters = usesAnswerChoiceLetters;
    }
}
