/*
 * Holds the two string fields, holy and conf, carried by an ActivityObj.
 */
package com.qualeno.meepo.bean.active;

public class Details {
    public String holy;
    public String conf;
}
