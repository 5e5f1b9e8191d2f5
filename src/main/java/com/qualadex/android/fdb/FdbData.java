package com.qualadex.android.fdb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.qualadex.android.Debug;
import com.qualadex.android.Utils;
import com.qualadex.android.fdb.model.Classification;
import com.qualadex.android.fdb.model.CounselingMessage;
import com.qualadex.android.fdb.model.DispensableGeneric;
import com.qualadex.android.fdb.model.DrugDiseaseContraindication;
import com.qualadex.android.fdb.model.DrugDrugInteraction;
import com.qualadex.android.fdb.model.DrugSearch;
import com.qualadex.android.fdb.model.GenericDrug;
import com.qualadex.android.fdb.model.GenericDrugRoute;
import com.qualadex.android.fdb.model.LabelWarningDrugLink;
import com.qualadex.android.fdb.model.PatientEducationMonograph;
import com.qualadex.android.fdb.model.PatientEducationMonographSection;
import com.qualadex.android.fdb.model.PrecautionsGeriatric;
import com.qualadex.android.fdb.model.PrecautionsLactation;
import com.qualadex.android.fdb.model.PrecautionsPregnancy;
import com.qualadex.android.fdb.model.RealmString;
import com.qualadex.android.fdb.model.Route;
import com.qualadex.android.fdb.model.SideEffectLink;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.RealmModule;

import java.io.File;

/**
 * This class provides a singleton API to access to the FDB realm data.
 */
public class FdbData {

    /**
     * File name shared by the configuration here, the asset seed and FdbUtils.createDatabase. All
     * three must use the same name to reach the same database.
     */
    public static final String FDB_REALM = "fdb.realm";
    private static final String FDB_DATA_VERSION_UPGRADE_KEY = "fdb_data_version_upgrade_key";

    // Singleton instance.
    private static FdbData instance;

    // Realm configuration, used to create instances of the Realm object.
    private RealmConfiguration mConfiguration;

    /**
     * Gets the singleton instance of this class.
     *
     * @return the instance of this class
     */
    public static FdbData getInstance() {
        // The instance is created lazily under the class lock, so callers on several threads all
        // get one instance.
        synchronized (FdbData.class) {
            if (instance == null) {
                instance = new FdbData();
            }
            return instance;
        }
    }

    /* Constructor is private so only internal instance creation is allowed */
    private FdbData() {
        Debug.v();
    }

    /**
     * This method prepares the Realm configuration used to access the database.
     *
     * <p> If the stored data version differs from the current one, the old {@link Realm} database file
     * is deleted. If the assets provide a seed file, it is used as the initial database file.
     *
     * <p> Thread that invoke this method will block until initialization is finished.
     *
     * @param context Context used to initialize Realm and read the shared preferences and assets.
     *
     */
    @SuppressLint("CommitPrefEdits")
    @WorkerThread
    public void initialize(@NonNull Context context) {
        Debug.v();
        long startTime = System.currentTimeMillis();
        Utils.checkOnWorkerThread();
        // Use the application context so the caller's context is not retained.
        context = context.getApplicationContext();
        // Initialize realm.
        Realm.init(context);

        // Check for upgrade
        Debug.v("Checking for upgrade.");
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // A fresh install reads -1, which never equals newVersion, so the delete-and-record step
        // below also runs on first start.
        long oldVersion = shared.getLong(FDB_DATA_VERSION_UPGRADE_KEY, -1);
        // This number is also the schema version below and in FdbUtils. Raising it deletes the
        // stored file, so the stored data never has to migrate to a new schema.
        long newVersion = 3667L;
        Debug.v("oldVersion: %d, newVersion: %d", oldVersion, newVersion);

        if (oldVersion != newVersion) {
            // There was an update, delete the old data
            File oldData = new File(context.getFilesDir(), FDB_REALM);
            // delete() runs as an argument of this log call, after exists(), so the log shows the
            // state before deletion. Removing this line would also remove the deletion.
            Debug.v("Data file exits: %b, delete: %b", oldData.exists(), oldData.delete());
            // Update shared prefs
            shared.edit().putLong(FDB_DATA_VERSION_UPGRADE_KEY, newVersion).commit();
        }

        // Check whether assets has FDB file.
        Debug.v("Setting up realm file from assets.");
        boolean hasAssetFile = false;
        try {
            // This only checks whether the asset can be opened. Any failure means no seed file is
            // used.
            context.getAssets().open(FDB_REALM).close();
            hasAssetFile = true;
        } catch (Exception ignore) {
        }
        Debug.v("Seed file provided: %b", hasAssetFile);

        // Initialize realm configuration.
        RealmConfiguration.Builder configurationBuilder = new RealmConfiguration.Builder();
        configurationBuilder.name(FDB_REALM)
                .modules(new FdbDataModel())
                .schemaVersion(3667L);
        if (hasAssetFile) {
            // Realm copies the asset only when no file with this name exists yet. After the delete
            // above, a new version therefore starts from a fresh copy of the seed.
            configurationBuilder.assetFile(FDB_REALM);
        }
        mConfiguration = configurationBuilder.build();

        // With no seed and no data left (new install or new version), download the database. The
        // search table is written last, so an interrupted download is redone on the next start.
        Realm realm = Realm.getInstance(mConfiguration);
        long searchCount;
        try {
            searchCount = realm.where(DrugSearch.class).count();
        } finally {
            realm.close();
        }
        if (searchCount == 0) {
            FdbUtils.createDatabase(context);
        }

        Debug.v("Time: %dms", (System.currentTimeMillis() - startTime));
    }

    /**
     * Searches the realm database for drug search entries whose names contain the passed argument
     * {@code queryString}. An empty query only matches generic drugs.
     *
     * @param queryString Query string for search.
     * @return Matched DrugSearch objects.
     */
    public RealmResults<DrugSearch> searchDrug(String queryString) {
        // initialize() must have run first, since mConfiguration is only set there.
        Realm realm = Realm.getInstance(mConfiguration);
        RealmQuery<DrugSearch> query = realm.where(DrugSearch.class);
        // An entry matches when any of its linked name strings contains the query, ignoring case.
        query.contains("realm_strings.value", queryString, Case.INSENSITIVE);
        if (TextUtils.isEmpty(queryString)) {
            // Narrows an empty or null query to generic entries only.
            query.equalTo("is_generic", true);
        }
        // The results stay empty until the async query completes, then are kept sorted by name.
        return query.findAllAsync().sort("name");
    }

    /**
     * Get a single drug.
     *
     * @param id Drug ID.
     * @return The drug.
     */
    @NonNull
    public GenericDrug getDrug(long id) {
        // The returned object is not loaded until the async query finishes, so check isLoaded() or
        // attach a listener before reading it. If no drug has this id, it stays invalid after
        // loading.
        Realm realm = Realm.getInstance(mConfiguration);
        return realm.where(GenericDrug.class)
                .equalTo("id", id)
                .findFirstAsync();
    }

    /**
     * Realm model class that holds all the model classes. It is used to construct Realm database.
     */
    @RealmModule(classes = {
            Classification.class,
            CounselingMessage.class,
            DispensableGeneric.class,
            DrugDiseaseContraindication.class,
            DrugDrugInteraction.class,
            DrugSearch.class,
            GenericDrug.class,
            GenericDrugRoute.class,
            LabelWarningDrugLink.class,
            PatientEducationMonograph.class,
            PatientEducationMonographSection.class,
            PrecautionsGeriatric.class,
            PrecautionsLactation.class,
            PrecautionsPregnancy.class,
            RealmString.class,
            Route.class,
            SideEffectLink.class
    })
    public static class FdbDataModel {
    }

}
