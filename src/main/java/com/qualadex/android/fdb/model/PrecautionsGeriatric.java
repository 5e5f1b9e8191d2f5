package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_PrecautionsGeriatricRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * Geriatric precaution of a drug route; GenericDrug links it by id. The path is used both for the
 * download URL and as the JSON key holding the array.
 */
@Api(path = "precautions_geriatrics")
public class PrecautionsGeriatric extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_PrecautionsGeriatricRealmProxyInterface {
    /**
     * A duplicate id makes copyToRealm throw, which cancels the transaction and saves none of the
     * list.
     */
    @PrimaryKey
    public long id;
    public String severity_description;
    public String narrative;

    public PrecautionsGeriatric() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        // Null when the download fails; see FdbUtils.downloadModel.
        final List<PrecautionsGeriatric> list =
                FdbUtils.downloadModel(context, PrecautionsGeriatric.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(list);
            }
        });
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$narrative() {
        return narrative;
    }

    @Override
    public String realmGet$severity_description() {
        return severity_description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$narrative(String narrative) {
        this.narrative = narrative;
    }

    @Override
    public void realmSet$severity_description(String severity_description) {
        this.severity_description = severity_description;
    }
}
