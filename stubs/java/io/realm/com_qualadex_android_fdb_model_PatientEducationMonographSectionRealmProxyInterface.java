/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.PatientEducationMonographSection: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_PatientEducationMonographSectionRealmProxyInterface {
    String realmGet$sectionCode();
    String realmGet$text();
    void realmSet$sectionCode(String sectionCode);
    void realmSet$text(String text);
}
