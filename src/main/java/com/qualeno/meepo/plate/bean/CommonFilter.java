/*
 * Pairs a value of any type with a selected flag, such as for a selectable filter option.
 */
package com.qualeno.meepo.plate.bean;

public class CommonFilter<T> {
    public T data;
    public boolean selected;

    public CommonFilter(T data, boolean selected) {
        this.data = data;
        this.selected = selected;
    }


}
