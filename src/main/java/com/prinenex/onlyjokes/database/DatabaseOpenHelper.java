/*
 * Opens the jokes SQLite database, which SQLiteAssetHelper copies from the app's bundled assets.
 */
package com.prinenex.onlyjokes.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

class DatabaseOpenHelper extends SQLiteAssetHelper {

    private static final int DATABASE_VERSION = 16;

    private static final String DATABASE_NAME = "onlyJokesDatabase.db";


    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Any installed copy older than this version is replaced by the asset file instead of
        // being migrated.
        setForcedUpgrade(DATABASE_VERSION);
    }
}
