/*
 * Stand-in for Realm's io.realm.OrderedRealmCollection (Realm's library needs a native engine that
 * cannot load on this JVM): an ordered list of objects of the in-memory store.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
