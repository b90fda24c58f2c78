/*
 * Declares Room's operations on the user-picture table: insert a row, list all rows by descending
 * generated picID, count rows, and delete the row with a given picID.
 */
package com.pritabex.DataBase;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AkdUserPicturesDao {

    @Insert
    void insert(AkdDataBaseUserPictures picture);

    // The newest picture first.
    @Query("SELECT * FROM AkdDataBaseUserPictures ORDER BY picID DESC")
    List<AkdDataBaseUserPictures> getAll();

    @Query("SELECT COUNT(*) FROM AkdDataBaseUserPictures")
    int getNumberOfRows();

    @Query("DELETE FROM AkdDataBaseUserPictures WHERE picID = :picId")
    void deleteByUserId(int picId);
}
