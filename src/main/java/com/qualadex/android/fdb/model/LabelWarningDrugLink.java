package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_LabelWarningDrugLinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * Label warning link of a drug. It is stored with the other FDB data; no screen reads it. The path
 * is used both for the download URL and as the JSON key holding the array.
 */
@Api(path = "label_warning_drug_links")
public class LabelWarningDrugLink extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_LabelWarningDrugLinkRealmProxyInterface {
    /**
     * A duplicate id makes copyToRealm throw, which cancels the transaction and saves none of the
     * list.
     */
    @PrimaryKey
    public long id;

    public LabelWarningDrugLink() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        // Null when the download fails; see FdbUtils.downloadModel.
        final List<LabelWarningDrugLink> list =
                FdbUtils.downloadModel(context, LabelWarningDrugLink.class);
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
    public void realmSet$id(long id) {
        this.id = id;
    }
}
