/*
 * Keeps drug-drug interactions as a Realm table keyed by id, storing the severity, the interaction
 * description and the first clinical effect. createDatabase runs downloadAndSaveModel on a blank
 * instance, which fetches the drug_drug_interactions list and copies it into the shared realm in
 * one transaction. The second clinical effect is read from the JSON but never stored.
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
import io.realm.com_qualadex_android_fdb_model_DrugDrugInteractionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@Api(path = "drug_drug_interactions")
public class DrugDrugInteraction extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_DrugDrugInteractionRealmProxyInterface {
    /**
     * A repeated id within one download makes copyToRealm throw and the transaction roll back,
     * leaving this table empty; createDatabase logs that as a sync error.
     */
    @PrimaryKey
    public long id;

    public String severity_description;
    public String interaction_description;
    public String clinical_effect_1_desc;

    /**
     * Held only on the downloaded copy; a Realm-managed object never holds this value.
     */
    @Ignore
    public String clinical_effect_2_desc;

    public DrugDrugInteraction() {
        // Realm's generated proxy subclass reaches this branch, and its context is injected before
        // any accessor runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        final List<DrugDrugInteraction> list =
                FdbUtils.downloadModel(context, DrugDrugInteraction.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(list);
            }
        });
    }

    @Override
    public String realmGet$clinical_effect_1_desc() {
        return clinical_effect_1_desc;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$interaction_description() {
        return interaction_description;
    }

    @Override
    public String realmGet$severity_description() {
        return severity_description;
    }

    @Override
    public void realmSet$clinical_effect_1_desc(String clinical_effect_1_desc) {
        this.clinical_effect_1_desc = clinical_effect_1_desc;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$interaction_description(String interaction_description) {
        this.interaction_description = interaction_description;
    }

    @Override
    public void realmSet$severity_description(String severity_description) {
        this.severity_description = severity_description;
    }
}
