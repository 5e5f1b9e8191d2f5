package com.qualadex.android.fdb;

import android.content.Context;
import android.support.annotation.NonNull;

import io.realm.Realm;

/**
 * A Realm model that FdbUtils.createDatabase downloads from the FDB service and stores. Each
 * implementation needs a public no-arg constructor, since createDatabase creates it with
 * newInstance.
 */
public interface RealmModelDownloader {

    /**
     * Downloads the model and saves it to the Realm database.
     *
     * @param context The Context.
     * @param realm   The Realm instance to use.
     */
    void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm);
}
