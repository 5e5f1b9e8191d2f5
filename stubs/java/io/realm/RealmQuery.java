/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm's library needs a native engine that cannot load
 * on this JVM). A query over one table of the in-memory store; all conditions must hold. A field
 * name may be a path through links ("realm_strings.value"): the condition holds when any object
 * reached through a list matches. The async forms run the query on the main looper and then tell
 * their listeners, as Realm delivers async results there.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmObject> {

    private final Realm.Store mStore;
    private final Class<E> mClass;
    private final List<Condition> mConditions = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mConditions.add(new Condition(fieldName, value, false));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        mConditions.add(new Condition(fieldName, value, false));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        mConditions.add(new Condition(fieldName, value, false));
        return this;
    }

    /**
     * Matches strings that contain {@code value}, letters of either case alike. A null or empty
     * value matches every string.
     */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        mConditions.add(new Condition(fieldName, value == null ? "" : value.toLowerCase(Locale.ROOT), true));
        return this;
    }

    public long count() {
        return find().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, false);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The results stay empty until the query has run on the main looper. */
    public RealmResults<E> findAllAsync() {
        return new RealmResults<>(this, null, true);
    }

    /**
     * Returns an empty object at once. Once the query has run on the main looper and found an object,
     * the returned one shows it and its change listeners are called; if nothing is found it stays
     * empty and no listener is called.
     */
    public E findFirstAsync() {
        final E object = Realm.Store.newInstance(mClass);
        post(() -> {
            E found = findFirst();
            if (found != null) {
                Realm.Store.load(object, found);
                object.notifyChangeListeners();
            }
        });
        return object;
    }

    List<E> find() {
        List<E> found = new ArrayList<>();
        for (E object : mStore.objects(mClass)) {
            boolean matches = true;
            for (Condition condition : mConditions) {
                matches &= condition.matches(object);
            }
            if (matches) {
                found.add(object);
            }
        }
        return found;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Collects the values at the end of {@code path}, through every element of a list. */
    static void collect(Object object, String[] path, int index, List<Object> values) {
        if (object instanceof List) {
            for (Object element : (List<?>) object) {
                collect(element, path, index, values);
            }
        } else if (index == path.length) {
            values.add(object);
        } else if (object != null) {
            collect(Realm.Store.get(Realm.Store.field(object.getClass(), path[index]), object), path, index + 1, values);
        }
    }

    private static final class Condition {
        private final String[] mPath;
        private final Object mValue;
        private final boolean mContains;

        Condition(String fieldName, Object value, boolean contains) {
            mPath = fieldName.split("\\.");
            mValue = value;
            mContains = contains;
        }

        boolean matches(Object object) {
            List<Object> values = new ArrayList<>();
            collect(object, mPath, 0, values);
            for (Object value : values) {
                if (mContains ? value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains((String) mValue)
                        : value != null && value.equals(mValue)) {
                    return true;
                }
            }
            return false;
        }
    }
}
