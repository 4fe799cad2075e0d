package com.qualeno.meepo.bean.subject.subscribe;

/**
 * One privilege line shown for a subject.
 */
public class SubjectPrivilegeDesc {

    public String iconFont;
    public String desc;
    public String title;
}
