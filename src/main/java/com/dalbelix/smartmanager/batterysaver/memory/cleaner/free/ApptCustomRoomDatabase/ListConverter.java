/*
 * Converts string lists to and from JSON text with Gson, for example a list of a and b to
 * ["a","b"] and back. The TypeToken keeps the String element type, so fromJson builds an
 * ArrayList<String>.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListConverter {
    public static ArrayList<String> fromJson(String encodedValue) {
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(encodedValue, listType);

    }

    public static String toJson(ArrayList<String> modelList) {
        return new Gson().toJson(modelList);
    }
}
