/*
 * Checks the drug-data download at first start and the search table built from it. drugDataPaths
 * strips the service prefix from the fake server's request log, which gives the fetched paths in
 * the order they were requested. names runs a search through the FdbData singleton and reads each
 * result's name.
 */
package com.qualadex.android.fdb;

import com.qualadex.android.AppTest;
import com.qualadex.android.fdb.model.DrugSearch;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;

public class FdbDataTest extends AppTest {

    private static final String DRUG_DATA = "GET /drug-data-service.example/v1/apps/1/";

    /** The first start downloads every drug-data path and builds the search table; a later start keeps it. */
    @Test
    public void startDownloadsDrugDataOnceAndBuildsSearchTable() {
        app.launch();
        // All thirteen paths must be fetched, in exactly this order.
        List<String> paths = drugDataPaths();
        assertEquals(Arrays.asList("routes", "precautions_geriatrics", "classifications", "dispensable_generics",
                "side_effect_links", "counseling_messages", "label_warning_drug_links", "drug_disease_contraindications",
                "precautions_lactations", "precautions_pregnancies", "drug_drug_interactions",
                "patient_education_monographs", "generic_drugs"), paths);

        // An empty query lists the generic names only; a query finds a drug by any of its names.
        assertEquals(Arrays.asList("acetaminophen", "amoxicillin", "ibuprofen"), names(""));
        // The upper-case "MOTR" finds Motrin, and the result then lists every name of that drug:
        // the brand names and the generic ibuprofen.
        assertEquals(Arrays.asList("Advil", "ibuprofen", "Motrin"), names("MOTR"));

        app.launch();
        // The request log still holds thirteen drug-data requests after the second launch, so
        // nothing was fetched again.
        assertEquals(13, drugDataPaths().size());
        // A null query gives the same generic-only list as the empty one.
        assertEquals(Arrays.asList("acetaminophen", "amoxicillin", "ibuprofen"), names(null));
    }

    private List<String> drugDataPaths() {
        List<String> paths = new ArrayList<>();
        for (String request : host.server.requests()) {
            if (request.startsWith(DRUG_DATA)) {
                paths.add(request.substring(DRUG_DATA.length()));
            }
        }
        return paths;
    }

    private List<String> names(String query) {
        RealmResults<DrugSearch> results = FdbData.getInstance().searchDrug(query);
        app.settle();
        List<String> names = new ArrayList<>();
        for (DrugSearch drug : results) {
            names.add(drug.realmGet$name());
        }
        return names;
    }
}
