package com.qualadex.android.fdb.model;

import io.realm.RealmObject;
import io.realm.com_qualadex_android_fdb_model_PatientEducationMonographSectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * One section of a patient education monograph. The section code tells what the text is about, for
 * example "u" indications, "v" other uses, "h" how to use and "r" storage.
 */
public class PatientEducationMonographSection extends RealmObject implements
        com_qualadex_android_fdb_model_PatientEducationMonographSectionRealmProxyInterface {
    public String sectionCode;
    public String text;

    public PatientEducationMonographSection() {
        // Realm's generated proxy subclasses need their object context injected. Plain instances
        // skip this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$sectionCode() {
        return sectionCode;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$sectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }
}
