package com.qualadex.android.model;

import android.os.Parcelable;

/**
 * An image the dialogs can show: a remote url, and whether the copy saved on the device is
 * loaded instead of the url.
 */
public interface Imagery extends Parcelable {

    String getUrl();

    void setUrl(String url);

    boolean isLoadFromStorage();
}
