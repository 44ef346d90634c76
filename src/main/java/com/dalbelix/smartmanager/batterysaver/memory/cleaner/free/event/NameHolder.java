/*
 * A mutable holder for one name string, which is null until setName is called.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.event;

public class NameHolder {



    private String name;




    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
