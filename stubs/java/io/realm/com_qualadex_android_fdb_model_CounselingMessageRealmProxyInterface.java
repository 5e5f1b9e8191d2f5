/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.CounselingMessage: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_CounselingMessageRealmProxyInterface {
    long realmGet$id();
    String realmGet$patient_text();
    String realmGet$professional_text();
    void realmSet$id(long id);
    void realmSet$patient_text(String patient_text);
    void realmSet$professional_text(String professional_text);
}
