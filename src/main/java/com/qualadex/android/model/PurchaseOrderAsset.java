/*
 * Models a purchase order for a content-provider database and for its exposed JSON fields. It
 * moves the data between Cursor rows, ContentValues, batches of ContentProviderOperations and
 * Parcels. A Cursor built from one of the projections, or the exposed fields, supply the data.
 * getContentValues and createInsertDatabaseOperations then write the scalar columns, plus one link
 * row for each category, navigation item and attachment id. Deletion removes the row, its category
 * links and its navigation item links, all matched by id. Every constructor starts the id arrays
 * and the navigation item list empty, and parceling carries only the base data and the name.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.billing.BillingProductInfo;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Extends BaseAsset; the constructors, getContentValues and writeToParcel below each call the
 * BaseAsset version first and then add this class's fields.
 */
@Api(path = "purchase_orders/all")
@AssetType(type = "PurchaseOrder")
public class PurchaseOrderAsset extends BaseAsset {
    //region CUSTOM FIELDS
    public static final String PURCHASE_ORDER_TYPE_NAME = "purchase_order_type_name";
    //endregion

    //region PROJECTIONS
    public static final String PROJECTION[] = {
            "purchase_orders.id",
            "purchase_orders.app_id",
            "purchase_orders.name",
            "purchase_orders.description",
            "purchase_orders.google_product_id",
            "purchase_orders.sort_order",
            "purchase_orders.tagline",
            "purchase_orders.background_color_red",
            "purchase_orders.background_color_green",
            "purchase_orders.background_color_blue",
            "purchase_orders.background_color_alpha",
            "purchase_orders.number_of_questions",
            "purchase_orders.number_of_quizzes",
            "purchase_orders.purchase_order_type_id",
            "purchase_orders.parent_id",
            "purchase_orders.is_free",
            "purchase_orders.tagline_html",
            "purchase_orders.description_html",
            "purchase_orders.upgrade_image_url",
            "purchase_order_types.id",
            "purchase_order_types.name"
    };

    /**
     * The same 21 columns as PROJECTION, in the same order, followed by the purchase_receipts
     * columns, for queries that also join a receipt; this class's Cursor constructor reads none of
     * the receipt columns.
     */
    public static final String PROJECTION_JOIN_RECEIPT[] = {
            "purchase_orders.id",
            "purchase_orders.app_id",
            "purchase_orders.name",
            "purchase_orders.description",
            "purchase_orders.google_product_id",
            "purchase_orders.sort_order",
            "purchase_orders.tagline",
            "purchase_orders.background_color_red",
            "purchase_orders.background_color_green",
            "purchase_orders.background_color_blue",
            "purchase_orders.background_color_alpha",
            "purchase_orders.number_of_questions",
            "purchase_orders.number_of_quizzes",
            "purchase_orders.purchase_order_type_id",
            "purchase_orders.parent_id",
            "purchase_orders.is_free",
            "purchase_orders.tagline_html",
            "purchase_orders.description_html",
            "purchase_orders.upgrade_image_url",
            "purchase_order_types.id",
            "purchase_order_types.name",
            "purchase_receipts._id",
            "purchase_receipts.purchase_order_id",
            "purchase_receipts.platform",
            "purchase_receipts.platform_receipt",
            "purchase_receipts.payment_method",
            "purchase_receipts.purchased_price",
            "purchase_receipts.purchased_currency",
            "purchase_receipts.purchased_at",
            "purchase_receipts.mobile_created_at",
            "purchase_receipts.user_id",
            "purchase_receipts.synced",
            "purchase_receipts.trial_mode",
            "purchase_receipts.starts_at",
            "purchase_receipts.expires_at"
    };

    /**
     * Single-column projection of category ids from the purchase order/category link table, passed
     * through the helper's distinct formatting.
     */
    public static final String PROJECTION_CATEGORY_ID_DISTINCT[] = {
            DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_categories.category_id")
    };

    /**
     * Single-column projection of navigation item ids from the navigation item link table, with
     * the same distinct formatting.
     */
    public static final String PROJECTION_NAVIGATION_ITEM_ID_DISTINCT[] = {
            DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_navigation_items.navigation_item_id")
    };

    /**
     * Single-column projection of attachment ids from the attachment link table, with the same
     * distinct formatting.
     */
    public static final String PROJECTION_ATTACHMENT_ID_DISTINCT[] = {
            DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_attachments.attachment_id")
    };

    /**
     * Single-column projection of monograph ids, with the same distinct formatting, for queries
     * that reach the monographs table.
     */
    public static final String PROJECTION_MONOGRAPH_ID_DISTINCT[] = {
            DatabaseContractHelper.formatQueryDistinctParameter("monographs.id")
    };
    //endregion

    //region ATTRIBUTES
    @Expose
    private int app_id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private String google_product_id;
    /**
     * Sort position, stored in the sort_order column; compareTo ranks larger values first.
     */
    @Expose
    private int order;
    @Expose
    private String tagline;
    @Expose
    private int background_color_red;
    @Expose
    private int background_color_green;
    @Expose
    private int background_color_blue;
    /**
     * Alpha is a float, while the three colour channels are ints; the Cursor constructor reads it
     * with getFloat.
     */
    @Expose
    private float background_color_alpha;
    @Expose
    private int number_of_questions;
    @Expose
    private int number_of_quizzes;
    @Expose
    private int purchase_order_type_id;
    @Expose
    private int parent_id;
    /**
     * Written to ContentValues as a boolean and read back from the Cursor as an int compared with
     * 1.
     */
    @Expose
    private boolean is_free;
    @Expose
    private String tagline_html;
    @Expose
    private String description_html;
    @Expose
    private String upgrade_image_url;

    /**
     * None of these three id arrays is read from a Cursor or a Parcel or written by
     * getContentValues; each id becomes its own link-row insert in createInsertDatabaseOperations.
     */
    @Expose
    private int[] category_ids;   // Needed when deserializing purchase orders from json.

    @Expose
    private int[] navigation_item_ids;

    @Expose
    private int[] attachment_ids;

    /**
     * Not read from a Cursor or a Parcel and not written to the database; only the getter and
     * setter touch it.
     */
    private ArrayList<NavigationItemAsset> navigationItems;

    /**
     * Each constructor replaces it with a new BillingProductInfo, so it is non-null until a setter
     * passes null.
     */
    private BillingProductInfo billingProductInfo;

    /**
     * No constructor sets it, so it stays null until setPurchaseReceipt is called.
     */
    private PurchaseReceiptAsset purchase_receipt;

    /**
     * Filled only from the PURCHASE_ORDER_TYPE_NAME column or the setter; getContentValues does
     * not write it.
     */
    private String purchase_order_type_name;
    //endregion

    //region LIFECYCLE
    public PurchaseOrderAsset() {
        super();

        // The arrays start empty so the insert loops run zero times instead of iterating over
        // null; the other two constructors repeat this setup.
        category_ids = new int[0];
        navigation_item_ids = new int[0];
        attachment_ids = new int[0];
        navigationItems = new ArrayList<>();
        this.billingProductInfo = new BillingProductInfo();
    }

    /**
     * Each column is read only if the Cursor has it, because getColumnIndex returns -1 for a
     * missing column. A missing column leaves its field at the Java default (0, 0f, false or
     * null), so narrower or joined projections can still build an instance.
     */
    public PurchaseOrderAsset(Cursor cursor) {
        super(cursor);

        category_ids = new int[0];
        navigation_item_ids = new int[0];
        attachment_ids = new int[0];
        navigationItems = new ArrayList<>();
        this.billingProductInfo = new BillingProductInfo();

        int columnIndex;

        columnIndex = cursor.getColumnIndex("app_id");
        if(columnIndex != -1) {
            app_id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("name");
        if(columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("description");
        if(columnIndex != -1) {
            description = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("google_product_id");
        if(columnIndex != -1) {
            google_product_id = cursor.getString(columnIndex);
        }

        // The table column is sort_order, but it fills the field named order.
        columnIndex = cursor.getColumnIndex("sort_order");
        if(columnIndex != -1) {
            order = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("tagline");
        if(columnIndex != -1) {
            tagline = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("background_color_red");
        if(columnIndex != -1) {
            background_color_red = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("background_color_green");
        if(columnIndex != -1) {
            background_color_green = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("background_color_blue");
        if(columnIndex != -1) {
            background_color_blue = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("background_color_alpha");
        if(columnIndex != -1) {
            background_color_alpha = cursor.getFloat(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("number_of_questions");
        if(columnIndex != -1) {
            number_of_questions = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("number_of_quizzes");
        if(columnIndex != -1) {
            number_of_quizzes = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("purchase_order_type_id");
        if(columnIndex != -1) {
            purchase_order_type_id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("parent_id");
        if(columnIndex != -1) {
            parent_id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("is_free");
        if(columnIndex != -1) {
            // Only a stored 1 counts as free; 0 or any other integer gives false.
            is_free = cursor.getInt(columnIndex) == 1;
        }

        columnIndex = cursor.getColumnIndex("tagline_html");
        if(columnIndex != -1) {
            tagline_html = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("description_html");
        if(columnIndex != -1) {
            description_html = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("upgrade_image_url");
        if(columnIndex != -1) {
            upgrade_image_url = cursor.getString(columnIndex);
        }

        // Custom Fields

        columnIndex = cursor.getColumnIndex(PURCHASE_ORDER_TYPE_NAME);
        if(columnIndex != -1) {
            purchase_order_type_name = cursor.getString(columnIndex);
        }
    }

    /**
     * Must read in the order writeToParcel writes: first the base data through super(in), then
     * name. Every other field is absent from the Parcel and comes back at its default or as the
     * new empty collections below.
     */
    public PurchaseOrderAsset(Parcel in) {
        super(in);

        category_ids = new int[0];
        navigation_item_ids = new int[0];
        attachment_ids = new int[0];
        navigationItems = new ArrayList<>();
        this.billingProductInfo = new BillingProductInfo();

        name = in.readString();
    }
    //endregion

    //region DATABASE (MUST OVERRIDE)
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrders.CONTENT_URI;
    }

    /**
     * Builds, but does not apply, a batch in which the item insert comes first and one link insert
     * follows for each id. Every URI is marked as coming from the sync adapter. Example: id 12
     * with category_ids {4, 7} and no navigation item or attachment ids gives three operations:
     * the row, then (12, 4) and (12, 7) under the categories directory URI for 12.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

        // Add the item
        contentProviderOperations.add(
                ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues()).build());

        // Add the categories
        Uri categoriesUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                DatabaseContract.PurchaseOrders.buildCategoriesDirUri(String.valueOf(id)));
        // An empty array adds nothing, and a repeated id adds a repeated insert.
        for(int category_id : category_ids) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("purchase_order_id", id);
            contentValues.put("category_id", category_id);
            contentProviderOperations.add(ContentProviderOperation.newInsert(categoriesUri)
                    .withValues(contentValues).build());
        }

        // Add the navigation items
        Uri navItemsUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                DatabaseContract.PurchaseOrders.buildNavigationItemsDirUri(String.valueOf(id)));
        for(int navigation_item_id : navigation_item_ids) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("purchase_order_id", id);
            contentValues.put("navigation_item_id",
                    navigation_item_id);
            contentProviderOperations.add(ContentProviderOperation.newInsert(navItemsUri)
                    .withValues(contentValues).build());
        }

        // Add the attachments
        Uri attachUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                DatabaseContract.PurchaseOrders.buildAttachmentsDirUri(String.valueOf(id)));
        // Attachment links go to a directory URI built from this order's id, like the category and
        // navigation item links above.
        for(int attachment_id : attachment_ids){
            ContentValues contentValues = new ContentValues();
            contentValues.put("purchase_order_id", id);
            contentValues.put("attachment_id", attachment_id);
            contentProviderOperations.add(ContentProviderOperation.newInsert(attachUri)
                    .withValues(contentValues).build());
        }

        return contentProviderOperations;
    }

    /**
     * The item is deleted from its own table with an id selection, while the link rows are deleted
     * from the link tables' content URIs, selected by purchase_order_id.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

        // Add the item
        contentProviderOperations.add(
                ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)}).build()
                );


        // Add the categories
        Uri categoriesUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrdersCategories.CONTENT_URI);
        ContentProviderOperation categoriesOperation = ContentProviderOperation
                .newDelete(categoriesUri)
                .withSelection("purchase_order_id=?",
                        new String[]{String.valueOf(id)}).build();
        contentProviderOperations.add(categoriesOperation);

        // Add the navigation items
        Uri navItemsUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrdersNavigationItems.CONTENT_URI);
        ContentProviderOperation navItemsOperation = ContentProviderOperation
                .newDelete(navItemsUri)
                .withSelection("purchase_order_id=?",
                        new String[]{String.valueOf(id)}).build();
        contentProviderOperations.add(navItemsOperation);

        return contentProviderOperations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes first, so the Parcel constructor's super(in) reads the same data before it
        // reads name.
        super.writeToParcel(dest, flags);

        dest.writeString(name);
    }

    /**
     * Starts from the base values and adds each scalar column under its table name. The id arrays
     * and the type name are left out, since the link rows travel as separate operations.
     */
    @Override
    public ContentValues getContentValues() {
        // Base
        ContentValues contentValues = super.getContentValues();

        // Custom
        contentValues.put("app_id", app_id);
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("google_product_id", google_product_id);
        contentValues.put("sort_order", order);
        contentValues.put("tagline", tagline);
        contentValues.put("background_color_red", background_color_red);
        contentValues.put("background_color_green", background_color_green);
        contentValues.put("background_color_blue", background_color_blue);
        contentValues.put("background_color_alpha", background_color_alpha);
        contentValues.put("number_of_questions", number_of_questions);
        contentValues.put("number_of_quizzes", number_of_quizzes);
        contentValues.put("purchase_order_type_id", purchase_order_type_id);
        contentValues.put("parent_id", parent_id);
        contentValues.put("is_free", is_free);
        contentValues.put("tagline_html", tagline_html);
        contentValues.put("description_html", description_html);
        contentValues.put("upgrade_image_url", upgrade_image_url);

        return contentValues;
    }
    //endregion

    //region GETTERS/SETTERS
    public int getAppId() {
        return app_id;
    }

    public void setAppId(int app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    /**
     * A null or empty name is returned as it is. Otherwise "a " or "an " is chosen by the first
     * letter alone: "Apple" gives "an Apple", and "Quiz" gives "a Quiz".
     */
    public String getNameWithArticle() {
        if(TextUtils.isEmpty(name)) {
            return name;
        } else {
            String[] vowels = new String[]{"a", "e", "i", "o", "u"};
            // Lowercasing the first character lets "Apple" and "apple" both match the vowel list.
            if (ArrayUtils.contains(vowels, String.valueOf(name.toLowerCase().charAt(0)))) {
                return "an " + name;
            } else {
                return "a " + name;
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoogleProductId() {
        return google_product_id;
    }

    public void setGoogleProductId(String google_product_id) {
        this.google_product_id = google_product_id;
    }

    public BillingProductInfo getBillingProductInfo() {
        return billingProductInfo;
    }

    public void setBillingProductInfo(BillingProductInfo billingProductInfo) {
        this.billingProductInfo = billingProductInfo;
    }

    public int[] getCategoryIds() {
        return category_ids;
    }

    public void setCategoryIds(int[] category_ids) {
        this.category_ids = category_ids;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public int getBackgroundColorRed() {
        return background_color_red;
    }

    public void setBackgroundColorRed(int background_color_red) {
        this.background_color_red = background_color_red;
    }

    public int getBackgroundColorGreen() {
        return background_color_green;
    }

    public void setBackgroundColorGreen(int background_color_green) {
        this.background_color_green = background_color_green;
    }

    public int getBackgroundColorBlue() {
        return background_color_blue;
    }

    public void setBackgroundColorBlue(int background_color_blue) {
        this.background_color_blue = background_color_blue;
    }

    public float getBackgroundColorAlpha() {
        return background_color_alpha;
    }

    public void setBackgroundColorAlpha(float background_color_alpha) {
        this.background_color_alpha = background_color_alpha;
    }

    public int getNumberOfQuestions() {
        return number_of_questions;
    }

    public void setNumberOfQuestions(int number_of_questions) {
        this.number_of_questions = number_of_questions;
    }

    public int getNumberOfQuizzes() {
        return number_of_quizzes;
    }

    public void setNumberOfQuizzes(int number_of_quizzes) {
        this.number_of_quizzes = number_of_quizzes;
    }

    public int getPurchaseOrderTypeId() {
        return purchase_order_type_id;
    }

    public void setPurchaseOrderTypeId(int purchase_order_type_id) {
        this.purchase_order_type_id = purchase_order_type_id;
    }

    public int getParentId() {
        return parent_id;
    }

    public void setParentId(int parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isFree() {
        return is_free;
    }

    public void setIsFree(boolean is_free) {
        this.is_free = is_free;
    }

    public int[] getNavigationItemIds() {
        return navigation_item_ids;
    }

    public void setNavigationItemIds(int[] navigation_item_ids) {
        this.navigation_item_ids = navigation_item_ids;
    }

    public ArrayList<NavigationItemAsset> getNavigationItems() {
        return navigationItems;
    }

    public void setNavigationItems(ArrayList<NavigationItemAsset> navigationItems) {
        this.navigationItems = navigationItems;
    }

    public PurchaseReceiptAsset getPurchaseReceipt() {
        return purchase_receipt;
    }

    public void setPurchaseReceipt(PurchaseReceiptAsset purchase_receipt) {
        this.purchase_receipt = purchase_receipt;
    }

    // Custom Fields

    public String getPurchaseOrderTypeName() {
        return purchase_order_type_name;
    }

    public void setPurchaseOrderTypeName(String purchase_order_type_name) {
        this.purchase_order_type_name = purchase_order_type_name;
    }

    public String getTaglineHtml() {
        return tagline_html;
    }

    public void setTaglineHtml(String tagline_html) {
        this.tagline_html = tagline_html;
    }

    public String getDescriptionHtml() {
        return description_html;
    }

    public void setDescriptionHtml(String description_html) {
        this.description_html = description_html;
    }

    public String getUpgradeImageUrl() {
        return upgrade_image_url;
    }

    public void setUpgradeImageUrl(String upgrade_image_url) {
        this.upgrade_image_url = upgrade_image_url;
    }

    public int[] getAttachmentIds(){
        return attachment_ids;
    }

    public void setAttachmentIds(int[] attachment_ids){
        this.attachment_ids = attachment_ids;
    }

    //endregion

    //region ANDROID
    @Override
    public int describeContents() {
        // 0 declares that the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android calls this to rebuild instances; it hands each Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<PurchaseOrderAsset> CREATOR = new Parcelable.Creator<PurchaseOrderAsset>() {
        @Override
        public PurchaseOrderAsset createFromParcel(Parcel in) {
            return new PurchaseOrderAsset(in);
        }

        @Override
        public PurchaseOrderAsset[] newArray(int size) {
            return new PurchaseOrderAsset[size];
        }
    };

    /**
     * Sorts in descending order. If this order is 1 and the other's is 3, it returns 1, placing
     * this one after the other. Equal orders return 0, and objects of any other type fall back to
     * BaseAsset's comparison.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if(o instanceof PurchaseOrderAsset) {
            if(getOrder() < ((PurchaseOrderAsset)o).getOrder()) {
                return 1;
            } else if(getOrder() > ((PurchaseOrderAsset)o).getOrder()) {
                return -1;
            } else {
                return 0;
            }
        }

        return super.compareTo(o);
    }

    @Override
    public boolean equals(Object o) {
        // super.equals must pass first; then only id, name, google_product_id and description_html
        // are compared, so the other fields do not affect equality.
        if(!super.equals(o)) {
            return false;
        }

        if(!(o instanceof PurchaseOrderAsset)) {
            return false;
        }

        PurchaseOrderAsset purchaseOrderAsset = (PurchaseOrderAsset)o;

        if(purchaseOrderAsset.id != id) {
            return false;
        }

        // Null-safe check: the names match when both are null or when the other's name equals this
        // one.
        if(purchaseOrderAsset.name != null ? !purchaseOrderAsset.name.equals(name) : name != null) {
            return false;
        }

        if(purchaseOrderAsset.google_product_id != null ?
                !purchaseOrderAsset.google_product_id.equals(google_product_id) :
                google_product_id != null) {
            return false;
        }

        if(purchaseOrderAsset.description_html != null ?
                !purchaseOrderAsset.description_html.equals(description_html) :
                description_html != null) {
            return false;
        }

        return true;
    }
    //endregion
}
