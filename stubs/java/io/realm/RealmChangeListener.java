/*
 * Stand-in for Realm's io.realm.RealmChangeListener (Realm's library needs a native engine that
 * cannot load on this JVM). Called on the main thread once an async query has found its object.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
