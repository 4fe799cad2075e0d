/*
 * Carries a subject id and whether that subject is now followed; both are set once in the
 * constructor and cannot change afterwards.
 */
package com.qualeno.meepo.msg;

/**
 * A subject followed or unfollowed, posted on the default EventBus.
 */
public class FollowEvent {
    private final String subjectId;
    private final boolean following;

    public FollowEvent(String subjectId, boolean following) {
        this.subjectId = subjectId;
        this.following = following;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public boolean isFollowing() {
        return following;
    }
}
