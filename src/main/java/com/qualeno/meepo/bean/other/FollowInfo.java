/*
 * Tracks a follow count, the followed flag and two push flags, and keeps them consistent when the
 * follow state changes.
 */
package com.qualeno.meepo.bean.other;

public class FollowInfo{
    public int follow_count;
    //是否已关注
    public boolean is_followed;
    //是否可以推送消息
    public boolean can_push;
    //是否能推送消息并发出声音
    public boolean can_push_with_sound;

    public void updateFollow(boolean followed) {
        // A repeated state returns at once, so the count moves only on a real change: with a count
        // of 5, two follow calls give 6, not 7.
        if (followed == is_followed) return;
        is_followed = followed;
        if (is_followed) {
            follow_count = follow_count + 1;
            can_push = true;
            can_push_with_sound = true;
        } else {
            follow_count = follow_count - 1;
            can_push = false;
            can_push_with_sound = false;
        }
    }

    public void updatePush(boolean canPush, boolean canPushWithSound) {
        can_push = canPush;
        can_push_with_sound = canPushWithSound;
    }
}
