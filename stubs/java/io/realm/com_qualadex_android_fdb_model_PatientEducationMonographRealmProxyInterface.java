/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.PatientEducationMonograph: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

import com.qualadex.android.fdb.model.PatientEducationMonographSection;

public interface com_qualadex_android_fdb_model_PatientEducationMonographRealmProxyInterface {
    long realmGet$id();
    RealmList<PatientEducationMonographSection> realmGet$sections();
    void realmSet$id(long id);
    void realmSet$sections(RealmList<PatientEducationMonographSection> sections);
}
