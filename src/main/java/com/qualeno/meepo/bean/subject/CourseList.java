/*
 * Wraps a list of Course entries under a single lessons field.
 */
package com.qualeno.meepo.bean.subject;

import java.util.List;

public class CourseList {
    public List<Course> lessons;

}
