package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_PatientEducationMonographRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * Patient education monograph of a drug, with its sections inline; GenericDrug links it by
 * id. The path is used both for the download URL and as the JSON key holding the array.
 */
@Api(path = "patient_education_monographs")
public class PatientEducationMonograph extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_PatientEducationMonographRealmProxyInterface {
    /**
     * A duplicate id makes copyToRealm throw, which cancels the transaction and saves none of the
     * list.
     */
    @PrimaryKey
    public long id;
    /**
     * Copied into Realm together with the monograph.
     */
    public RealmList<PatientEducationMonographSection> sections;

    public PatientEducationMonograph() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        // Null when the download fails; see FdbUtils.downloadModel.
        final List<PatientEducationMonograph> list =
                FdbUtils.downloadModel(context, PatientEducationMonograph.class);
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
    public RealmList<PatientEducationMonographSection> realmGet$sections() {
        return sections;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$sections(RealmList<PatientEducationMonographSection> sections) {
        this.sections = sections;
    }
}
