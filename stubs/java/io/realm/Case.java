/*
 * Stand-in for Realm's io.realm.Case (Realm's library needs a native engine that cannot load on this
 * JVM).
 */
package io.realm;

public enum Case {
    /** Letters match whatever their case. */
    INSENSITIVE
}
