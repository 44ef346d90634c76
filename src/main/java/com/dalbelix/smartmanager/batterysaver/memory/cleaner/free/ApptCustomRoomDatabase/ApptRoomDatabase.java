package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import android.content.Context;

import androidx.room.i;
import androidx.room.j;

public abstract class ApptRoomDatabase extends j {

    public static volatile ApptRoomDatabase instance;

    /**
     * The volatile field makes the double-checked locking work. Using the application context
     * means no activity is held by the singleton.
     */
    public static ApptRoomDatabase getInstance(Context context){

        if (instance == null){
            synchronized (ApptRoomDatabase.class){
                if (instance==null){

                    instance = i.a(context.getApplicationContext(),
                            ApptRoomDatabase.class, "dupliDatabase").a();
                }
            }
        }

        return instance;
    }


    public abstract DuplicateDao getDuplicateDao();
}
