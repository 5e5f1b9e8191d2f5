package com.qualadex.android.fdb.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_qualadex_android_fdb_model_DrugSearchRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A row of the drug search table, built by FdbUtils.createDatabase from the generic and brand names
 * of each GenericDrug. It is not downloaded.
 */
public class DrugSearch extends RealmObject implements
        com_qualadex_android_fdb_model_DrugSearchRealmProxyInterface {
    public String name;
    public long generic_drug_id;
    public boolean is_generic;
    /**
     * All generic and brand names of the drug; a search matching any of them finds this row.
     */
    public RealmList<RealmString> realm_strings;

    public DrugSearch() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$generic_drug_id() {
        return generic_drug_id;
    }

    @Override
    public boolean realmGet$is_generic() {
        return is_generic;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public RealmList<RealmString> realmGet$realm_strings() {
        return realm_strings;
    }

    @Override
    public void realmSet$generic_drug_id(long generic_drug_id) {
        this.generic_drug_id = generic_drug_id;
    }

    @Override
    public void realmSet$is_generic(boolean is_generic) {
        this.is_generic = is_generic;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$realm_strings(RealmList<RealmString> realm_strings) {
        this.realm_strings = realm_strings;
    }
}
