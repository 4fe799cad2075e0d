/*
 * Pairs a SlideBanner with a list of SubjectBundle entries.
 */
package com.qualeno.meepo.bean.subject;

import com.qualeno.meepo.bean.index.SlideBanner;

import java.util.List;

public class SubjectBundleList {

    public SlideBanner info;

    public List<SubjectBundle> items;
}
