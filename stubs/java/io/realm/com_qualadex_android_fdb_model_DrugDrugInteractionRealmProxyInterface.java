/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.DrugDrugInteraction: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_DrugDrugInteractionRealmProxyInterface {
    String realmGet$clinical_effect_1_desc();
    long realmGet$id();
    String realmGet$interaction_description();
    String realmGet$severity_description();
    void realmSet$clinical_effect_1_desc(String clinical_effect_1_desc);
    void realmSet$id(long id);
    void realmSet$interaction_description(String interaction_description);
    void realmSet$severity_description(String severity_description);
}
