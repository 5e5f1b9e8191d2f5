/*
 * Holds one navigation item and moves it between a cursor row, ContentValues for the provider, a
 * Parcel and Gson JSON built from the @Expose fields. The Cursor constructor and getContentValues
 * map the same columns, so a column added to one must be added to the other. The Parcel
 * constructor and writeToParcel must read and write in the same order.
 * createInsertDatabaseOperations and createDeleteDatabaseOperations build provider batches against
 * the NavigationItems table, and the delete batch also clears rows in
 * PurchaseOrdersNavigationItems that refer to this item's id. The purchased, extra* and listables
 * fields have no @Expose and no column.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "navigation_items")
public class NavigationItemAsset extends BaseAsset
{
    @Expose
    private String name;

    @Expose
    private String active_name;

    @Expose
    private int navigation_icon_id;

    @Expose
    private int active_navigation_icon_id;

    @Expose
    private int resource_id;

    /**
     * Stays at this default when no destination is set or the cursor has no navigation_destination
     * column, but a column holding NULL still overwrites it with null.
     */
    @Expose
    private String navigation_destination = "internal_undefined";

    @Expose
    private int navigation_group_id;

    /**
     * Backed by the sort_order column, not a column named order; the cursor constructor and
     * getContentValues both use that name, so they must change together.
     */
    @Expose
    private int order;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    @Expose
    private String theme_color_key;

    /**
     * Not stored in the database; it only travels through the Parcel and takes part in equals.
     */
    private boolean purchased;

    /**
     * Caller-supplied payload; extraString, extraInt, extraInts and extraParcelable are carried
     * through the Parcel, while listables is not.
     */
    private String extraString;
    private int extraInt;
    private int[] extraInts = new int[0];
    private Parcelable extraParcelable;
    private ArrayList<Listable> listables = new ArrayList<Listable>();

    public NavigationItemAsset() {

    }

    /**
     * Fills fields from the current row after BaseAsset reads its own columns. getColumnIndex
     * returns -1 for a column missing from the projection, and that field then keeps its default.
     * For example, a cursor with only name and resource_id yields navigation_destination
     * "internal_undefined" and zero for the other ids.
     */
    public NavigationItemAsset(Cursor cursor) {
        super(cursor);

        int index;

        index = cursor.getColumnIndex("name");
        if (index != -1) {
            this.name = cursor.getString(index);
        }

        index = cursor.getColumnIndex("active_name");
        if (index != -1) {
            this.active_name = cursor.getString(index);
        }

        index = cursor.getColumnIndex("navigation_icon_id");
        if (index != -1) {
            this.navigation_icon_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("active_navigation_icon_id");
        if (index != -1) {
            this.active_navigation_icon_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("resource_id");
        if (index != -1) {
            this.resource_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("navigation_destination");
        if (index != -1) {
            this.navigation_destination = cursor.getString(index);
        }

        index = cursor.getColumnIndex("navigation_group_id");
        if (index != -1) {
            this.navigation_group_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("sort_order");
        if (index != -1) {
            this.order = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            this.created_at = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            this.updated_at = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("theme_color_key");
        if (index != -1) {
            this.theme_color_key = cursor.getString(index);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.NavigationItems.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Inserts every mapped column in one operation, on the table URI after
        // DatabaseContractHelper.setUriAsCalledFromSyncAdapter has wrapped it.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Removes the item's own row, matched on the id column with the id bound as a string; for
        // example, id 12 gives selection id=? with argument "12".
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(this.id) })
                .build());

        // Delete the purchase order links to this navigation item.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrdersNavigationItems.CONTENT_URI))
                .withSelection("navigation_item_id=?", new String[] { String.valueOf(this.id) })
                .build());

        return operations;
    }

    /**
     * Copies id, name, resource_id, navigation_destination and the four extra payload fields. The
     * extraInts array and extraParcelable are shared with the source rather than duplicated, so
     * changes to their contents show in both objects.
     */
    public NavigationItemAsset(@NonNull NavigationItemAsset navigationItemAsset) {
        this.id = navigationItemAsset.id;
        this.name = navigationItemAsset.name;
        this.resource_id = navigationItemAsset.resource_id;
        this.navigation_destination = navigationItemAsset.navigation_destination;
        this.extraInt = navigationItemAsset.extraInt;
        this.extraInts = navigationItemAsset.extraInts;
        this.extraString = navigationItemAsset.extraString;
        this.extraParcelable = navigationItemAsset.extraParcelable;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after BaseAsset's own. The
     * purchased flag is restored from 1 or 0, and extraParcelable is rebuilt with this class's
     * class loader.
     */
    public NavigationItemAsset(Parcel in) {
        super(in);
        this.name = in.readString();
        this.resource_id = in.readInt();
        this.navigation_destination = in.readString();
        this.extraInt = in.readInt();
        this.extraString = in.readString();
        this.purchased = in.readInt() == 1;
        this.extraInts = in.createIntArray();
        this.theme_color_key = in.readString();
        this.extraParcelable = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<NavigationItemAsset> CREATOR = new Parcelable.Creator<NavigationItemAsset>() {
        public NavigationItemAsset createFromParcel(Parcel in) {
            return new NavigationItemAsset(in);
        }

        public NavigationItemAsset[] newArray(int size) {
            return new NavigationItemAsset[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parceled fields after BaseAsset's. Any change to this sequence, or to which
     * fields are written, must be mirrored in the Parcel constructor, or later values are read
     * into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeInt(this.resource_id);
        dest.writeString(this.navigation_destination);
        dest.writeInt(this.extraInt);
        dest.writeString(this.extraString);
        dest.writeInt(this.purchased ? 1 : 0);
        dest.writeIntArray(this.extraInts);
        dest.writeString(this.theme_color_key);
        dest.writeParcelable(this.extraParcelable, flags);
    }

    /**
     * Adds this item's columns to BaseAsset's values, using the same names the cursor constructor
     * reads, with order stored as sort_order.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", this.name);
        values.put("active_name", this.active_name);
        values.put("navigation_icon_id", this.navigation_icon_id);
        values.put("active_navigation_icon_id", this.active_navigation_icon_id);
        values.put("resource_id", this.resource_id);
        values.put("navigation_destination", this.navigation_destination);
        values.put("navigation_group_id", this.navigation_group_id);
        values.put("sort_order", this.order);
        values.put("updated_at", this.updated_at);
        values.put("created_at", this.created_at);
        values.put("theme_color_key", this.theme_color_key);
        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActiveName() {
        return active_name;
    }

    public void setActiveName(String active_name) {
        this.active_name = active_name;
    }

    public int getNavigationIconId() {
        return navigation_icon_id;
    }

    public void setNavigationIconId(int navigation_icon_id) {
        this.navigation_icon_id = navigation_icon_id;
    }

    public int getActiveNavigationIconId() {
        return active_navigation_icon_id;
    }

    public void setActiveNavigationIconId(int active_navigation_icon_id) {
        this.active_navigation_icon_id = active_navigation_icon_id;
    }

    public int getResourceId() {
        return resource_id;
    }

    public void setResourceId(int resource_id) {
        this.resource_id = resource_id;
    }

    public String getNavigationDestination() {
        return navigation_destination;
    }

    public void setNavigationDestination(String navigation_destination) {
        this.navigation_destination = navigation_destination;
    }

    public int getNavigationGroupId() {
        return navigation_group_id;
    }

    public void setNavigationGroupId(int navigation_group_id) {
        this.navigation_group_id = navigation_group_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getExtraInt() {
        return extraInt;
    }

    public void setExtraInt(int extraInt) {
        this.extraInt = extraInt;
    }

    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public boolean isPurchased() {
        return this.purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public int[] getExtraInts() {
        return this.extraInts;
    }

    public void setExtraInts(int[] extraInts) {
        this.extraInts = extraInts;
    }

    public String getThemeColorKey() {
        return this.theme_color_key;
    }

    public void setThemeColorKey(String theme_color_key) {
        this.theme_color_key = theme_color_key;
    }

    public Parcelable getExtraParcelable() {
        return this.extraParcelable;
    }

    public void setExtraParcelable(Parcelable extraParcelable) {
        this.extraParcelable = extraParcelable;
    }

    /**
     * Returns the live list, not a copy; it starts empty and is neither parceled nor stored.
     */
    public ArrayList<Listable> getListables() {
        return this.listables;
    }

    public void setListables(ArrayList<Listable> listables) {
        this.listables = listables;
    }

    /**
     * Two items are equal when they are the same class and share resource_id, purchased and
     * navigation_destination, with null matching only null. Name, id and order are ignored, so two
     * items with the same destination and resource compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NavigationItemAsset that = (NavigationItemAsset) o;
        if (this.resource_id != that.resource_id) {
            return false;
        }
        if (this.purchased != that.purchased) {
            return false;
        }
        return navigation_destination != null ? navigation_destination.equals(that.navigation_destination) : that.navigation_destination == null;

    }

    /**
     * Built only from resource_id and navigation_destination, both of which equals checks, so
     * equal items always hash alike; for example, resource_id 2 with a null destination gives
     * 2*31*31 = 1922.
     */
    @Override
    public int hashCode() {
        int result = resource_id;
        result = 31 * result;
        result = 31 * result + (navigation_destination != null ? navigation_destination.hashCode() : 0);
        return result;
    }
}
