/*
 * Requests one page of a tag's subjects on the io thread and unwraps it through WSCNRespFlow. It
 * then hands the page to the callback on the main thread as a SubjectDetail that carries the next
 * cursor. Every request joins one composite, which is disposed when the activity is destroyed.
 * Following a subject goes straight to the shared BusinessPresenter.
 */
package com.qualeno.meepo.presenter;

import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.business.net.ApiException;
import com.qualeno.meepo.base.business.BusinessPresenter;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.bean.subject.SubjectDetail;
import com.qualeno.meepo.bean.subject.SubjectList;
import com.qualeno.meepo.business.subject.SubjectApi;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the subjects of one tag a page at a time (subjects/byTag/v2) and follows or unfollows a
 * subject for its screen.
 */
public class SubjectListLoader {
    private final SubjectListCallback callback;
    /**
     * Disposed rather than cleared on DESTROY, so any request added afterwards is disposed at once
     * and never calls back.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    public SubjectListLoader(ActivityLifecycleProvider lifecycleProvider, SubjectListCallback callback) {
        this.callback = callback;
        lifecycleProvider.lifecycle().filter(event -> event == ActivityEvent.DESTROY).first()
                .subscribe(event -> requests.dispose());
    }

    public void loadSubjects(String tagId, String mark) {
        // Twenty subjects per page; pass the last page's nextMark as mark to get the following
        // page.
        requests.add(ApiFactory.create(SubjectApi.class).getSubjectsByTag(tagId, mark, 20, null)
                .subscribeOn(Schedulers.io())
                .lift(new WSCNRespFlow<SubjectList>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    SubjectDetail detail = new SubjectDetail();
                    detail.nextMark = list.next_mark;
                    // Copied into a new list, and a missing list becomes empty, so the callback
                    // never gets null subjects.
                    detail.subjects = list.subjects == null ? new ArrayList<>() : new ArrayList<Subject>(list.subjects);
                    callback.onDataLoaded(null, detail);
                }, e -> {
                    // Server errors keep their own code, while network or parse failures report
                    // -1.
                    int code = e instanceof ApiException ? ((ApiException) e).getErrorCode() : -1;
                    callback.onLoadError(code, e.getMessage(), e);
                }));
    }

    public void setFollow(boolean following, String subjectId) {
        BusinessPresenter.INSTANCE.followSubject(subjectId, following);
    }
}
