/*
 * Keeps drug classification records from the data service as a Realm table.
 * FdbUtils.createDatabase builds a blank instance through the no-argument constructor and calls
 * downloadAndSaveModel, which fetches the classifications list and copies all of it into the
 * shared realm in one transaction. Only id and classification_description are stored; the other
 * fields live only on the downloaded objects.
 */
package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.com_qualadex_android_fdb_model_ClassificationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * FdbUtils.downloadModel appends this path to the base URL and reads the array stored under the
 * same JSON key.
 */
@Api(path = "classifications")
public class Classification extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_ClassificationRealmProxyInterface {
    /**
     * Not a primary key, so ids repeated in a download become separate rows.
     */
    public long id;
    public String classification_description;

    @Ignore
    public String classification_type_code_description;
    @Ignore
    public String parent_classification_description;
    @Ignore
    public String ultimate_parent_classification_description;

    public Classification() {
        // True only for Realm's generated proxy subclass; a plain new instance skips the
        // injection.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        final List<Classification> list =
                FdbUtils.downloadModel(context, Classification.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(list);
            }
        });
    }

    @Override
    public String realmGet$classification_description() {
        return classification_description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$classification_description(String classification_description) {
        this.classification_description = classification_description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }
}
