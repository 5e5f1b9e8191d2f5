/*
 * Stand-in for the interface Realm's annotation processor generates for the model
 * com.qualadex.android.fdb.model.Classification: its field accessors (Realm's library needs a native
 * engine that cannot load on this JVM).
 */
package io.realm;

public interface com_qualadex_android_fdb_model_ClassificationRealmProxyInterface {
    String realmGet$classification_description();
    long realmGet$id();
    void realmSet$classification_description(String classification_description);
    void realmSet$id(long id);
}
