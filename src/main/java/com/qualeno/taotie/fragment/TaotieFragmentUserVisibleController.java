/*
 * The owning Fragment calls each public method from its own callback of the same name, and the
 * controller then decides whether a visibility change is reported. A waiting flag per fragment
 * suppresses reports while a parent is hidden. setUserVisibleHint also walks the child fragments
 * that implement the callback.
 */
package com.qualeno.taotie.fragment;

import androidx.fragment.app.Fragment;

/**
 * Tells a Fragment when it really becomes visible to the user or stops being so: on resume and
 * pause while its user-visible hint is set, and when the hint changes while it is resumed. A child
 * shown while its parent is hidden waits, and is shown when the parent is.
 */
public class TaotieFragmentUserVisibleController {

    /**
     * Implemented by the Fragment; a parent's controller reads and writes its children's waiting
     * state through these accessors.
     */
    public interface UserVisibleCallback {
        boolean isWaitingShowToUser();

        void setWaitingShowToUser(boolean waitingShowToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }

    private final Fragment fragment;
    private final UserVisibleCallback callback;
    /**
     * Set while this fragment's hint is on but its parent's is off; while set, resume and pause
     * report nothing.
     */
    private boolean waitingShowToUser;

    public TaotieFragmentUserVisibleController(Fragment fragment, UserVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void activityCreated() {
        Fragment parent = fragment.getParentFragment();
        // Covers a fragment whose hint was already set when it was created under a hidden parent.
        if (fragment.getUserVisibleHint() && parent != null && !parent.getUserVisibleHint()) {
            waitingShowToUser = true;
        }
    }

    public void resume() {
        if (fragment.getUserVisibleHint() && !waitingShowToUser) {
            // The second argument is true for calls made from resume or pause and false for those
            // made from a hint change.
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint() && !waitingShowToUser) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parent = fragment.getParentFragment();
        if (isVisibleToUser && parent != null && !parent.getUserVisibleHint()) {
            waitingShowToUser = true;
            // Returns before reporting or touching children; the parent's controller clears the
            // wait when the parent is shown.
            return;
        }
        // A fragment that is not yet resumed hears nothing now; resume reports it later if the
        // hint is still set.
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        // Without an Activity the child fragment manager is not walked.
        if (fragment.getActivity() == null) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (!(child instanceof UserVisibleCallback)) {
                continue;
            }
            UserVisibleCallback childCallback = (UserVisibleCallback) child;
            // Children waiting on this fragment are released, their flag cleared before their hint
            // is set.
            if (isVisibleToUser && childCallback.isWaitingShowToUser()) {
                childCallback.setWaitingShowToUser(false);
                child.setUserVisibleHint(true);
            } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                child.setUserVisibleHint(false);
                childCallback.setWaitingShowToUser(true);
            }
        }
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }
}
