package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The anonymous subclass keeps the ArrayList<String> type argument at runtime, which a plain class
 * literal would lose to erasure.
 */
public class ListConverter {
    public static ArrayList<String> fromJson(String encodedValue) {
        Type listType = new d.a.b.x.a<ArrayList<String>>() {
        }.b();
        return new d.a.b.e_2().a(encodedValue, listType);

    }

    public static String toJson(ArrayList<String> modelList) {
        return new d.a.b.e_2().a(modelList);
    }
}
