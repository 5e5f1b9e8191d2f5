/*
 * Maps a route record onto a Realm object and fills the Realm table for it. Only id and
 * short_description are stored, because every other field carries Realm's @Ignore, and the
 * realmGet$/realmSet$ accessors exist only for those two stored fields. downloadAndSaveModel
 * fetches the whole list through FdbUtils and writes it in one transaction.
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
import io.realm.com_qualadex_android_fdb_model_RouteRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

@Api(path = "routes")
public class Route extends RealmObject implements RealmModelDownloader,
        com_qualadex_android_fdb_model_RouteRealmProxyInterface {

    /**
     * Primary key, so two routes with the same id cannot both be stored.
     */
    @PrimaryKey
    public long id;

    @Ignore
    public String fdb_route_id;

    @Ignore
    public String adverb;

    public String short_description;

    @Ignore
    public String is_discretionary_route;

    @Ignore
    public String discretionary_route_admin_text;

    @Ignore
    public String long_description;

    @Ignore
    public boolean is_continuous;

    public Route() {
        // Only a Realm proxy instance gets its object context injected; a plain new Route() skips
        // this and stays unmanaged.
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
        final List<Route> modelList = FdbUtils.downloadModel(context, Route.class);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealm inserts rather than updates, so a list that repeats an id, or holds
                // an id already stored, makes the call throw, and executeTransaction then cancels
                // the whole write.
                realm.copyToRealm(modelList);
            }
        });
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$short_description() {
        return short_description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$short_description(String short_description) {
        this.short_description = short_description;
    }
}
