/*
 * A named entry with a selection flag, used as the element type of ItemGroup lists. The flag
 * starts false and the name starts null.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

public class SelectItem {
    private String name;
    private boolean selected;

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
