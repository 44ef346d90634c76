/*
 * Pairs a name with a size held as a long. They start as null and 0 and change only through the
 * setters.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

public class NamedSize {
    private String name;
    private long size;

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
