/*
 * A mutable record that describes an installed app for display. It holds the title, package name,
 * version, source path, data directory, size as text and an enabled flag, plus an icon and a
 * summary that only the setters fill. The full constructor leaves icon and summary null, and the
 * empty constructor leaves every field at its default. The package-private fields can also be read
 * directly by other classes in this package.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import android.graphics.drawable.Drawable;

public class AppDetail {
    private Drawable icon;
    String packageName;
    String dataDir;
    String path;

    String title;
    String summary;

    /**
     * Size is stored as display text, not as a number of bytes, so callers must format it before
     * storing.
     */
    String size;
    String version;
    boolean enabled;


    /**
     * The parameters come in a different order from the fields: title, path, package, version,
     * data directory, size, enabled. The parameter named data fills dataDir.
     */
    public AppDetail(String title, String path, String packageName, String version, String data, String size,  boolean enabled) {
        this.title = title;
        this.path = path;

        this.packageName = packageName;
        this.version = version;
        this.dataDir = data;
        this.size = size;

        this.enabled = enabled;
    }

    public AppDetail() {
    }


    public Drawable getIcon() {
        return this.icon;
    }

    public String getVersion() {
        return this.version;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getDataDir() {
        return this.dataDir;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
