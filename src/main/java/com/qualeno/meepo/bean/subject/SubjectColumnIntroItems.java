/*
 * Wraps a list of intro entries under a single data field.
 */
package com.qualeno.meepo.bean.subject;

import java.util.List;

public class SubjectColumnIntroItems {

    public List<SubjectColumnIntroItem> data;
}
