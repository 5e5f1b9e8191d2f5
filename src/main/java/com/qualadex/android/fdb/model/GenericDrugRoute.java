/*
 * Holds one route of a drug: stored links to a Route and to lists of per-route records, plus id
 * fields that only the downloaded JSON fills. The realmGet$/realmSet$ accessors implement Realm's
 * generated proxy interface. GenericDrug's download code writes every link through these setters
 * inside its transaction, before copyToRealm stores the drug together with its routes.
 */
package com.qualadex.android.fdb.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.com_qualadex_android_fdb_model_GenericDrugRouteRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One route of a GenericDrug, downloaded inside it. The JSON names the route and the records of the
 * route by id (the *_id fields); GenericDrug.downloadAndSaveModel links the stored ones.
 */
public class GenericDrugRoute extends RealmObject implements
        com_qualadex_android_fdb_model_GenericDrugRouteRealmProxyInterface {
    /**
     * Found with findFirst on route_id, so it stays null when no stored Route has that id.
     */
    public Route route;
    /**
     * Each list keeps the order of its id array, since GenericDrug.link adds records in the order
     * the ids are given.
     */
    public RealmList<SideEffectLink> sideEffectLinks;
    public RealmList<DrugDiseaseContraindication> drugDiseaseContraindications;
    public RealmList<DrugDrugInteraction> drugDrugInteractions;
    public RealmList<PrecautionsPregnancy> precautionsPregnancies;
    public RealmList<PrecautionsLactation> precautionsLactations;
    public RealmList<PrecautionsGeriatric> precautionsGeriatrics;

    /**
     * Ignored fields are not saved by Realm, so these ids exist only on the downloaded instance
     * and are gone from the stored copy.
     */
    @Ignore
    public long route_id;
    /**
     * A null array yields an empty list, and ids with no stored record are dropped; for example,
     * [4, 9] with only record 9 stored links one record.
     */
    @Ignore
    public long[] side_effect_link_ids;
    @Ignore
    public long[] drug_disease_contraindication_ids;
    @Ignore
    public long[] drug_drug_interaction_ids;
    @Ignore
    public long[] precautions_pregnancy_ids;
    @Ignore
    public long[] precautions_lactation_ids;
    @Ignore
    public long[] precautions_geriatric_ids;

    public GenericDrugRoute() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public RealmList<DrugDiseaseContraindication> realmGet$drugDiseaseContraindications() {
        return drugDiseaseContraindications;
    }

    @Override
    public RealmList<DrugDrugInteraction> realmGet$drugDrugInteractions() {
        return drugDrugInteractions;
    }

    @Override
    public RealmList<PrecautionsGeriatric> realmGet$precautionsGeriatrics() {
        return precautionsGeriatrics;
    }

    @Override
    public RealmList<PrecautionsLactation> realmGet$precautionsLactations() {
        return precautionsLactations;
    }

    @Override
    public RealmList<PrecautionsPregnancy> realmGet$precautionsPregnancies() {
        return precautionsPregnancies;
    }

    @Override
    public Route realmGet$route() {
        return route;
    }

    @Override
    public RealmList<SideEffectLink> realmGet$sideEffectLinks() {
        return sideEffectLinks;
    }

    @Override
    public void realmSet$drugDiseaseContraindications(RealmList<DrugDiseaseContraindication> drugDiseaseContraindications) {
        this.drugDiseaseContraindications = drugDiseaseContraindications;
    }

    @Override
    public void realmSet$drugDrugInteractions(RealmList<DrugDrugInteraction> drugDrugInteractions) {
        this.drugDrugInteractions = drugDrugInteractions;
    }

    @Override
    public void realmSet$precautionsGeriatrics(RealmList<PrecautionsGeriatric> precautionsGeriatrics) {
        this.precautionsGeriatrics = precautionsGeriatrics;
    }

    @Override
    public void realmSet$precautionsLactations(RealmList<PrecautionsLactation> precautionsLactations) {
        this.precautionsLactations = precautionsLactations;
    }

    @Override
    public void realmSet$precautionsPregnancies(RealmList<PrecautionsPregnancy> precautionsPregnancies) {
        this.precautionsPregnancies = precautionsPregnancies;
    }

    @Override
    public void realmSet$route(Route route) {
        this.route = route;
    }

    /**
     * Set with a new list from GenericDrug.link, which replaces any list this field already held.
     */
    @Override
    public void realmSet$sideEffectLinks(RealmList<SideEffectLink> sideEffectLinks) {
        this.sideEffectLinks = sideEffectLinks;
    }
}
