package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import android.graphics.drawable.Drawable;

/**
 * Display data for one running app: icon, label, its memory as text (PSS in kilobytes) and the
 * package name. The summary stays null until setSummary is called.
 */
public class AppInfo {
    Drawable icon;
    String label;
    String sizeText;
    String packageName;
    String summary;

    public AppInfo(Drawable drawable, String label, String sizeText, String packageName) {
        this.icon = drawable;
        this.label = label;
        this.sizeText = sizeText;
        this.packageName = packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSizeText() {
        return this.sizeText;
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
