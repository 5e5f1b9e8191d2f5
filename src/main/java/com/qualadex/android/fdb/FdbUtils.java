package com.qualadex.android.fdb;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.qualadex.android.Debug;
import com.qualadex.android.Utils;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.model.Classification;
import com.qualadex.android.fdb.model.CounselingMessage;
import com.qualadex.android.fdb.model.DispensableGeneric;
import com.qualadex.android.fdb.model.DrugDiseaseContraindication;
import com.qualadex.android.fdb.model.DrugDrugInteraction;
import com.qualadex.android.fdb.model.DrugSearch;
import com.qualadex.android.fdb.model.GenericDrug;
import com.qualadex.android.fdb.model.LabelWarningDrugLink;
import com.qualadex.android.fdb.model.PatientEducationMonograph;
import com.qualadex.android.fdb.model.PrecautionsGeriatric;
import com.qualadex.android.fdb.model.PrecautionsLactation;
import com.qualadex.android.fdb.model.PrecautionsPregnancy;
import com.qualadex.android.fdb.model.RealmString;
import com.qualadex.android.fdb.model.Route;
import com.qualadex.android.fdb.model.SideEffectLink;
import com.qualadex.android.network.NetworkClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Common class for creating and populating the FDB database
 *
 */

public final class FdbUtils {

    private static final String FDB_API_BASE_URL = "https://drug-data-service.example/v1/apps/1/";

    /**
     * Models downloaded by createDatabase, in this order. Each must implement RealmModelDownloader
     * and have a public no-arg constructor, or the cast or newInstance throws and that model is
     * skipped. DrugSearch is absent because it is built locally from GenericDrug afterwards.
     */
    private static List<Class<? extends RealmObject>> sResources = new ArrayList<>();
    static {
        sResources.add(Route.class);
        sResources.add(PrecautionsGeriatric.class);
        sResources.add(Classification.class);
        sResources.add(DispensableGeneric.class);
        sResources.add(SideEffectLink.class);
        sResources.add(CounselingMessage.class);
        sResources.add(LabelWarningDrugLink.class);
        sResources.add(DrugDiseaseContraindication.class);
        sResources.add(PrecautionsLactation.class);
        sResources.add(PrecautionsPregnancy.class);
        sResources.add(DrugDrugInteraction.class);
        sResources.add(PatientEducationMonograph.class);
        sResources.add(GenericDrug.class);
    }

    /**
     * This method creates the realm database. It downloads all of the relevant data from the FDB Service API
     * and populates the various tables. It also builds the search table from the generic and brand names
     * of each drug.
     *
     * <p> It blocks until all of the models have finished downloading and saving to the database, so its execution time is
     * going to depend on the number and size of the models, as well as the overall internet speed.
     *
     * @param context Context
     */
    @WorkerThread
    public static void createDatabase(@NonNull Context context) {
        Debug.v();

        long startTime = System.currentTimeMillis();
        Utils.checkOnWorkerThread();
        // Use the application context for file access and Realm initialization.
        Context applicationContext = context.getApplicationContext();

        // Delete the existing data, if any.
        File fdbFile = new File(applicationContext.getFilesDir(), FdbData.FDB_REALM);
        // delete() runs inside the log arguments, after exists(). Removing this log line would
        // also remove the deletion.
        Debug.v("Data file exits: %b, delete: %b", fdbFile.exists(), fdbFile.delete());

        // Initialize realm for working with the download data.
        Realm.init(applicationContext);

        // This replaces the process-wide default configuration. It uses the same name and schema
        // version as FdbData, so the file written here is the one FdbData opens later.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(FdbData.FDB_REALM)
                .modules(new FdbData.FdbDataModel())
                .schemaVersion(3667L)
                .deleteRealmIfMigrationNeeded()
                .build());

        final Realm realm = Realm.getDefaultInstance();
        try {

        // Clear any stale values
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Also clears data left behind if the file delete above did not succeed.
                realm.deleteAll();
            }
        });

        // Download all resources and store to DB
        for (Class<? extends RealmObject> c : sResources) {
            // Each model is guarded separately, so one failed download or save only logs an error
            // and the rest continue.
            try {
                RealmModelDownloader resource = (RealmModelDownloader) c.newInstance();
                resource.downloadAndSaveModel(context, realm);
                Debug.v("Resource %d %s", realm.where(c).count(), c.getSimpleName());
                // Check if anything was downloaded
                if (realm.where(c).count() == 0) {
                    Debug.e("content_sync_error ERROR Resource %s was not downloaded", c.getSimpleName());
                }
            } catch (Exception e) {
                Debug.e("content_sync_error ERROR Resource %s, exception: %s", c.getSimpleName(), e);
            }
        }

        Debug.v("Database created time: %dms", (System.currentTimeMillis() - startTime));

        // Finally, build the search table by extracting the generic and brand names from the GenericDrug class
        Debug.v("Building search table");
        // Runs after the loop so that GenericDrug, last in sResources, is already stored.
        RealmResults<GenericDrug> genericDrugs = realm.where(GenericDrug.class).findAll();
        int totalNum = genericDrugs.size();
        int currentNum = 0;
        for (final GenericDrug genericDrug : genericDrugs) {
            currentNum++;
            // Logs progress every 100 drugs, e.g. "completed 200 of 250".
            if (currentNum % 100 == 0) {
                Debug.v("completed %d of %d", currentNum, totalNum);
            }
            // Aggregate the names lists from the generic drug.
            final RealmList<RealmString> list = new RealmList<>();
            // Unmanaged list of all generic and brand names of this drug. Every search row built
            // for this drug links to the whole list.
            list.addAll(genericDrug.realmGet$genericNames());
            list.addAll(genericDrug.realmGet$brandNames());

            // Iterate through each name and add to the search table
            for (final RealmString realmString : list) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // A name already stored from an earlier drug keeps that drug's
                        // generic_drug_id and is_generic. It also gains this drug's names, so a
                        // search hitting any of them finds it.
                        DrugSearch existingSearchItem = realm.where(DrugSearch.class).equalTo("name", realmString.realmGet$value()).findFirst();
                        if (existingSearchItem != null) {
                            existingSearchItem.realmGet$realm_strings().addAll(list);
                        } else {
                            DrugSearch searchItem = new DrugSearch();
                            searchItem.realmSet$generic_drug_id(genericDrug.realmGet$id());
                            searchItem.realmSet$name(realmString.realmGet$value());
                            // True only when the name comes from the generic list. Example:
                            // generic ["x"] and brand ["Y", "Z"] give three rows, "x" generic and
                            // "Y", "Z" not, each linked to all three names.
                            searchItem.realmSet$is_generic(genericDrug.realmGet$genericNames().contains(realmString));
                            searchItem.realmSet$realm_strings(list);
                            realm.copyToRealm(searchItem);
                        }
                    }
                });
            }
        }
        Debug.v("Total time: %dms", (System.currentTimeMillis() - startTime));
        } finally {
            realm.close();
        }
    }

    /**
     * Convenience method to download a model of type T and return a list of the downloaded objects
     * @param context Context to use for the url connection.
     * @param modelClass Class of the resource to download (which is annotated with @Api annotation)
     * @param <T> RealmModelDownloader type
     * @return A list of downloaded objects or null if an error occurs
     */
    @Nullable
    public static  <T extends RealmModelDownloader> List<T> downloadModel(@NonNull Context context, @NonNull Class<T> modelClass) {
        Debug.v("Model: %s", modelClass);
        List<T> list = null;
        try {
            // For a class without @Api, getAnnotation returns null. The resulting exception is
            // caught and null is returned.
            String path = modelClass.getAnnotation(Api.class).path();
            String string = NetworkClient.Utils.readInputStream(NetworkClient.Utils.createUrlConnection(context, FDB_API_BASE_URL + path));
            ObjectMapper objectMapper = new ObjectMapper();
            // The response is an object whose key equals the path, e.g. {"classifications": [...]}
            // for "classifications". An absent key also ends in the catch and returns null.
            JsonNode node = objectMapper.readTree(string).get(path);

            CollectionType type = objectMapper.getTypeFactory().constructCollectionType(List.class, modelClass);
            list = objectMapper.readValue(node.traverse(), type);

        } catch (Exception e) {
            // Every failure is logged at verbose level only, so callers must expect null.
            Debug.v("Exception: %s", e);
        }
        return list;
    }
}
