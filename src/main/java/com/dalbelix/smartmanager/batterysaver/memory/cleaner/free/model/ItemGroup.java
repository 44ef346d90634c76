/*
 * Groups a list of SelectItem entries under a label and a title. getItems returns the stored list
 * itself, so changes made through it show up in the group.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

import java.util.ArrayList;

public class ItemGroup {
    /**
     * Null until setItems is called, so callers that iterate getItems need it set first.
     */
    private ArrayList<SelectItem> items;
    private String label;
    private String title;

    public ArrayList<SelectItem> getItems() {
        return this.items;
    }

    public String getLabel() {
        return this.label;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItems(ArrayList<SelectItem> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExpanded(boolean expanded){}

}
