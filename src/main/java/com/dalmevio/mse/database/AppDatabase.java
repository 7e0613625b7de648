/*
 * Declares a Room database at schema version 2 with Message as its only entity, reached through
 * messageDao.
 */
package com.dalmevio.mse.database;

import com.dalmevio.mse.database.dao.MessageDao;
import com.dalmevio.mse.database.entity.Message;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Message.class}, version = 2)
public  abstract class AppDatabase extends RoomDatabase {
    public abstract MessageDao messageDao();
}
