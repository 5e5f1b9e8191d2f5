/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.DrugDiseaseContraindication: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_DrugDiseaseContraindicationRealmProxyInterface {
    String realmGet$condition_description();
    long realmGet$id();
    String realmGet$severity_description();
    void realmSet$condition_description(String condition_description);
    void realmSet$id(long id);
    void realmSet$severity_description(String severity_description);
}
