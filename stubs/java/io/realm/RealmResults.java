/*
 * Stand-in for Realm's io.realm.RealmResults (Realm's library needs a native engine that cannot load
 * on this JVM): the objects a query found in the in-memory store. Async results are empty until the
 * query has run on the main looper; then their listeners (RealmRecyclerViewAdapter's) are called.
 * Results are filled once and do not follow later writes.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> mQuery;
    private final String mSortField;
    private List<E> mData = new ArrayList<>();
    private boolean mLoaded;

    /** Called once async results are in. */
    final List<Runnable> mListeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query, String sortField, boolean async) {
        mQuery = query;
        mSortField = sortField;
        if (async) {
            RealmQuery.post(this::load);
        } else {
            load();
        }
    }

    private void load() {
        List<E> data = mQuery.find();
        if (mSortField != null) {
            Collections.sort(data, (a, b) -> compare(value(a), value(b)));
        }
        mData = data;
        mLoaded = true;
        for (Runnable listener : new ArrayList<>(mListeners)) {
            listener.run();
        }
    }

    private Object value(E object) {
        return Realm.Store.get(Realm.Store.field(object.getClass(), mSortField), object);
    }

    /** Ascending, null first; strings with letters of either case together. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof String) {
            int result = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return result != 0 ? result : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @Override
    public E get(int location) {
        return mData.get(location);
    }

    @Override
    public int size() {
        return mData.size();
    }

    /** Sorted results of the same query; async when these results are not in yet. */
    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(mQuery, fieldName, !mLoaded);
    }
}
