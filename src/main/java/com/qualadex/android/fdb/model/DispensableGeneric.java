/*
 * Keeps dispensable generic descriptions as a Realm table keyed by id. downloadAndSaveModel
 * fetches the dispensable_generics list through FdbUtils.downloadModel and copies every entry into
 * the realm passed in, inside one transaction, so the table is filled all at once or not at all.
 */
package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_DispensableGenericRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@Api(path = "dispensable_generics")
public class DispensableGeneric extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_DispensableGenericRealmProxyInterface {
    @PrimaryKey
    public long id;
    public String dispensable_generic_description;

    /**
     * Must stay public with no arguments, because createDatabase makes the instance reflectively
     * with newInstance before calling downloadAndSaveModel.
     */
    public DispensableGeneric() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        final List<DispensableGeneric> list =
                FdbUtils.downloadModel(context, DispensableGeneric.class);
        // The list is read off the network before the transaction opens, so the write lock is held
        // only while copying.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(list);
            }
        });
    }

    @Override
    public String realmGet$dispensable_generic_description() {
        return dispensable_generic_description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$dispensable_generic_description(String dispensable_generic_description) {
        this.dispensable_generic_description = dispensable_generic_description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }
}
