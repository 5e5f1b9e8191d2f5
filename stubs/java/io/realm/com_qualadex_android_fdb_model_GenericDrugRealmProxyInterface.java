/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.GenericDrug: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

import com.qualadex.android.fdb.model.Classification;
import com.qualadex.android.fdb.model.CounselingMessage;
import com.qualadex.android.fdb.model.DispensableGeneric;
import com.qualadex.android.fdb.model.GenericDrugRoute;
import com.qualadex.android.fdb.model.PatientEducationMonograph;
import com.qualadex.android.fdb.model.RealmString;

public interface com_qualadex_android_fdb_model_GenericDrugRealmProxyInterface {
    RealmList<RealmString> realmGet$brandNames();
    RealmList<Classification> realmGet$classifications();
    RealmList<CounselingMessage> realmGet$counselingMessages();
    RealmList<DispensableGeneric> realmGet$dispensableGenerics();
    RealmList<RealmString> realmGet$genericNames();
    long realmGet$id();
    String realmGet$monograph_desc();
    RealmList<PatientEducationMonograph> realmGet$patientEducationMonographs();
    RealmList<RealmString> realmGet$phoneticPronunciations();
    RealmList<GenericDrugRoute> realmGet$routes();
    void realmSet$brandNames(RealmList<RealmString> brandNames);
    void realmSet$classifications(RealmList<Classification> classifications);
    void realmSet$counselingMessages(RealmList<CounselingMessage> counselingMessages);
    void realmSet$dispensableGenerics(RealmList<DispensableGeneric> dispensableGenerics);
    void realmSet$genericNames(RealmList<RealmString> genericNames);
    void realmSet$id(long id);
    void realmSet$monograph_desc(String monograph_desc);
    void realmSet$patientEducationMonographs(RealmList<PatientEducationMonograph> patientEducationMonographs);
    void realmSet$phoneticPronunciations(RealmList<RealmString> phoneticPronunciations);
    void realmSet$routes(RealmList<GenericDrugRoute> routes);
}
