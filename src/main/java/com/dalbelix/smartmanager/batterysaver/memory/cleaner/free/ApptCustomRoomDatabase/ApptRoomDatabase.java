/*
 * Gives the app one shared Room database, stored as "dupliDatabase", and exposes its DAO.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class ApptRoomDatabase extends RoomDatabase {

    public static volatile ApptRoomDatabase instance;

    public static ApptRoomDatabase getInstance(Context context){

        // The volatile field lets later calls skip the lock. The second null check stops two
        // threads that both pass the first check from building two databases.
        if (instance == null){
            synchronized (ApptRoomDatabase.class){
                if (instance==null){

                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            ApptRoomDatabase.class, "dupliDatabase").build();
                }
            }
        }

        return instance;
    }


    public abstract DuplicateDao getDuplicateDao();
}
