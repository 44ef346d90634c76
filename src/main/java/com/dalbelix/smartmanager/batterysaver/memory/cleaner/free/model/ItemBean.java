/*
 * A serializable pair of name and value strings. A static helper checks whether a list already
 * holds an entry with a given name.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class ItemBean implements Serializable {
    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Whether an entry of the list already has this name, as a package listed once per app. */
    public static boolean isListed(List<ItemBean> beans, String name) {
        // A linear scan that calls equals on each entry's name. An empty list returns false, and
        // an entry whose name is null throws NullPointerException.
        for (ItemBean bean : beans) {
            if (bean.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void setSize(int size){}
    public void setIcon(Drawable icon){}
    public void setDescription(String description){}

}
