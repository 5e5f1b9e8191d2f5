/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.PrecautionsPregnancy: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_PrecautionsPregnancyRealmProxyInterface {
    long realmGet$id();
    String realmGet$narrative();
    String realmGet$severity();
    String realmGet$severity_description();
    void realmSet$id(long id);
    void realmSet$narrative(String narrative);
    void realmSet$severity(String severity);
    void realmSet$severity_description(String severity_description);
}
