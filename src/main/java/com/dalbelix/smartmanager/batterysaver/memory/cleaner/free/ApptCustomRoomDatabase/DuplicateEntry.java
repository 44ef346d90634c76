/*
 * Holds one duplicate_tab row: a list of image paths, a shown flag, a total size and an image
 * name, plus an id.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptCustomRoomDatabase;

import java.util.ArrayList;

public class DuplicateEntry {

    /**
     * Stays 0 until setId. The DAO's insert treats 0 as "assign a new id", and only rows read back
     * through getAllDuplicates get their stored id.
     */
    private int id;

    private ArrayList<String> imagePaths;

    private boolean dataShown;
    private long allDataSize;

    private String imageName;

    public DuplicateEntry(ArrayList<String> imagePaths, boolean dataShown, long allDataSize, String imageName) {
        this.imagePaths = imagePaths;
        this.dataShown = dataShown;
        this.allDataSize = allDataSize;
        this.imageName = imageName;
    }



    public void setId(int id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public int getId() {
        return id;
    }

    public boolean isDataShown() {
        return dataShown;
    }

    public long getAllDataSize() {
        return allDataSize;
    }
}
