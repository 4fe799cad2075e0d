/*
 * Hosts a BaoerPlayerViewLow from the activity_player layout and plays the video whose Uri arrives
 * as the launching intent's data. onCreate finds the view, loads the Uri and prepares playback to
 * start as soon as it is ready. It then registers a call-state listener that pauses the view when
 * the phone rings. A later intent replaces the Uri and restarts playback. Lifecycle callbacks
 * refresh progress on resume, suspend on pause and stop, and on destroy unregister the listener
 * and release the view.
 */
package com.qualeno.library.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.c;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.qualeno.library.media.player.BaoerPlayerViewLow;
import com.qualeno.meepo.resource.R;

public class BaoerPlayerActivity extends Activity {

    private BaoerPlayerViewLow playerView;

    private Uri videoUri;

    private CallStateListener callStateListener;

    @Override
    protected void onCreate(@c Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        initPlayer();
    }


    /**
     * The order matters: findViews must run first, because loadUriFromIntent and preparePlayer
     * both use playerView.
     */
    public void initPlayer() {
        findViews();
        loadUriFromIntent();
        playerView.preparePlayer(true);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        callStateListener = new CallStateListener();
        // This registration stays active until onDestroy switches it to LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void findViews() {
        playerView = (BaoerPlayerViewLow) findViewById(R.id.viewHeader);
    }

    public void loadUriFromIntent() {
        videoUri = getIntent().getData();
        // If the intent has no data, the view keeps whatever content it had before.
        if (videoUri != null) {
            playerView.setContentUri(videoUri);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // This is needed because loadUriFromIntent reads getIntent(), which would otherwise still
        // return the old intent.
        setIntent(intent);
        if (playerView != null) {
            loadUriFromIntent();
            playerView.restart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.refreshProgress();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.suspend();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.suspend();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        if (playerView != null) {
            playerView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A back press in landscape only rotates to portrait. Returning false without calling
        // super skips the activity's default back handling for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Only CALL_STATE_RINGING pauses playback; idle and off-hook states are ignored, so nothing
     * resumes playback after a call.
     */
    private final class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (playerView != null) {
                        playerView.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
