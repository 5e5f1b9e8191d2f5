package com.qualadex.android.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qualadex.android.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the table, selection, grouping and projection of one provider operation step by step.
 * Each where() piece is wrapped in brackets and AND-joined, with its arguments appended in call
 * order. Arguments given with the table (placeholders in a JOIN ON clause) bind before all
 * selection arguments, as they come first in the SQL.
 */
public class SelectionBuilder {

    private String mTable = null;
    private final List<String> mTableArgs = new ArrayList<>();
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();
    private String mGroupBy = null;
    /**
     * Projection entry as the caller passes it -> column expression sent to SQLite.
     */
    private final HashMap<String, String> mProjectionMap = new HashMap<>();

    public SelectionBuilder() {
        // Empty
    }

    /**
     * Sets the table, which may be a whole JOIN expression.
     */
    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * Sets a table expression holding placeholders, e.g. in a JOIN ON clause.
     */
    public SelectionBuilder table(String table, String... tableArgs) {
        mTable = table;
        if (tableArgs != null) {
            mTableArgs.addAll(Arrays.asList(tableArgs));
        }
        return this;
    }

    /**
     * Adds a selection piece. A null or empty selection adds nothing.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }

        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    public SelectionBuilder groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    /**
     * A projection entry "column" is sent as "table.column".
     */
    public SelectionBuilder mapToTable(String column, String table) {
        mProjectionMap.put(column, table + "." + column);
        return this;
    }

    /**
     * A projection entry "table.column" is sent as "table.column AS alias".
     */
    public SelectionBuilder mapTo(String table, String column, String alias) {
        mProjectionMap.put(table + "." + column, table + "." + column + " AS " + alias);
        return this;
    }

    public String getSelection() {
        return mSelection.toString();
    }

    /**
     * Table arguments first, then the selection arguments.
     */
    public String[] getSelectionArgs() {
        List<String> args = new ArrayList<>(mTableArgs);
        args.addAll(mSelectionArgs);
        return args.toArray(new String[args.size()]);
    }

    /**
     * Maps the columns on a copy, as callers hand in their shared static projection arrays.
     */
    private String[] mapColumns(String[] columns) {
        if (columns == null) {
            return null;
        }
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String target = mProjectionMap.get(columns[i]);
            mapped[i] = target != null ? target : columns[i];
        }
        return mapped;
    }

    private void assertTable() {
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public Cursor query(SQLiteDatabase db, boolean distinct, String[] columns, String orderBy, String limit) {
        assertTable();
        Debug.v("table: %s, selection: %s, args: %s", mTable, getSelection(), Arrays.toString(getSelectionArgs()));
        return db.query(distinct, mTable, mapColumns(columns), getSelection(), getSelectionArgs(), mGroupBy, null, orderBy, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        assertTable();
        Debug.v("table: %s, selection: %s", mTable, getSelection());
        return db.update(mTable, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        assertTable();
        Debug.v("table: %s, selection: %s", mTable, getSelection());
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }
}
