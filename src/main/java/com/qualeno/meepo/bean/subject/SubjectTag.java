package com.qualeno.meepo.bean.subject;

/**
 * A subject label; icon is left untyped.
 */
public class SubjectTag {
    public int id;
    public String name;
    public Object icon;
}
