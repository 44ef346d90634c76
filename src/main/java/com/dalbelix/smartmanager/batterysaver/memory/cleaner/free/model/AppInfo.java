package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import android.graphics.drawable.Drawable;

/**
 * Display data for one installed app: icon, label, package name and a size already formatted as
 * text. The summary stays null until setSummary is called.
 */
public class AppInfo {
    Drawable icon;
    String label;
    String packageName;
    String sizeText;
    String summary;

    public AppInfo(Drawable drawable, String label, String packageName, String sizeText) {
        this.icon = drawable;
        this.label = label;
        this.packageName = packageName;
        this.sizeText = sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSizeText() {
        return this.sizeText;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSummary() {
        return this.summary;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getLabel() {
        return this.label;
    }
}
