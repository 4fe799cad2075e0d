/*
 * Combines a zoomable image, a smaller image view and a determinate progress bar, inflated from
 * one layout, into a single gallery page. Loading progress arrives through the listener created in
 * `initView`, and `updateProgress` turns it into a percentage message for the handler. On detach
 * the view posts a zero reset, drops queued progress messages, nulls the handler so later updates
 * are ignored, and unregisters the listener.
 */
package com.qualeno.meepo.ui.gallery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.qualeno.library.imageloader.glide.config.ProgressListener;
import com.qualeno.library.imageloader.glide.config.ProgressManager;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;

public class GalleryImageView extends FrameLayout {
    private static final int MAX_PROGRESS = 100;
    GestureImageView image;
    ImageView smallImage;
    ProgressBar progressBar;
    ProgressListener progressListener;

    public GalleryImageView(Context context) {
        super(context);
        initView(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        View root = inflate(context, R.layout.item_gallery_image, this);
        progressBar = ((ProgressBar) root.findViewById(R.id.gallery_progress));
        smallImage = (ImageView) root.findViewById(R.id.gallery_small_image);
        image = ((GestureImageView) root.findViewById(R.id.gallery_image));
        progressBar.setMax(100);
        progressBar.setIndeterminate(false);
        progressListener = new GestureProgressListener(this);
        image.getController().getSettings().setMaxZoom(10f) // Maximum zoom 10x
                .setOverzoomFactor(4f);
        image.getController().setOnGesturesListener(new GesturesListener(this));
    }


    public GestureImageView getImage() {
        return image;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public ImageView getSmallImageView() {
        return smallImage;
    }



    public void setViewpager(ViewPager viewpager) {
        // Lets horizontal drags switch pages in the given pager as well as pan the image.
        image.getController().enableScrollInViewPager(viewpager);
    }

    final void updateProgress(long loaded, long total) {
        // Posts the loaded percentage to the handler
        Message message = Message.obtain();
        // The message code equals `MAX_PROGRESS`, which is the code `onDetachedFromWindow` uses to
        // clear pending messages.
        message.what = 100;
        // Multiplies before dividing in long arithmetic, so 300 of 1200 bytes gives 30000 / 1200 =
        // 25.
        message.arg1 = (int) (100 * loaded / total);
        if (handler != null) {
            handler.sendMessage(message);
        }
    }


    private Handler handler = new ProgressHandler(this);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            Logger.d("移除message,干掉handler");
            updateProgress(0, 100);
            handler.removeMessages(MAX_PROGRESS);
            // With the handler null, any later `updateProgress` call builds a message but sends
            // nothing.
            handler = null;
        }
        ProgressManager.removeListener(progressListener);
    }
}
