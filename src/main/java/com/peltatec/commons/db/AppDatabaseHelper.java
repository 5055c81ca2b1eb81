/*
 * Lazily builds the Room database on the current application context and hands out the same
 * AppDatabase until that context changes.
 */
package com.peltatec.commons.db;

import android.content.Context;

import androidx.room.Room;

import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication;

/**
 * Holds the app's one AppDatabase. Callers query it on the main thread too, so main-thread
 * queries are allowed.
 */
public final class AppDatabaseHelper {
    private static AppDatabaseHelper instance;

    private final Context context;

    private final AppDatabase db;

    private AppDatabaseHelper(Context context) {
        this.context = context;
        // A schema version change with no migration drops and recreates the tables, and the stored
        // rows are lost.
        this.db = Room.databaseBuilder(context, AppDatabase.class, "app_database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    /**
     * One helper per application instance.
     */
    public static synchronized AppDatabaseHelper getInstance() {
        MainApplication app = MainApplication.getInstance();
        // A different application object replaces the helper, so a stale context is never kept.
        if (instance == null || instance.context != app) {
            instance = new AppDatabaseHelper(app);
        }
        return instance;
    }

    public AppDatabase getDB() {
        return db;
    }
}
