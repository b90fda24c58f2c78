/*
 * Keeps the running Application in the static myApp and, on creation, builds the Room database
 * file "user_pictures", which getRoom returns.
 */
package com.pritabex;

import android.app.Application;

import androidx.room.Room;

import com.pritabex.DataBase.AkdRoomDataBase;

public class AkdApplication extends Application {

    public static AkdApplication myApp;
    AkdRoomDataBase room;

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = this;
        room = Room.databaseBuilder(this, AkdRoomDataBase.class, "user_pictures").build();
    }

    public AkdRoomDataBase getRoom() {
        return room;
    }
}
