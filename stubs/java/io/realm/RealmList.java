/*
 * Stand-in for Realm's io.realm.RealmList (Realm's library needs a native engine that cannot load on
 * this JVM): the list type of a model's to-many link. Objects compare by identity (RealmObject does
 * not override equals), so contains finds the very object stored, as Realm compares rows.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
