/*
 * Holds a cross-sell entry with a call-to-action link, an app icon URL and a promotional image
 * URL, filled either from Gson JSON through the @Expose fields or from a Cursor. Unlike the other
 * assets here, it extends Asset rather than BaseAsset and builds its ContentValues from scratch,
 * so only these three columns are produced.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class CrossSellAsset extends Asset {

    @Expose
    private String cta_link;

    @Expose
    private String app_icon_url;

    @Expose
    private String app_promotional_image_url;

    public CrossSellAsset() {
    }

    /**
     * No base columns are read here. Each of the three columns is copied only when the cursor has
     * it; otherwise the field stays null.
     */
    public CrossSellAsset(Cursor cursor) {
        int index = cursor.getColumnIndex("cta_link");
        if (index != -1) {
            cta_link = cursor.getString(index);
        }
        index = cursor.getColumnIndex("app_icon_url");
        if (index != -1) {
            app_icon_url = cursor.getString(index);
        }
        index = cursor.getColumnIndex("app_promotional_image_url");
        if (index != -1) {
            app_promotional_image_url = cursor.getString(index);
        }
    }

    /**
     * This constructor is used by {@link #CREATOR}.
     *
     * @param parcel The parcel to copy values from.
     */
    public CrossSellAsset(Parcel parcel) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Included for {@link Parcelable} Java Doc.
     */
    public static final Creator<CrossSellAsset> CREATOR = new Creator<CrossSellAsset>() {
        @Override
        public CrossSellAsset createFromParcel(Parcel parcel) {
            return new CrossSellAsset(parcel);
        }

        @Override
        public CrossSellAsset[] newArray(int size) {
            return new CrossSellAsset[size];
        }
    };

    /**
     * Starts from an empty ContentValues with no base columns and puts all three fields, storing
     * null for any that are unset.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("cta_link", this.cta_link);
        cv.put("app_icon_url", this.app_icon_url);
        cv.put("app_promotional_image_url", this.app_promotional_image_url);

        return cv;
    }

    //**********************************************************************************************
    //* Accessors
    //**********************************************************************************************

    public String getCtaLink() {
        return cta_link;
    }

    public void setCtaLink(String cta_link) {
        this.cta_link = cta_link;
    }

    public String getAppIconUrl() {
        return app_icon_url;
    }

    public void setAppIconUrl(String app_icon_url) {
        this.app_icon_url = app_icon_url;
    }

    public String getAppPromotionalImageUrl() {
        return app_promotional_image_url;
    }

    public void setAppPromotionalImageUrl(String app_promotional_image_url) {
        this.app_promotional_image_url = app_promotional_image_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
