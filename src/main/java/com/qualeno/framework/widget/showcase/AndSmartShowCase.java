/*
 * Shows a tip popup next to an anchor view until the user closes it, and can remember that closing
 * in shared preferences under an optional key. The Builder collects text, offsets, gravity and
 * key, and build() does all the wiring. The constructor waits for the anchor's first layout pass,
 * binds a SampleShowCaseTipsView to the anchor, and makes the first attempt to show it. After
 * that, window-shown and window-hidden events from GlobalOnWindowShowDispatch re-show or hide the
 * tip. Lifecycle callbacks track whether the activity is resumed. Closing unregisters the
 * listener, dismisses the popup and stores the closed state.
 */
package com.qualeno.framework.widget.showcase;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AndSmartShowCase implements LifecycleObserver, GlobalOnWindowShowDispatch.OnWindowListener, IShowCaseView.OnCloseListener {

    private View anchorView;

    private Context context;

    private String prefKey;

    private IShowCaseView showCaseView;

    /**
     * Also serves as the name of the shared preferences file, which holds one boolean per key,
     * where true means still to be shown.
     */
    private String tag = "AndSmartShowCase";

    /**
     * Set to false on close, so later window events can no longer reopen this tip.
     */
    private boolean shouldShow;

    /**
     * Reused as the output buffer for getGlobalVisibleRect; only the boolean result is used.
     */
    private Rect visibleRect = new Rect();

    /**
     * Starts true, so a tip can show before any lifecycle event arrives. It stays true for
     * contexts that are not an AppCompatActivity, because those never get an observer.
     */
    private boolean resumed = true;

    private AndSmartShowCase(final Builder builder) {
        anchorView = builder.anchor;
        context = builder.getContext();
        prefKey = builder.key;
        // Without a key the tip is always shown; with one it is shown until closed once
        if (TextUtils.isEmpty(prefKey)) {
            shouldShow = true;
        } else {
            shouldShow = context.getSharedPreferences(tag,
                    Context.MODE_PRIVATE).getBoolean(prefKey, true);
        }
        showCaseView = new SampleShowCaseTipsView(builder.getContext());
        // Binding waits for layout so the anchor has a size and a screen position. The listener
        // removes itself, so bind and this first show attempt run once per instance.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showCaseView.bind(anchorView, builder, AndSmartShowCase.this);

                tryShow();

                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Only an AppCompatActivity context gets pause and resume tracking and unregistration on
        // destroy.
        if (builder.getContext() instanceof AppCompatActivity) {
            ((AppCompatActivity) builder.getContext()).getLifecycle().addObserver(this);
        }
        GlobalOnWindowShowDispatch.addListener(this);
    }

    @Override
    public void onClose() {
        // Unregistering comes first, so no window-shown event can reopen the tip. apply() writes
        // asynchronously, while shouldShow is cleared at once.
        GlobalOnWindowShowDispatch.removeListener(this);
        hideTip();
        shouldShow = false;
        if (context != null && !TextUtils.isEmpty(prefKey)) {
            context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean(prefKey,
                    false).apply();
        }
    }

    /**
     * Only stops window events; it neither hides the popup nor records the tip as closed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void OnLifecycleEventDestroy() {
        GlobalOnWindowShowDispatch.removeListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void OnLifecycleEventResume() {
        // Resuming does not call tryShow, so a tip that was blocked while paused waits for the
        // next window-shown event.
        resumed = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void OnLifecycleEventPause() {
        resumed = false;
    }


    @Override
    public void onWindowShow(boolean show) {
        if (show) {
            tryShow();
        } else {
            hideTip();
        }
    }

    /**
     * getGlobalVisibleRect returns false when the anchor is fully clipped, so a view that is
     * visible but scrolled off-screen counts as hidden.
     */
    private boolean isAnchorVisible() {
        return anchorView != null && anchorView.isShown()
                && anchorView.getGlobalVisibleRect(visibleRect);
    }

    private void tryShow() {
        // All four conditions must hold. For example, a window-shown event that arrives while the
        // activity is paused shows nothing.
        if (showCaseView != null && shouldShow && isAnchorVisible() && resumed) {
            showCaseView.show();
        }
    }

    private void hideTip() {
        if (showCaseView != null) {
            showCaseView.hide();
        }
    }

    /**
     * The builder itself is the IShowCaseParams passed to bind, so values set after build() are
     * still read when the popup shows.
     */
    public static class Builder implements IShowCaseParams {

        private int xOffset;
        private int yOffset;
        private int gravity;
        private String text;
        private View anchor;

        private String key;
        private IShowCaseParams params;

        public Builder(View anchor) {
            this.anchor = anchor;
            this.params = new IShowCaseParams() {
                @Override
                public int getXOffset() {
                    return xOffset;
                }

                @Override
                public int getYOffset() {
                    return yOffset;
                }

                @Override
                public int getGravity() {
                    return gravity;
                }

                @Override
                public CharSequence getText() {
                    return text;
                }
            };
        }

        /**
         * The context comes from the anchor, so the Builder must be given a non-null anchor.
         */
        private Context getContext() {
            return anchor.getContext();
        }

        @Override
        public int getXOffset() {
            return xOffset;
        }

        @Override
        public int getYOffset() {
            return yOffset;
        }

        @Override
        public CharSequence getText() {
            return text;
        }

        @Override
        public int getGravity() {
            return gravity;
        }

        /**
         * A null or empty key shows the tip on every build. A key already stored as closed keeps
         * it hidden.
         */
        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setXOffset(int x) {
            this.xOffset = x;
            return this;
        }

        public Builder setYOffset(int y) {
            this.yOffset = y;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Building is enough to schedule the tip; there is no separate show call.
         */
        public AndSmartShowCase build() {
            return new AndSmartShowCase(this);
        }
    }


}
