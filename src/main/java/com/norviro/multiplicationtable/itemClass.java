/*
 * Holds one row's display string, which digit conversion changes in place.
 */
package com.norviro.multiplicationtable;

public class itemClass {
    String number;
    public itemClass(String number) {
        this.number = number;
    }

    public String getnumber() {
        return number;
    }
}
