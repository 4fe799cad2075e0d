/*
 * Shows a draggable floating widget over an activity, with Lottie rocket animations and a label
 * that polls a stock pool and shows the first stock's name and change. attach builds one static
 * instance and adds it to the window's decor view; detach stops its polling and removes it. A
 * ViewDragHelper moves dragView within vertical and horizontal bounds, and on release snaps it to
 * the nearer edge. The side it lands on and the placeholder flag decide whether the rocket or the
 * break image shows on the opposite side. Fetched data enters through onResult, which also handles
 * the event that returns to placeholder mode.
 */
package com.qualeno.meepo.common.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.rx.EventViewAttachListener;
import com.qualeno.framework.rx.IEventView;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.utilities.BaoDecimalFormat;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.text.CenteredImageSpan;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.fiance.Fiance;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.meepo.market.R;
import com.qualeno.robin.Router;
import com.qualeno.track.TrackMultiple;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import retrofit2.http.GET;

public class RocketView extends RelativeLayout implements IEventView {
    private static final String ROCKET1_PATH = "rocket/rocket1.json";
    private static final String ROCKET2_PATH = "rocket/rocket2.json";
    private static final String ROCKET3_PATH = "rocket/rocket3.json";
    private static final String IMAGES_FOLDER = "rocket/images";
    public static final String TAG = "RocketView";
    private TextView textView;
    private LottieAnimationView leftRocket;
    private LottieAnimationView rightRocket;
    private ImageView leftBreak;
    private ImageView rightBreak;
    /**
     * True after the last release landed in the left half; showPlaceholder reads it to know which
     * side's rocket and break pair is visible.
     */
    private boolean leftSide;
    private String rocket1Json;
    private String rocket2Json;
    private RelativeLayout dragView;
    private CustomFloatButton floatButton;
    private ViewDragHelper dragHelper;
    /**
     * Set in tryCaptureView when dragView is captured and cleared on release; while true,
     * onTouchEvent consumes touches and each horizontal clamp hides the text.
     */
    private boolean dragging;
    private Disposable refreshDisposable = null;
    //是否使用占位符
    private boolean placeholder;
    /**
     * Only one widget is managed at a time: attach sets this field, updatePosition reads it, and
     * detach clears it.
     */
    private static RocketView instance;
    private Context context;
    private RocketApi api = Flash.createService(RocketApi.class);

    public RocketView(@NonNull Context context) {
        this(context, null);
    }

    public RocketView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rocket1Json = readAsset(ROCKET1_PATH);
        rocket2Json = readAsset(ROCKET2_PATH);
        setupViews();
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it returns null, which makes startAnimations skip both rockets.
     */
    private String readAsset(String path) {
        String json = null;
        InputStream is = null;
        try {
            is = getResources().getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, Charset.forName("utf-8"));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Runs from the constructor, so the layout is inflated and the polling subscription starts
     * before the view is attached anywhere. dragHelper is created here, before any touch can reach
     * the view.
     */
    public void setupViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.view_rocket, this);
        textView = findViewById(R.id.tv_stock);
        dragView = findViewById(R.id.dragView);
        floatButton = findViewById(R.id.floatBtn);
        leftRocket = findViewById(R.id.img_rocket_left);
        rightRocket = findViewById(R.id.img_rocket_right);
        leftBreak = findViewById(R.id.img_rocket_left_break);
        rightBreak = findViewById(R.id.img_rocket_right_break);
        dragView.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            TrackMultiple.onEvent("Chance_Rocket_Click");
            Router.open("baoer://localhost/bubble");
        });
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
        updateRocketPosition();
        startAnimations();
        showPlaceholder();
        addOnAttachStateChangeListener(new EventViewAttachListener(RocketView.this));
        textView.setText("盘中异动");
        // Polls every 5 s from construction. Ticks pass only on a trading day, in trading hours
        // and while attached, so a detached view makes no requests. The fetch is flat-mapped after
        // the switch to the main thread. A failed fetch is passed to onError and skipped, so
        // polling goes on with the next tick.
        refreshDisposable = Flowable.interval(5, TimeUnit.SECONDS)
                .filter(this::shouldRefresh)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::fetchStock)
                .subscribe(this::onStockLoaded, RocketView::onError);
    }

    /**
     * A tick that returns false is dropped, not queued, so no backlog of requests builds up
     * outside trading hours or while detached.
     */
    private boolean shouldRefresh(Long aLong) throws Exception {
        return Fiance.INSTANCE.isTradingDay() && Fiance.INSTANCE.isInTradingHours() && isAttachedToWindow();
    }

    /**
     * Each tick starts its own request and flatMap merges the results, so a slow response can
     * overlap the next tick's request. A failure is turned into an empty stream, so that tick
     * emits nothing.
     */
    private Publisher fetchStock(Long aLong) throws Exception {
        return api.getBubblePool().compose(RxHelper.flowableTransformer())
                .doOnError(RocketView::onError)
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * Only the first stock of a non-empty list is shown. It is routed through onResult with event
     * 20003, so polled data and outside events share one update path.
     */
    private void onStockLoaded(ResponseBody body) throws Exception {
        if (body != null && body.data != null && ((List) body.data).size() > 0) {
            onResult(20003, ((List) body.data).get(0));
        }

    }

    /**
     * If dragView sits flush against the right edge, it is shifted 30 dp further right; otherwise
     * the shift is reset to zero. Example: parent width 1080 px and child width 200 px give a left
     * of 880, which takes the shifted branch.
     */
    public void updateRocketPosition() {
        if (dragView.getLeft() == this.getMeasuredWidth() - dragView.getWidth()) {
            dragView.setTranslationX(UIUtil.dp2px(context, 30f));
        } else {
            dragView.setTranslationX(UIUtil.dp2px(context, 0f));
        }
    }

    /**
     * The left rocket plays rocket1 once, and its listener then switches it to rocket2 on infinite
     * repeat. The right rocket plays rocket2 directly. If either JSON failed to load, nothing
     * plays. On API 23 and above, both views get a hardware layer.
     */
    public void startAnimations() {
        if (rocket1Json == null || rocket2Json == null) {
            return;
        }
        leftRocket.setImageAssetsFolder(IMAGES_FOLDER);
        leftRocket.setAnimationFromJson(rocket1Json, "ANIM_ROCKET1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            leftRocket.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            leftRocket.c(true);
        }
        leftRocket.setRepeatCount(0);
        leftRocket.setRepeatMode(ValueAnimator.RESTART);
        leftRocket.playAnimation();
        leftRocket.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                leftRocket.setAnimationFromJson(rocket2Json, "ANIM_ROCKET2");
                leftRocket.setRepeatCount(ValueAnimator.INFINITE);
                leftRocket.playAnimation();
            }
        });
        rightRocket.setImageAssetsFolder(IMAGES_FOLDER);
        rightRocket.setAnimationFromJson(rocket2Json, "ANIM_ROCKET2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rightRocket.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            rightRocket.c(true);
        }
        rightRocket.playAnimation();
    }

    /**
     * Called on every horizontal drag step, so it runs many times per drag. It expands the button,
     * hides the label and clears the edge shift so the button follows the finger exactly.
     */
    public void hideText() {
        floatButton.expand();
        textView.setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(textView, INVISIBLE);
        dragView.setTranslationX(0);
    }

    public void showText() {
        floatButton.collapse();
        textView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(textView, VISIBLE);
    }

    /**
     * Stops polling for good, because the subscription is created only in setupViews.
     */
    public void dispose() {
        refreshDisposable.dispose();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true while a drag is active so the rest of the gesture keeps reaching the
        // helper; otherwise it defers to RelativeLayout.
        return dragging || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Drives the animation started by settleCapturedViewAt, invalidating each frame until the
        // helper reports that settling is done.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only dragView can be captured; a touch on any other child leaves dragging false.
            dragging = (child == dragView);
            return dragging;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            Log.d(TAG, "clampViewPositionHorizontal: ");
            int leftBound = 0;
            int rightBound = getWidth() - child.getWidth();
            // Keeps the child fully inside horizontally. Example: parent width 1080 and child
            // width 200 turn a left of -50 into 0 and a left of 950 into 880.
            int newLeft = Math.min(Math.max(left, leftBound), rightBound);
            if (dragging) {
                hideText();
            }
            return newLeft;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - child.getHeight();
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);
            int safeBound = UIUtil.dp2px(child.getContext(), 60);
            int bottom = getHeight() - child.getHeight() - UIUtil.dp2px(child.getContext(), 60) - UIUtil.getStatusBarHeight((Activity) child.getContext());
            // Keeps the top at least 60 dp from the top, and at least 60 dp plus the status bar
            // height away from the bottom. Example: height 2000, child 200, 60 dp = 180 and status
            // bar 72 give a bottom limit of 1548, so a top of 100 becomes 180 and a top of 1700
            // becomes 1548. The cast requires the view's context to be an Activity.
            return newTop < safeBound ? safeBound : newTop > bottom ? bottom : newTop;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getMeasuredWidth() - child.getMeasuredHeight();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A positive range lets the helper treat vertical moves past the touch slop as drags.
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public boolean onEdgeLock(int edgeFlags) {
            return true;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            Log.d(TAG, "onViewReleased: ");
            // The midpoint test uses the free width: with parent 1080 and child 200, a left below
            // 440 counts as the left side. There the view settles 30 dp past the left edge, and
            // the right-side pair shows. Otherwise it settles 30 dp past the right limit, minus
            // margins, and the left-side pair shows.
            if (releasedChild == dragView) {
                int right = getMeasuredWidth() - releasedChild.getMeasuredWidth();
                MarginLayoutParams params = (MarginLayoutParams) releasedChild.getLayoutParams();
                int left = right - params.leftMargin - params.rightMargin;
                Log.d(TAG, "onViewReleased:left  = " + params.rightMargin);
                if (releasedChild.getLeft() < (getMeasuredWidth() - releasedChild.getWidth()) / 2) {
                    leftSide = true;
                    leftRocket.setVisibility(INVISIBLE);
                    leftBreak.setVisibility(INVISIBLE);
                    rightRocket.setVisibility(placeholder ? INVISIBLE : VISIBLE);
                    rightBreak.setVisibility(placeholder ? VISIBLE : INVISIBLE);
                    dragHelper.settleCapturedViewAt(-UIUtil.dp2px(context, 30f), releasedChild.getTop());
                    floatButton.setAlignLeft(false);
                } else {
                    leftSide = false;
                    leftRocket.setVisibility(placeholder ? INVISIBLE : VISIBLE);
                    leftBreak.setVisibility(placeholder ? VISIBLE : INVISIBLE);
                    rightRocket.setVisibility(INVISIBLE);
                    rightBreak.setVisibility(INVISIBLE);
                    dragHelper.settleCapturedViewAt(left + UIUtil.dp2px(context, 30f), releasedChild.getTop());
                    floatButton.setAlignLeft(true);
                }
                showText();
                floatButton.setAlignLeft(releasedChild.getLeft() > (getMeasuredWidth() - releasedChild.getWidth()) / 2);
                invalidate();
                // Cleared only after settling starts, so onTouchEvent stops consuming touches and
                // hideText stops firing.
                dragging = false;
            }
        }
    };

    @Override
    public void onResult(int eventId, Object obj) {
        // Event 20003 expects a Stock and shows its data; event 20004 returns to placeholder mode.
        // Any other id is ignored.
        switch (eventId) {
            case 20003:
                //更新内容
                placeholder = false;
                Stock stock = (Stock) obj;
                // Builds two lines: the stock name, then pcr formatted to two decimal places with
                // a plus sign on positives and a dash as default text. An up icon follows when pcr
                // is zero or more, a down icon otherwise.
                Spanny spanny = new Spanny(stock.name).append("\n").append(new BaoDecimalFormat.Format(stock.pcr).scale(2).defaultText("-").positivePrefix("+").options(true, true).format())
                        .append(" ", new CenteredImageSpan(context, stock.pcr >= 0 ? R.mipmap.ic_rocket_up : R.mipmap.ic_rocket_down));
                textView.setText(spanny);
                break;
            case 20004:
                //显示占位符
                showPlaceholder();
                break;

        }
    }

    /**
     * Static, so it can be used as a method reference both in subscribe and in fetchStock's
     * doOnError; it only logs.
     */
    private static void onError(Throwable throwable) throws Exception {
        //加载失败
        Log.w(TAG, "onError: ", throwable);
    }

    /**
     * With placeholder set to true, each ternary takes its placeholder branch: the rocket on the
     * visible side is hidden and its break image shown. Which side that is comes from leftSide.
     */
    private void showPlaceholder() {
        placeholder = true;
        if (leftSide) {
            rightRocket.setVisibility(placeholder ? INVISIBLE : VISIBLE);
            rightBreak.setVisibility(placeholder ? VISIBLE : INVISIBLE);
        } else {
            leftRocket.setVisibility(placeholder ? INVISIBLE : VISIBLE);
            leftBreak.setVisibility(placeholder ? VISIBLE : INVISIBLE);
        }
        textView.setText("盘中异动");
    }

    /**
     * The Activity is also the view's context, which vertical clamping needs for the status bar
     * height. The view fills the decor view, so its width and height are the bounds used by every
     * clamp.
     */
    public static void attach(Activity activity) {
        instance = new RocketView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(instance, layoutParams);
    }

    public static void updatePosition() {
        if (instance != null) {
            instance.updateRocketPosition();
        }
    }

    /**
     * Disposes polling before removing the view, then clears the field, so a later updatePosition
     * does nothing until the next attach.
     */
    public static void detach(Activity activity) {
        if (instance != null) {
            instance.dispose();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.removeView(instance);
            instance = null;
        }
    }

    /**
     * Created through Flash.createService. Its fixed query asks for the bubble pool and wraps the
     * list of stocks in a ResponseBody.
     */
    interface RocketApi {
        @GET("pool/detail?pool_name=bubble")
        Flowable<ResponseBody<List<Stock>>> getBubblePool();


    }
}
