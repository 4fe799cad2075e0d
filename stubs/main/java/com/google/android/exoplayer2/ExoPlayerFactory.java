// Stand-in for ExoPlayer 2.8's ExoPlayerFactory, which the served ExoPlayer 2.14 no longer has:
// hands on to SimpleExoPlayer.Builder. A 2.8 player could be read from any thread, so the 2.14
// thread check is turned off.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        player.setThrowsWhenUsingWrongThread(false);
        return player;
    }
}
