/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.DispensableGeneric: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_DispensableGenericRealmProxyInterface {
    String realmGet$dispensable_generic_description();
    long realmGet$id();
    void realmSet$dispensable_generic_description(String dispensable_generic_description);
    void realmSet$id(long id);
}
