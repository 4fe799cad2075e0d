/*
 * Name and type pair for a tab, made Serializable so it can travel in a Bundle or an Intent.
 */
package com.qualeno.meepo.longhubang.bean;

import java.io.Serializable;

public class LHBHotTab implements Serializable {
    public String name;
    public String type;

    public LHBHotTab(String name, String type) {
        this.name = name;
        this.type = type;
    }

}
