/*
 * Contract for a live room source: its room id, streaming state, streamer, and a release call.
 */
package com.qualeno.meepo.liveroom;

import com.qualeno.meepo.bean.streamer.Streamer;

public interface LiveRoomProvider {
    long getRoomId();

    void release();

    boolean isLiving();

    Streamer getStreamer();

}
