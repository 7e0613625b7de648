/*
 * Lazily builds and caches the single AppDatabase for the process, registering the version 1 to 2
 * migration.
 */
package com.dalmevio.mse.database;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import basic.app.AppContext;

public class DatabaseSingleton {

    private static AppDatabase database = null;

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The NOT NULL column needs a DEFAULT so existing rows get 0; without one SQLite
            // refuses to add it.
            database.execSQL("ALTER TABLE Message  ADD COLUMN isConfirm INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * Synchronized so two first callers cannot build two Room instances over the same database
     * file.
     */
    public static synchronized AppDatabase getInstance() {
        if (database == null) {
            database = Room.databaseBuilder(AppContext.getContext(), AppDatabase.class, "hsqy-database")
                    .addMigrations(MIGRATION_1_2)
                    .build();
        }
        return database;
    }

}
