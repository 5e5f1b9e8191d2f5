/*
 * Maps a side-effect link record onto a Realm object and fills the Realm table for it. Only id,
 * frequency_of_occurrence_code_description, condition_description and severity_description are
 * stored; the other fields carry Realm's @Ignore and have no realmGet$/realmSet$ accessors.
 * downloadAndSaveModel fetches the whole list through FdbUtils and writes it to the given Realm in
 * a single transaction.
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
import io.realm.com_qualadex_android_fdb_model_SideEffectLinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@Api(path = "side_effect_links")
public class SideEffectLink extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_SideEffectLinkRealmProxyInterface {

    /**
     * Primary key, so no two stored links can share an id.
     */
    @PrimaryKey
    public long id;

    /**
     * Ignored by Realm, so this value exists only on the in-memory object and is never saved.
     */
    @Ignore
    public String fdb_condition_id;

    public String frequency_of_occurrence_code_description;

    @Ignore
    public String contact_physician_code_description;

    @Ignore
    public String visibility_code_description;

    @Ignore
    public String labTest_code_description;

    public String condition_description;

    public String severity_description;

    public SideEffectLink() {
        // Only a Realm proxy instance gets its object context injected; a plain new
        // SideEffectLink() skips this and stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Downloads the model and saves it to the Realm database.
     *
     * @param context The Context.
     * @param realm   The Realm instance to use.
     */
    @Override
    public void downloadAndSaveModel(@NonNull final Context context, @NonNull final Realm realm) {
        // The download finishes before the transaction opens, so Realm's write lock is not held
        // while it runs.
        final List<SideEffectLink> modelList = FdbUtils.downloadModel(context, SideEffectLink.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealm inserts rather than updates, so a repeated id, or one already in the
                // table, makes the call throw, and executeTransaction then cancels the whole
                // write.
                realm.copyToRealm(modelList);
            }
        });
    }

    @Override
    public String realmGet$condition_description() {
        return condition_description;
    }

    @Override
    public String realmGet$frequency_of_occurrence_code_description() {
        return frequency_of_occurrence_code_description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$severity_description() {
        return severity_description;
    }

    @Override
    public void realmSet$condition_description(String condition_description) {
        this.condition_description = condition_description;
    }

    @Override
    public void realmSet$frequency_of_occurrence_code_description(String frequency_of_occurrence_code_description) {
        this.frequency_of_occurrence_code_description = frequency_of_occurrence_code_description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$severity_description(String severity_description) {
        this.severity_description = severity_description;
    }
}
