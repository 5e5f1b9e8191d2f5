package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_GenericDrugRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * A drug with its names, classes, education monographs, routes, counseling messages and dispensable
 * forms. It is downloaded last: the JSON names the records downloaded before it by id (the *_ids
 * fields), and the names and routes come inline. The path is used both for the download URL and as
 * the JSON key holding the array.
 */
@Api(path = "generic_drugs")
public class GenericDrug extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_GenericDrugRealmProxyInterface {
    /**
     * A duplicate id makes copyToRealm throw, which cancels the transaction and saves none of the
     * list.
     */
    @PrimaryKey
    public long id;
    public String monograph_desc;
    public RealmList<RealmString> genericNames;
    public RealmList<RealmString> brandNames;
    public RealmList<RealmString> phoneticPronunciations;
    public RealmList<Classification> classifications;
    public RealmList<PatientEducationMonograph> patientEducationMonographs;
    public RealmList<GenericDrugRoute> routes;
    public RealmList<CounselingMessage> counselingMessages;
    public RealmList<DispensableGeneric> dispensableGenerics;

    @Ignore
    public long[] classification_ids;
    @Ignore
    public long[] patient_education_monograph_ids;
    @Ignore
    public long[] counseling_message_ids;
    @Ignore
    public long[] dispensable_generic_ids;

    public GenericDrug() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        // Null when the download fails; see FdbUtils.downloadModel.
        final List<GenericDrug> list =
                FdbUtils.downloadModel(context, GenericDrug.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The records a drug links to were stored by the downloads before this one, and the
                // JSON names them by id. Linking the stored objects keeps copyToRealm from copying
                // them again, which would fail on their primary keys.
                if (list != null) {
                    for (GenericDrug drug : list) {
                        drug.realmSet$classifications(link(realm, Classification.class, drug.classification_ids));
                        drug.realmSet$patientEducationMonographs(link(realm, PatientEducationMonograph.class, drug.patient_education_monograph_ids));
                        drug.realmSet$counselingMessages(link(realm, CounselingMessage.class, drug.counseling_message_ids));
                        drug.realmSet$dispensableGenerics(link(realm, DispensableGeneric.class, drug.dispensable_generic_ids));
                        if (drug.realmGet$routes() != null) {
                            for (GenericDrugRoute route : drug.realmGet$routes()) {
                                route.realmSet$route(realm.where(Route.class).equalTo("id", route.route_id).findFirst());
                                route.realmSet$sideEffectLinks(link(realm, SideEffectLink.class, route.side_effect_link_ids));
                                route.realmSet$drugDiseaseContraindications(link(realm, DrugDiseaseContraindication.class, route.drug_disease_contraindication_ids));
                                route.realmSet$drugDrugInteractions(link(realm, DrugDrugInteraction.class, route.drug_drug_interaction_ids));
                                route.realmSet$precautionsPregnancies(link(realm, PrecautionsPregnancy.class, route.precautions_pregnancy_ids));
                                route.realmSet$precautionsLactations(link(realm, PrecautionsLactation.class, route.precautions_lactation_ids));
                                route.realmSet$precautionsGeriatrics(link(realm, PrecautionsGeriatric.class, route.precautions_geriatric_ids));
                            }
                        }
                    }
                }
                realm.copyToRealm(list);
            }
        });
    }

    /**
     * Finds the stored objects of a class by id, in the order given. Ids with no stored object are
     * skipped.
     */
    private static <T extends RealmObject> RealmList<T> link(@NonNull Realm realm, @NonNull Class<T> clazz, long[] ids) {
        RealmList<T> list = new RealmList<>();
        if (ids != null) {
            for (long id : ids) {
                T object = realm.where(clazz).equalTo("id", id).findFirst();
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    @Override
    public RealmList<RealmString> realmGet$brandNames() {
        return brandNames;
    }

    @Override
    public RealmList<Classification> realmGet$classifications() {
        return classifications;
    }

    @Override
    public RealmList<CounselingMessage> realmGet$counselingMessages() {
        return counselingMessages;
    }

    @Override
    public RealmList<DispensableGeneric> realmGet$dispensableGenerics() {
        return dispensableGenerics;
    }

    @Override
    public RealmList<RealmString> realmGet$genericNames() {
        return genericNames;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$monograph_desc() {
        return monograph_desc;
    }

    @Override
    public RealmList<PatientEducationMonograph> realmGet$patientEducationMonographs() {
        return patientEducationMonographs;
    }

    @Override
    public RealmList<RealmString> realmGet$phoneticPronunciations() {
        return phoneticPronunciations;
    }

    @Override
    public RealmList<GenericDrugRoute> realmGet$routes() {
        return routes;
    }

    @Override
    public void realmSet$brandNames(RealmList<RealmString> brandNames) {
        this.brandNames = brandNames;
    }

    @Override
    public void realmSet$classifications(RealmList<Classification> classifications) {
        this.classifications = classifications;
    }

    @Override
    public void realmSet$counselingMessages(RealmList<CounselingMessage> counselingMessages) {
        this.counselingMessages = counselingMessages;
    }

    @Override
    public void realmSet$dispensableGenerics(RealmList<DispensableGeneric> dispensableGenerics) {
        this.dispensableGenerics = dispensableGenerics;
    }

    @Override
    public void realmSet$genericNames(RealmList<RealmString> genericNames) {
        this.genericNames = genericNames;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$monograph_desc(String monograph_desc) {
        this.monograph_desc = monograph_desc;
    }

    @Override
    public void realmSet$patientEducationMonographs(RealmList<PatientEducationMonograph> patientEducationMonographs) {
        this.patientEducationMonographs = patientEducationMonographs;
    }

    @Override
    public void realmSet$phoneticPronunciations(RealmList<RealmString> phoneticPronunciations) {
        this.phoneticPronunciations = phoneticPronunciations;
    }

    @Override
    public void realmSet$routes(RealmList<GenericDrugRoute> routes) {
        this.routes = routes;
    }
}
