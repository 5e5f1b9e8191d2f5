/*
 * Reads one row of a drug-name query into a name and a MonographAsset built from the same cursor.
 * PROJECTION aliases the monograph id as id for that monograph.
 */
package com.qualadex.android.model;

import android.database.Cursor;

public class MonographDrugName {

    public static final String[] PROJECTION = new String[] {
            "name",
            "monograph_drug_names.monograph_id AS id",
            "category_id",
    };

    private String drug_name;

    private MonographAsset monograph;

    public MonographDrugName() {
    }

    public MonographDrugName(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            drug_name = cursor.getString(columnIndex);
        }

        // The monograph reads only the columns this row has, so most of its fields stay at their
        // defaults.
        monograph = new MonographAsset(cursor);
    }

    public String getDrugName() {
        return drug_name;
    }

    public MonographAsset getMonograph() {
        return monograph;
    }

}
