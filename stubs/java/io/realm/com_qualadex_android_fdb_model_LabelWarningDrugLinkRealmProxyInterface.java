/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.LabelWarningDrugLink: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_LabelWarningDrugLinkRealmProxyInterface {
    long realmGet$id();
    void realmSet$id(long id);
}
