/*
 * Receives either a subject page or a load failure; SubjectListLoader always passes null subjects
 * and puts its page in detail.
 */
package com.qualeno.meepo.presenter;

import com.qualeno.meepo.bean.subject.DiscoverSubjects;
import com.qualeno.meepo.bean.subject.SubjectDetail;

/**
 * Results of a SubjectListLoader.
 */
public interface SubjectListCallback {
    void onDataLoaded(DiscoverSubjects subjects, SubjectDetail detail);

    void onLoadError(int reason, String error, Throwable e);
}
