/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.GenericDrugRoute: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

import com.qualadex.android.fdb.model.DrugDiseaseContraindication;
import com.qualadex.android.fdb.model.DrugDrugInteraction;
import com.qualadex.android.fdb.model.PrecautionsGeriatric;
import com.qualadex.android.fdb.model.PrecautionsLactation;
import com.qualadex.android.fdb.model.PrecautionsPregnancy;
import com.qualadex.android.fdb.model.Route;
import com.qualadex.android.fdb.model.SideEffectLink;

public interface com_qualadex_android_fdb_model_GenericDrugRouteRealmProxyInterface {
    RealmList<DrugDiseaseContraindication> realmGet$drugDiseaseContraindications();
    RealmList<DrugDrugInteraction> realmGet$drugDrugInteractions();
    RealmList<PrecautionsGeriatric> realmGet$precautionsGeriatrics();
    RealmList<PrecautionsLactation> realmGet$precautionsLactations();
    RealmList<PrecautionsPregnancy> realmGet$precautionsPregnancies();
    Route realmGet$route();
    RealmList<SideEffectLink> realmGet$sideEffectLinks();
    void realmSet$drugDiseaseContraindications(RealmList<DrugDiseaseContraindication> drugDiseaseContraindications);
    void realmSet$drugDrugInteractions(RealmList<DrugDrugInteraction> drugDrugInteractions);
    void realmSet$precautionsGeriatrics(RealmList<PrecautionsGeriatric> precautionsGeriatrics);
    void realmSet$precautionsLactations(RealmList<PrecautionsLactation> precautionsLactations);
    void realmSet$precautionsPregnancies(RealmList<PrecautionsPregnancy> precautionsPregnancies);
    void realmSet$route(Route route);
    void realmSet$sideEffectLinks(RealmList<SideEffectLink> sideEffectLinks);
}
