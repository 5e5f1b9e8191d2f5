/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.DrugSearch: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

import com.qualadex.android.fdb.model.RealmString;

public interface com_qualadex_android_fdb_model_DrugSearchRealmProxyInterface {
    long realmGet$generic_drug_id();
    boolean realmGet$is_generic();
    String realmGet$name();
    RealmList<RealmString> realmGet$realm_strings();
    void realmSet$generic_drug_id(long generic_drug_id);
    void realmSet$is_generic(boolean is_generic);
    void realmSet$name(String name);
    void realmSet$realm_strings(RealmList<RealmString> realm_strings);
}
