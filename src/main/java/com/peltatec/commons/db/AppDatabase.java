/*
 * Abstract Room database offering one accessor each for the post, media and user DAOs.
 */
package com.peltatec.commons.db;

import androidx.room.RoomDatabase;


public abstract class AppDatabase extends RoomDatabase {
    public abstract PostDao postDao();

    public abstract MediaDao mediaDao();

    public abstract UserDao userDao();
}
