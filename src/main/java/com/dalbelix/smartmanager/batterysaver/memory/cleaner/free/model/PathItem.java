/*
 * A mutable holder for one path string, which is null until setPath is called.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

public class PathItem {
    private String path;

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
