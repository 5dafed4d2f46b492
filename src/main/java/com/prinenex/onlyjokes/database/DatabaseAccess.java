/*
 * Keeps one helper per application context and runs the jokes queries on a database that the
 * caller opens first and closes afterwards. getJokes builds its SQL from the search text and
 * Variables.isPro, and the search text is always bound as a parameter rather than written into the
 * SQL. Both queries count or hide the PRO rows by the same tag pattern.
 */
package com.prinenex.onlyjokes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinenex.onlyjokes.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * The one access to the bundled jokes database. PRO jokes are those tagged "Adult".
 */
public class DatabaseAccess {
    private static DatabaseAccess instance;
    private final Context context;
    private final DatabaseOpenHelper openHelper;
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        this.context = context;
        this.openHelper = new DatabaseOpenHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt when a different Application appears, so no helper outlives the context it was
        // made with.
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseAccess(appContext);
        }
        return instance;
    }

    /**
     * Must run before any query, because until then database is null.
     */
    public void open() {
        database = openHelper.getWritableDatabase();
    }

    /**
     * Leaves the field pointing at the closed database; the next open() replaces it.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public int getProJokesCount() {
        // SQLite LIKE ignores ASCII case by default, and % matches any run of characters, so the
        // tag can appear anywhere in the tags text.
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM jokes WHERE tags LIKE ?",
                new String[]{"%Adult%"})) {
            // COUNT(*) always yields exactly one row, even on an empty table, so moveToFirst
            // succeeds.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * The jokes whose text holds filterText, whatever its case (empty: all). A free user does not
     * get the PRO jokes.
     */
    public List<DatabaseModel> getJokes(String filterText) {
        // instr is used instead of LIKE, so a % or _ typed in the search matches literally. For
        // the search cat, a joke containing Cat gives instr > 0 and is kept.
        String sql = "SELECT _id, joke, tags FROM jokes WHERE instr(lower(joke), lower(?)) > 0";
        String[] args = {filterText};
        // isPro is read at query time, so a change shows on the next load.
        if (!Variables.isPro) {
            sql += " AND tags NOT LIKE ?";
            args = new String[]{filterText, "%Adult%"};
        }
        List<DatabaseModel> jokes = new ArrayList<>();
        // ORDER BY _id keeps the list and the pager, which run separate queries, at the same
        // positions.
        try (Cursor cursor = database.rawQuery(sql + " ORDER BY _id", args)) {
            while (cursor.moveToNext()) {
                jokes.add(new DatabaseModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return jokes;
    }
}
