/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.PrecautionsLactation: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_PrecautionsLactationRealmProxyInterface {
    String realmGet$excretion_effect_code_description();
    long realmGet$id();
    String realmGet$lactation_effect_code_description();
    String realmGet$narrative();
    String realmGet$severity_description();
    void realmSet$excretion_effect_code_description(String excretion_effect_code_description);
    void realmSet$id(long id);
    void realmSet$lactation_effect_code_description(String lactation_effect_code_description);
    void realmSet$narrative(String narrative);
    void realmSet$severity_description(String severity_description);
}
