package com.qualadex.android.fdb.model;

import io.realm.RealmObject;
import io.realm.com_qualadex_android_fdb_model_RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A single string, so a list of names can be stored as a RealmList.
 */
public class RealmString extends RealmObject implements
        com_qualadex_android_fdb_model_RealmStringRealmProxyInterface {
    public String value;

    public RealmString() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
