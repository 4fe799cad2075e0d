/*
 * Screen callbacks: toggle the loading state and receive the loaded SubjectV2.
 */
package com.qualeno.tuoshui.main;

import com.qualeno.meepo.bean.subject.v2.SubjectV2;

public interface ITsSubjectActivity {

    void showLoading(boolean loading);

    void onSubjectLoaded(SubjectV2 subjectV2);

}
