/*
 * Holds top and other Subject lists together with a nextMark string.
 */
package com.qualeno.meepo.bean.subject;

import java.util.List;

public class SubjectShareList {
    public String nextMark;
    public List<Subject> topSubjects;
    public List<Subject> otherSubjects;
}
