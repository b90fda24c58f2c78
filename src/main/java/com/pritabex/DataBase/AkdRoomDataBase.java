/*
 * Declares Room database schema version 1, whose only table holds the user pictures, reached
 * through userpicDao.
 */
package com.pritabex.DataBase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AkdDataBaseUserPictures.class}, version = 1, exportSchema = false)
public abstract class AkdRoomDataBase extends RoomDatabase {
    public abstract AkdUserPicturesDao userpicDao();
}
