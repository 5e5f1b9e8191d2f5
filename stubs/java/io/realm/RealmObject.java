/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's library needs a native engine that cannot load
 * on this JVM): the base of the models kept in the in-memory store. equals stays identity, so two
 * references match only when they are the same stored object.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public abstract class RealmObject {

    /** The store holding this object, or null while the object is not stored. */
    Realm.Store mStore;

    private final List<RealmChangeListener<RealmObject>> mListeners = new ArrayList<>();

    /**
     * Adds a listener that is called on the main thread once an object returned by
     * {@link RealmQuery#findFirstAsync()} has been found.
     */
    @SuppressWarnings("unchecked")
    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        mListeners.add((RealmChangeListener<RealmObject>) listener);
    }

    public final <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        mListeners.remove(listener);
    }

    void notifyChangeListeners() {
        for (RealmChangeListener<RealmObject> listener : new ArrayList<>(mListeners)) {
            listener.onChange(this);
        }
    }
}
