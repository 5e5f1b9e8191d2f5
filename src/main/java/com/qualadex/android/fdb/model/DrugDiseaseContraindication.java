/*
 * Keeps drug-disease contraindications, each with a condition and a severity description, as a
 * Realm table keyed by id. An instance built by createDatabase fetches the
 * drug_disease_contraindications list and stores it in one transaction. The severity and
 * hit_condition_description fields take their JSON values on the downloaded copies but are dropped
 * on the copy to Realm.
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
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_DrugDiseaseContraindicationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@Api(path = "drug_disease_contraindications")
public class DrugDiseaseContraindication extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_DrugDiseaseContraindicationRealmProxyInterface {
    @PrimaryKey
    public long id;
    public String condition_description;
    public String severity_description;
    
    @Ignore
    public String severity;
    @Ignore
    public String hit_condition_description;

    public DrugDiseaseContraindication() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        final List<DrugDiseaseContraindication> list =
                FdbUtils.downloadModel(context, DrugDiseaseContraindication.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(list);
            }
        });
    }

    /**
     * The realmGet$/realmSet$ pairs implement the generated proxy interface; on a managed proxy
     * they go to the database, and here they just touch the field.
     */
    @Override
    public String realmGet$condition_description() {
        return condition_description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$severity_description() {
        return severity_description;
    }

    @Override
    public void realmSet$condition_description(String condition_description) {
        this.condition_description = condition_description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$severity_description(String severity_description) {
        this.severity_description = severity_description;
    }
}
