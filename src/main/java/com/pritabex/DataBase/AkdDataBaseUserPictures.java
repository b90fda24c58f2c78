package com.pritabex.DataBase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A theme picture that the user cropped from the gallery, kept as JPEG bytes.
 */
@Entity
public class AkdDataBaseUserPictures {

    @PrimaryKey(autoGenerate = true)
    int picID;
    byte[] image;

    public AkdDataBaseUserPictures(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }

    public int getPicID() {
        return picID;
    }
}
