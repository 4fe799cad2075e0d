/*
 * Screen-recording panel that starts and stops a capture of up to 30 seconds and hands the result
 * to sharing. initRecorder creates and binds a TelecineController whose callbacks drive the UI.
 * onStarted swaps the record text for the controller layout and starts a once-per-second progress
 * timer. onFinished stops the timer, keeps the file and Uri, and posts a ShareEventFile on RxBus.
 * A tap records when nothing is kept, otherwise it asks whether to share the kept recording or
 * record again. The host must call initRecorder before taps or onActivityResult are used, pass its
 * activity results on, and call stopRecording to unbind.
 */
package com.qualeno.meepo.bubble.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.widget.WitsProgressBar;
import com.qualeno.meepo.base.share.ShareEventFile;
import com.qualeno.meepo.bubble.R;
import com.qualeno.screen.record.RecordController;
import com.qualeno.screen.record.TelecineConfig;
import com.qualeno.screen.record.TelecineController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 录屏功能页面
 *
 */
public class MBubbleRecordView extends FrameLayout {

    private static final int MAX_DURATION_SECONDS = 30;

    /**
     * 录屏控制器布局
     */
    private RelativeLayout controllerLayout;
    /**
     * 录屏按钮
     */
    private TextView recordText;
    /**
     * 提示文案
     */
    private TextView tipsText;
    /**
     * 录屏控制器
     */
    private TelecineController recordController;
    /**
     * 录屏文件
     */
    private File recordFile;
    /**
     * 录屏Uri
     */
    private Uri recordUri;

    private RecordListener listener;

    private ImageView recordIcon;
    private WitsProgressBar progressBar;
    /**
     * 30 × 1000 = 30000 ms, handed to the controller in onActivityResult as the recording limit.
     */
    private TelecineConfig config = new TelecineConfig.Builder().setMaxDuration(MAX_DURATION_SECONDS * 1000).build();

    private AppCompatActivity activity;
    private Disposable timerDisposable;
    /**
     * Progress added per elapsed second; 12 × 30 gives 360 at the end of a full recording.
     */
    private int progressStep;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Taps before initRecorder do nothing.
            if (recordController == null) return;
            // File and Uri are both set only after a recording finishes and are cleared when a new
            // one starts, so this branch means a finished recording is kept.
            if (recordFile != null && recordUri != null) {
                showShareDialog();
            } else {
                toggleRecord();
            }
        }
    };

    public MBubbleRecordView(@NonNull Context context) {
        this(context, null);
    }

    public MBubbleRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MBubbleRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bubble_record_view, this);
        setBackgroundColor(-13025715);
        controllerLayout = (RelativeLayout) findViewById(R.id.bubble_screen_record_controller);
        progressBar = (WitsProgressBar) findViewById(R.id.progress);
        recordIcon = (ImageView) findViewById(R.id.img_bubble_record);
        tipsText = (TextView) findViewById(R.id.tv_record_tips);
        recordText = (TextView) findViewById(R.id.tv_bubble_record);
        recordText.setOnClickListener(clickListener);
        controllerLayout.setOnClickListener(clickListener);
        progressStep = 12;
    }

    private void toggleRecord() {
        // Stopping sets the tips text at once; the file arrives later through onFinished, which
        // also cancels the timer.
        if (recordController.isRecording()) {
            recordController.stopRecording();
            tipsText.setText("录制完成");
            cancelTimer();
        } else {
            // Cleared before capture so that a tap during the new recording reaches toggleRecord
            // and stops it, instead of opening the share dialog.
            recordFile = null;
            recordUri = null;
            // The UI swap and the timer wait for the controller's onStarted callback.
            recordController.startCapture();
        }
    }

    private void showShareDialog() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您本地已经存在一份录屏分享，请选择使用方式")
                .setPositiveButton("立即分享", (dialog, which) -> {
                    VdsAgent.lambdaOnDialogClick(dialog, which);
                    shareRecording(recordFile, recordUri);
                })
                .setNegativeButton("重新录制", (dialog, which) -> {
                    VdsAgent.lambdaOnDialogClick(dialog, which);
                    // No recording runs while this dialog can appear, so this starts a new capture
                    // and drops the kept one.
                    toggleRecord();
                })
                .create();
        mAlertDialog.show();
        VdsAgent.showDialog((Dialog) mAlertDialog);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private void cancelTimer() {
        // Can be called when no timer was started or after it already ended.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    private void startTimer() {
        progressBar.setProgress(0);
        // Emits 0 to 29 once a second, so second runs 1..30 and progress goes 12, 24 … 360; the
        // last tick shows the finished text.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(MAX_DURATION_SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                            Log.d("MBubbleRecordView", "aLong: " + aLong);
                            int second = (int) (aLong + 1);
                            progressBar.setProgress(progressStep * second);
                            // The first four seconds use the grey icon and text colour, and from 5
                            // s on the coloured ones are used.
                            if (second < 5) {
                                recordIcon.setImageResource(R.mipmap.ic_bubble_recording_grey);
                                tipsText.setTextColor(-8748135);
                            } else {
                                recordIcon.setImageResource(R.mipmap.ic_bubble_recording);
                                tipsText.setTextColor(-895410);
                            }
                            if (second == MAX_DURATION_SECONDS) {
                                tipsText.setText("录制完成");
                            } else {
                                tipsText.setText("录制开始..." + second + "s");
                            }
                        }, throwable -> {

                        }
                );
    }

    public void initRecorder(AppCompatActivity activity) {
        this.activity = activity;
        recordController = new TelecineController(activity, new RecordController.Listener() {

            @Override
            public void onStarted() {
                controllerLayout.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility((View) controllerLayout, VISIBLE);
                recordText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) recordText, GONE);
                if (listener != null) {
                    listener.onRecordStart();
                }
                startTimer();
            }

            @Override
            public void onFinished(File file, Uri uri) {
                // Covers every finish, whatever stopped the recording.
                cancelTimer();
                if (listener != null) {
                    listener.onRecordFinish();
                }
                recordFile = file;
                recordUri = uri;
                // Keeping the file and Uri lets a later tap share them again through the dialog
                // without recording anew.
                shareRecording(file, uri);
            }
        });

        recordController.bind();
    }

    private void shareRecording(File recordFile, Uri recordUri) {
        // recordUri must be non-null here, as toString is called on it.
        Log.d("ShareObserverCallback", recordUri.toString());
        RxBus.post(new ShareEventFile(recordFile, recordUri));
    }

    /**
     * 录屏销毁的时候。停止录屏
     */
    public void stopRecording() {
        if (recordController != null) {
            recordController.unbind();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires initRecorder to have run; the 30-second config is passed along with the result.
        recordController.onActivityResult(requestCode, resultCode, data, config);
    }


    public interface RecordListener {
        /**
         * 开始录制
         */
        void onRecordStart();

        /**
         * 录制完成
         */
        void onRecordFinish();
    }
}
