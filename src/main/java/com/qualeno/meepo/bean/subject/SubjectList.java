/*
 * Holds a list of SubjectV2 entries together with a next_mark string.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import java.util.List;

public class SubjectList {
    public String next_mark;
    public List<SubjectV2> subjects;

}
