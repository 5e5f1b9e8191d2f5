/*
 * Keeps counseling messages, each with a patient and a professional text, as a Realm table keyed
 * by id. FdbUtils.createDatabase builds a blank instance and calls downloadAndSaveModel, which
 * fetches the counseling_messages list and copies it into the shared realm inside a single
 * transaction.
 */
package com.qualadex.android.fdb.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbUtils;
import com.qualadex.android.fdb.RealmModelDownloader;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_qualadex_android_fdb_model_CounselingMessageRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@Api(path = "counseling_messages")
public class CounselingMessage extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_CounselingMessageRealmProxyInterface {
    /**
     * As the primary key, a repeated id in one download makes copyToRealm throw, which cancels the
     * whole transaction so none of the list is saved; createDatabase then logs the error and moves
     * on to the next resource.
     */
    @PrimaryKey
    public long id;
    public String patient_text;
    public String professional_text;

    /**
     * Accepts the priority value from the JSON, but the value is not stored in the table.
     */
    @Ignore
    public int priority;

    public CounselingMessage() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void downloadAndSaveModel(@NonNull Context context, @NonNull Realm realm) {
        final List<CounselingMessage> list =
                FdbUtils.downloadModel(context, CounselingMessage.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(list);
            }
        });
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$patient_text() {
        return patient_text;
    }

    @Override
    public String realmGet$professional_text() {
        return professional_text;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$patient_text(String patient_text) {
        this.patient_text = patient_text;
    }

    @Override
    public void realmSet$professional_text(String professional_text) {
        this.professional_text = professional_text;
    }
}
