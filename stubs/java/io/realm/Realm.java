/*
 * Stand-in for Realm's io.realm.Realm (Realm's library needs a native engine that cannot load on this
 * JVM): an in-memory store kept per configuration name for the life of the process.
 * - copyToRealm stores a copy of the object and of the objects it links to (fields marked @Ignore
 *   are not kept), as Realm does; a linked object that is already stored is linked, not copied.
 *   A second object with the same @PrimaryKey value throws IllegalArgumentException.
 * - executeTransaction runs under the store's lock; if the transaction throws, everything it added
 *   or deleted is undone and the exception is passed on.
 * - Stored objects are the ones queries return, so changes made to them are kept.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    private static final Map<String, Store> sStores = new HashMap<>();
    private static RealmConfiguration sDefaultConfiguration;

    final Store mStore;

    private Realm(Store store) {
        mStore = store;
    }

    /** The in-memory store loads no native engine and opens no file, so there is nothing to set up. */
    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        synchronized (Realm.class) {
            return getInstance(sDefaultConfiguration);
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (sStores) {
            Store store = sStores.get(configuration.mName);
            if (store == null) {
                store = new Store();
                sStores.put(configuration.mName, store);
            }
            return new Realm(store);
        }
    }

    /** Each instance shares its configuration's store, which stays for the process, so nothing is released. */
    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        mStore.executeTransaction(this, transaction);
    }

    public void deleteAll() {
        mStore.deleteAll();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(mStore, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return mStore.copy(object);
    }

    /** A null argument copies nothing, as in Realm. */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        if (objects != null) {
            for (E object : objects) {
                copies.add(mStore.copy(object));
            }
        }
        return copies;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The tables of one configuration name. */
    static final class Store {

        private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

        // Stored objects of each model class, in the order they were copied in.
        private Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
        // Primary key values already used in each table of a class with a @PrimaryKey field.
        private Map<Class<?>, Set<Object>> mKeys = new HashMap<>();

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> objects(Class<E> clazz) {
            List<RealmObject> table = mTables.get(clazz);
            return table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
        }

        synchronized void executeTransaction(Realm realm, Transaction transaction) {
            Map<Class<?>, List<RealmObject>> tables = mTables;
            Map<Class<?>, Integer> sizes = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                sizes.put(entry.getKey(), entry.getValue().size());
            }
            boolean done = false;
            try {
                transaction.execute(realm);
                done = true;
            } finally {
                if (!done) {
                    rollback(tables, sizes);
                }
            }
        }

        /** Drops the objects added since the tables had these sizes, and brings back deleted ones. */
        private void rollback(Map<Class<?>, List<RealmObject>> tables, Map<Class<?>, Integer> sizes) {
            for (List<RealmObject> table : mTables.values()) {
                for (RealmObject object : table) {
                    object.mStore = null;
                }
            }
            mTables = tables;
            mKeys = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                List<RealmObject> table = entry.getValue();
                Integer size = sizes.get(entry.getKey());
                table.subList(size == null ? 0 : size, table.size()).clear();
                Field key = primaryKey(entry.getKey());
                for (RealmObject object : table) {
                    object.mStore = this;
                    if (key != null) {
                        keys(entry.getKey()).add(get(key, object));
                    }
                }
            }
        }

        synchronized void deleteAll() {
            for (List<RealmObject> table : mTables.values()) {
                for (RealmObject object : table) {
                    object.mStore = null;
                }
            }
            // New maps, so that a transaction that fails can bring back the old ones.
            mTables = new HashMap<>();
            mKeys = new HashMap<>();
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E copy(E object) {
            if (object.mStore == this) {
                return object;
            }
            Class<E> clazz = (Class<E>) object.getClass();
            Field key = primaryKey(clazz);
            Object keyValue = key == null ? null : get(key, object);
            if (key != null && keys(clazz).contains(keyValue)) {
                throw new IllegalArgumentException("Primary key value already exists: " + keyValue
                        + " (" + clazz.getSimpleName() + ")");
            }
            E copy = newInstance(clazz);
            for (Field field : fields(clazz)) {
                Object value = get(field, object);
                if (value instanceof RealmObject) {
                    value = copy((RealmObject) value);
                } else if (field.getType() == RealmList.class) {
                    // A stored list is never null, as in Realm.
                    RealmList<RealmObject> list = new RealmList<>();
                    if (value != null) {
                        for (Object element : (List<?>) value) {
                            list.add(copy((RealmObject) element));
                        }
                    }
                    value = list;
                }
                set(field, copy, value);
            }
            if (key != null) {
                keys(clazz).add(keyValue);
            }
            List<RealmObject> table = mTables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                mTables.put(clazz, table);
            }
            table.add(copy);
            copy.mStore = this;
            return copy;
        }

        private Set<Object> keys(Class<?> clazz) {
            Set<Object> keys = mKeys.get(clazz);
            if (keys == null) {
                keys = new HashSet<>();
                mKeys.put(clazz, keys);
            }
            return keys;
        }

        /** Makes {@code target} show the stored object {@code source}, for the async queries. */
        static void load(RealmObject target, RealmObject source) {
            for (Field field : fields(target.getClass())) {
                set(field, target, get(field, source));
            }
            target.mStore = source.mStore;
        }

        /** The fields a model class keeps in the store: not static, not transient, not @Ignore. */
        static synchronized List<Field> fields(Class<?> clazz) {
            List<Field> fields = sFields.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                                && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                sFields.put(clazz, fields);
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
        }

        private static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object get(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Field field, Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static <E> E newInstance(Class<E> clazz) {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
