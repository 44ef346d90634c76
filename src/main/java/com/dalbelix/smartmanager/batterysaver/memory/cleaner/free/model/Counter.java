/*
 * A mutable int counter that starts at 0 and is read and set through its accessors.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.model;

public class Counter {
    private int count;

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
