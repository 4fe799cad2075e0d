/*
 * Mutable tag record with an id, a name and a selection flag that defaults to false.
 */
package com.qualeno.meepo.bean;

public class CommonTag {

    public boolean selected;
    public String id;
    public String name;
}
