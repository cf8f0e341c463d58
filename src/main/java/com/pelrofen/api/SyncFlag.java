/*
 * Named integer flag; the user info parser creates each one at 0 and then sets the parsed value.
 */
package com.pelrofen.api;

public class SyncFlag {
    public String name;
    public int value;

    public SyncFlag(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
