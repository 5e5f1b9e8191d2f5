/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of the proxy classes Realm
 * generates (Realm's library needs a native engine that cannot load on this JVM). The in-memory
 * store keeps plain model objects and makes no proxies, so nothing implements it here.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
