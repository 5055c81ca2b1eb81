package com.peltatec.commons.db;

import androidx.room.RoomDatabase;

import kotlin.h;

/**
 * Each accessor returns one DAO; the implementation creates each lazily and reuses it afterwards.
 */
@h
public abstract class AppDatabase extends RoomDatabase {
    public abstract PostDao postDao();

    public abstract MediaDao mediaDao();

    public abstract UserDao userDao();
}
