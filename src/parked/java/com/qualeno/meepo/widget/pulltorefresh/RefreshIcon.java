/*
 * Draws an animated pull-to-refresh indicator made of coloured dots placed on a grid at quarter
 * steps inside a padded square. Pull progress arrives through onPullProgress and, while the status
 * is START, grows a single circle. After that the status chooses which draw method runs, and the
 * int duration, read as a 0 to 100 phase cut into thirds, decides how far each dot has grown,
 * faded or slid. onMeasure must run before drawing, because it fixes the view to a measureSize
 * square and computes the grid coordinates every draw method reads. onRefreshStart starts the 200
 * ms animator and sets the flags that stop pull updates from resetting the status.
 */
package com.qualeno.meepo.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.R;

public class RefreshIcon extends View implements RefreshHeader {

    /**
     * Picked in draw: START (while not refreshing) draws the pull circle, DRAWING the ring phase
     * alone, LOADING the ring phase plus the trails, and anything else (ENDING, a null status, or
     * START during a refresh) the fold phase.
     */
    public static enum Status {
        START, DRAWING, LOADING, ENDING;
    }

    /**
     * Opaque colours set once by initColors and copied into the dot paints on every frame by
     * updatePaints.
     */
    private int darkColor;
    private int mediumColor;
    private int primaryColor;
    /**
     * Side length in pixels that onMeasure forces on both width and height; getContext() works
     * here because field initialisers run after the View constructor has returned.
     */
    private int measureSize = ScreenUtils.dpToPx(getContext(), 60.0F);
    /**
     * Dot radius in pixels; the constructor replaces this default with the styled attribute, and
     * the path paints take half of it as stroke width only when first created.
     */
    private int radius = 10;
    /**
     * Inset in pixels from each edge to the first grid line; the constructor overwrites this
     * dp-based default with the styled attribute, whose own default is 10 px.
     */
    private int padding = ScreenUtils.dpToPx(getContext(), 10.0F);
    /**
     * Side of the padded square: measureSize minus padding on both sides.
     */
    private int innerSize;
    /**
     * Grid coordinates on either axis, set by onMeasure as padding plus 0, 1/4, 1/2, 3/4 and all
     * of innerSize; every dot is drawn at a pair of them.
     */
    private float startPos;
    private float quarterPos;
    private float centerPos;
    private float threeQuarterPos;
    private float endPos;
    /**
     * Shared dot paints whose alpha the draw methods change mid-frame, so updatePaints resets
     * their colour, and with it their alpha, before each frame.
     */
    private Paint ringPaint = new Paint();
    private Paint midPaint = new Paint();
    private Paint highlightPaint = new Paint();
    /**
     * Last value from onPullProgress; draw does nothing while it is zero or negative.
     */
    private float pullProgress;
    /**
     * Phase on a 0 to 100 scale, cut at about 33.3 and 66.7, read by the ring and fold phases; it
     * also shortens the delay in onRefreshComplete.
     */
    int duration = 0;
    /**
     * Once onRefreshStart flips these, onPullProgress still stores progress but no longer resets
     * status to START or invalidates.
     */
    boolean canStart = true;
    boolean isRefreshing;
    private Status status;
    private Paint primaryPathPaint;
    private Paint secondaryPaint;
    /**
     * Alpha given to both trail paints at the start of drawTrails.
     */
    int pathAlpha;
    /**
     * Built by setupAnimators; their update and end listeners each receive this view.
     */
    private ValueAnimator loadingAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator ringAnimator;


    /**
     * Takes effect on the next draw; nothing here invalidates the view.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }


    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Read by onMeasure as the forced side length; grid coordinates follow only after the next
     * measure pass, which this setter does not request.
     */
    public void setMeasureWidth(int measureWidth) {
        this.measureSize = measureWidth;
    }

    public RefreshIcon(Context context) {
        this(context, null);
    }

    public RefreshIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The styled array is read by index: 0 is the dot radius and 1 the padding, each defaulting to
     * 10 px. initColors must run before updatePaints, because updatePaints colours the path paints
     * only once, when it creates them.
     */
    public RefreshIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable
                .RefreshLogo);
        radius = array.getDimensionPixelSize(0, 10);
        padding = array.getDimensionPixelSize(1, 10);
        array.recycle();
        initColors();
        updatePaints();
        setupAnimators();
    }

    /**
     * An overload taking one value, not View's four-value setPadding. The draw methods read the
     * new value at once, while the grid coordinates keep the old padding until the next onMeasure.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * All three animators count up from 0. One is linear to 100 over 200 ms, one accelerates and
     * decelerates to 15 over 500 ms and repeats forever in reverse, and one is linear to 100 over
     * 500 ms. Each start method below starts its animator only if it is not already running.
     */
    private void setupAnimators() {
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(200);
        progressAnimator.setIntValues(0, 100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ShrinkUpdateListener(this));
        progressAnimator.addListener(new ShrinkListener(this));

        loadingAnimator = new ValueAnimator();
        loadingAnimator.setDuration(500);
        loadingAnimator.setIntValues(0, 15);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.addUpdateListener(new LoadingUpdateListener(this));
        loadingAnimator.addListener(new LoadingListener(this));
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);

        ringAnimator = new ValueAnimator();
        ringAnimator.setDuration(500);
        ringAnimator.setIntValues(0, 100);
        ringAnimator.setInterpolator(new LinearInterpolator());
        ringAnimator.addUpdateListener(new RingUpdateListener(this));
        ringAnimator.addListener(new RingListener(this));
    }

    private void initColors() {
        darkColor = Color.rgb(142, 10, 29);
        mediumColor = Color.rgb(193, 20, 45);
        primaryColor = Color.rgb(252, 47, 48);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn, not even super.draw, until a positive pull progress has arrived.
        if (pullProgress <= 0) {
            return;
        }
        updatePaints();
        if (progressAnimator == null) {
            setupAnimators();
        }
        if (status == Status.START && !isRefreshing) {
            drawLoadingCircle(canvas);
        } else if (status == Status.DRAWING) {
            drawRingPhase(canvas);
        } else if (status == Status.LOADING) {
            drawRingPhase(canvas);
            drawTrails(canvas);
        } else {
            drawFoldPhase(canvas);
        }
        super.draw(canvas);
    }

    /**
     * Path paints are created once, with stroke width radius / 2 in integer division (radius 9
     * gives 4). The three dot paints get their colour on every call, and because setColor also
     * sets alpha, an opaque colour undoes any alpha left over from the last frame.
     */
    private void updatePaints() {
        if (primaryPathPaint == null) {
            primaryPathPaint = new Paint();
            primaryPathPaint.setColor(primaryColor);
            primaryPathPaint.setStrokeWidth(radius / 2);
        }
        primaryPathPaint.setAntiAlias(true);
        if (secondaryPaint == null) {
            secondaryPaint = new Paint();
            secondaryPaint.setStrokeWidth(radius / 2);
            secondaryPaint.setColor(mediumColor);
        }
        secondaryPaint.setAntiAlias(true);

        ringPaint.setAntiAlias(true);
        midPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);

        ringPaint.setColor(darkColor);
        midPaint.setColor(mediumColor);
        highlightPaint.setColor(primaryColor);
    }


    /**
     * Builds the grid in stages. Up to 33.3 the centre dot grows and fades in, joined from 16.7 by
     * the four diagonal dots. From 33.3 to 66.7 four more dots slide off the diagonal. From 66.7
     * two more slide out to the corners (end, start) and (start, end).
     */
    private void drawRingPhase(Canvas canvas) {

        // Alpha is 7.65 × duration, reaching 255 at 33.3. For example, duration 20 gives alpha 153
        // and 0.6 × radius.
        if (duration < 33.333332F) {
            highlightPaint.setAlpha((int) (7.65F * duration));
            canvas.drawCircle(centerPos, centerPos, (radius * 1f / 33.333332F * duration), highlightPaint);
        } else {
            highlightPaint.setAlpha(255);
            canvas.drawCircle(centerPos, centerPos, (radius * 1f), highlightPaint);
        }


        // The diagonal dots appear at about alpha 127 and half radius, since the ramp uses
        // duration itself rather than the time since 16.7.
        if (duration > 16.666666F && duration < 33.333332F) {
            ringPaint.setAlpha((int) (7.65F * duration));
            midPaint.setAlpha((int) (7.65F * duration));
            canvas.drawCircle(startPos, startPos, (radius * 1f / 33.333332F) * duration, ringPaint);
            canvas.drawCircle(quarterPos, quarterPos, (radius * 1f / 33.333332F) * duration, midPaint);
            canvas.drawCircle(threeQuarterPos, threeQuarterPos, (radius * 1f / 33.333332F) * duration, midPaint);
            canvas.drawCircle(endPos, endPos, (radius * 1f / 33.333332F) * duration, ringPaint);
        } else if (duration >= 33.333332F) {
            ringPaint.setAlpha(255);
            midPaint.setAlpha(255);
            canvas.drawCircle(startPos, startPos, radius, ringPaint);
            canvas.drawCircle(quarterPos, quarterPos, radius, midPaint);
            canvas.drawCircle(threeQuarterPos, threeQuarterPos, radius, midPaint);
            canvas.drawCircle(endPos, endPos, radius, ringPaint);
        }
        // The offset d = (quarterPos − padding) × (duration − 33.3) / 33.3 moves each dot
        // diagonally. At 66.7, d equals innerSize/4, so (quarter, quarter) lands on (center,
        // start), (center, center) lands on (threeQuarter, quarter) and (quarter, threeQuarter),
        // and (threeQuarter, threeQuarter) lands on (center, end), matching the resting dots of
        // the next branch.
        if (duration >= 33.333332F && duration <= 66.666664F) {
            midPaint.setAlpha((int) (7.65F * (duration - 33.333332F)));
            highlightPaint.setAlpha((int) (7.65F * (duration - 33.333332F)));

            canvas.drawCircle(quarterPos + ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    quarterPos - ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    (radius * 1f / 33.333332F) * (duration - 33.333332F), midPaint);
            canvas.drawCircle(centerPos + ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    centerPos - ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    (radius * 1f / 33.333332F) * (duration - 33.333332F), highlightPaint);
            canvas.drawCircle(centerPos - ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    centerPos + ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    (radius * 1f / 33.333332F) * (duration - 33.333332F), highlightPaint);
            canvas.drawCircle(threeQuarterPos - ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    threeQuarterPos + ((quarterPos - padding) / 33.333332F) * (duration - 33.333332F),
                    (radius * 1f / 33.333332F) * (duration - 33.333332F), midPaint);
        } else if (duration >= 66.666664F) {
            midPaint.setAlpha(255);
            highlightPaint.setAlpha(255);
            canvas.drawCircle(centerPos, startPos, radius, midPaint);
            canvas.drawCircle(threeQuarterPos, quarterPos, radius, highlightPaint);
            canvas.drawCircle(quarterPos, threeQuarterPos, radius, highlightPaint);
            canvas.drawCircle(quarterPos, quarterPos, radius, midPaint);
            canvas.drawCircle(centerPos, endPos, radius, midPaint);
        }


        // Starting from (threeQuarter, quarter) and (quarter, threeQuarter), these two move by
        // innerSize/4 × (duration − 66.7) / 33.3, so at duration 100 they reach (endPos, startPos)
        // and (startPos, endPos) at full radius and alpha.
        if (duration >= 66.666664F) {
            highlightPaint.setAlpha((int) (7.6499996F * (duration - 66.666664F)));
            canvas.drawCircle(padding + innerSize / 4f * 3 + (innerSize / 4f) / 33.333336F * (duration - 66.666664F), padding + innerSize / 4f - (innerSize / 4f) / 33.333336F * (duration - 66.666664F), (radius * 1f / 33.333336F) * (duration - 66.666664F), highlightPaint);
            canvas.drawCircle(padding + (innerSize / 4f) - (innerSize / 4f) / 33.333336F * (duration - 66.666664F), padding + innerSize / 4f * 3 + (innerSize / 4f) / 33.333336F * (duration - 66.666664F), (radius * 1f / 33.333336F) * (duration - 66.666664F), highlightPaint);
        }
    }

    // Curved bands joining neighbouring dots while loading
    private void drawTrails(Canvas canvas) {
        // Each band joins two dot centres P1 and P2 with o = (radius·cos 45, radius·sin 45). It
        // runs across P1 from P1 − o to P1 + o, curves to P2 + o, crosses to P2 − o, then curves
        // back. Both curves use the midpoint M of the two centres as control point, so the band's
        // middle lies at M ± o/2, half as wide as its ends. Paint's default fill style fills the
        // closed shape.
        primaryPathPaint.setAlpha(pathAlpha);
        secondaryPaint.setAlpha(pathAlpha);
        Path path = new Path();
        // First band, in secondaryPaint: (quarter, quarter) to (center, start).
        float controlX1 = (quarterPos + centerPos) / 2f;
        float controlY1 = (quarterPos + startPos) / 2f;
        path.moveTo(quarterPos - (float) (radius * Math.cos(45)), (float) (quarterPos - radius * Math.sin(45)));
        path.lineTo((float) (quarterPos + radius * Math.cos(45)), (float) (quarterPos + radius * Math.sin(45)));
        path.quadTo(controlX1, controlY1,
                (float) (centerPos + radius * Math.cos(45)), (float) (startPos + radius * Math.sin(45)));
        path.lineTo((float) (centerPos - radius * Math.cos(45)), (float) (startPos - radius * Math.sin(45)));
        path.quadTo(controlX1, controlY1,
                (float) (quarterPos - radius * Math.cos(45)), (float) (quarterPos - radius * Math.sin(45)));
        canvas.drawPath(path, secondaryPaint);
        // Clears the contours so the same Path can be reused for the next band.
        path.reset();

        // Band from (center, center) to (threeQuarter, quarter).
        float controlX2 = (centerPos + threeQuarterPos) / 2f;
        float controlY2 = (centerPos + quarterPos) / 2f;
        path.moveTo(centerPos - (float) (radius * Math.cos(45)), (float) (centerPos - radius * Math.sin(45)));
        path.lineTo((float) (centerPos + radius * Math.cos(45)), (float) (centerPos + radius * Math.sin(45)));
        path.quadTo(controlX2, controlY2,
                (float) (threeQuarterPos + radius * Math.cos(45)), (float) (quarterPos + radius * Math.sin(45)));
        path.lineTo((float) (threeQuarterPos - radius * Math.cos(45)), (float) (quarterPos - radius * Math
                .sin(45)));
        path.quadTo(controlX2, controlY2,
                (float) (centerPos - radius * Math.cos(45)), (float) (centerPos - radius * Math.sin(45)));
        canvas.drawPath(path, primaryPathPaint);
        path.reset();

        // Band from (threeQuarter, quarter) to (end, start).
        float controlX3 = (threeQuarterPos + endPos) / 2f;
        float controlY3 = (quarterPos + startPos) / 2f;
        path.moveTo(threeQuarterPos - (float) (radius * Math.cos(45)), (float) (quarterPos - radius * Math.sin
                (45)));
        path.lineTo((float) (threeQuarterPos + radius * Math.cos(45)), (float) (quarterPos + radius * Math.sin
                (45)));
        path.quadTo(controlX3, controlY3,
                (float) (endPos + radius * Math.cos(45)), (float) (startPos + radius * Math.sin(45)));
        path.lineTo((float) (endPos - radius * Math.cos(45)), (float) (startPos - radius * Math.sin(45)));
        path.quadTo(controlX3, controlY3,
                (float) (threeQuarterPos - radius * Math.cos(45)), (float) (quarterPos - radius * Math.sin(45)));
        canvas.drawPath(path, primaryPathPaint);
        path.reset();

        // Band from (start, end) to (quarter, threeQuarter).
        float controlX4 = (startPos + quarterPos) / 2f;
        float controlY4 = (endPos + threeQuarterPos) / 2f;
        path.moveTo(startPos - (float) (radius * Math.cos(45)), (float) (endPos - radius * Math.sin(45)));
        path.lineTo((float) (startPos + radius * Math.cos(45)), (float) (endPos + radius * Math.sin(45)));
        path.quadTo(controlX4, controlY4,
                (float) (quarterPos + radius * Math.cos(45)), (float) (threeQuarterPos + radius * Math.sin(45)));
        path.lineTo((float) (quarterPos - radius * Math.cos(45)), (float) (threeQuarterPos - radius * Math.sin(45)));
        path.quadTo(controlX4, controlY4, (float) (startPos - radius * Math.cos(45)), (float)
                (endPos - radius * Math
                .sin(45)));
        canvas.drawPath(path, primaryPathPaint);
        path.reset();

        // Band from (quarter, threeQuarter) to (center, center).
        float controlX5 = (quarterPos + centerPos) / 2f;
        float controlY5 = (threeQuarterPos + centerPos) / 2f;
        path.moveTo(quarterPos - (float) (radius * Math.cos(45)),
                (float) (threeQuarterPos - radius * Math.sin(45)));
        path.lineTo((float) (quarterPos + radius * Math.cos(45)),
                (float) (threeQuarterPos + radius * Math.sin(45)));
        path.quadTo(controlX5, controlY5,
                (float) (centerPos + radius * Math.cos(45)),
                (float) (centerPos + radius * Math.sin(45)));
        path.lineTo((float) (centerPos - radius * Math.cos(45)),
                (float) (centerPos - radius * Math.sin(45)));
        path.quadTo(controlX5, controlY5,
                (float) (quarterPos - radius * Math.cos(45)),
                (float) (threeQuarterPos - radius * Math.sin(45)));
        canvas.drawPath(path, primaryPathPaint);
        path.reset();

        // Band from (threeQuarter, threeQuarter) to (center, end), in secondaryPaint again.
        float controlX6 = (threeQuarterPos + centerPos) / 2f;
        float controlY6 = (threeQuarterPos + endPos) / 2f;
        path.moveTo(threeQuarterPos - (float) (radius * Math.cos(45)),
                (float) (threeQuarterPos - radius * Math.sin(45)));
        path.lineTo((float) (threeQuarterPos + radius * Math.cos(45)),
                (float) (threeQuarterPos + radius * Math.sin(45)));
        path.quadTo(controlX6, controlY6,
                (float) (centerPos + radius * Math.cos(45)),
                (float) (endPos + radius * Math.sin(45)));
        path.lineTo((float) (centerPos - radius * Math.cos(45)),
                (float) (endPos - radius * Math.sin(45)));
        path.quadTo(controlX6, controlY6,
                (float) (threeQuarterPos - radius * Math.cos(45)),
                (float) (threeQuarterPos - radius * Math.sin(45)));
        canvas.drawPath(path, secondaryPaint);
        path.reset();
    }


    /**
     * Collapses the grid toward the centre. Up to 33.3, six edge dots fade in and slide inward
     * over five resting dots. Up to 66.7, four quarter-grid dots slide into the centre. Above that
     * the centre dot shrinks and fades, reaching zero radius and alpha at 100.
     */
    private void drawFoldPhase(Canvas canvas) {
        // Exactly 33.333332 falls in this first branch because it is tested with <=.
        if (duration <= 33.333332F) {
            ringPaint.setAlpha((int) (((duration * 255.0F) / 33.333332F)));
            midPaint.setAlpha((int) (((duration * 255.0F) / 33.333332F)));
            highlightPaint.setAlpha((int) (((duration * 255.0F) / 33.333332F)));
            // With d = (quarterPos − padding) × duration / 33.3, at 33.3 the dot from (start,
            // start) ends on (quarter, quarter), the one from (end, start) on (threeQuarter,
            // quarter), and the one from (end, end) on (threeQuarter, threeQuarter).
            canvas.drawCircle(startPos + ((quarterPos - padding) * duration) /
                            33.333332F, startPos + ((quarterPos - padding) * duration) /
                            33.333332F, radius,
                    ringPaint);
            canvas.drawCircle(centerPos - ((quarterPos - padding) * duration) /
                            33.333332F, startPos + ((quarterPos - padding) * duration) /
                            33.333332F, radius,
                    midPaint);
            canvas.drawCircle(endPos - ((quarterPos - padding) * duration) /
                            33.333332F, startPos + ((quarterPos - padding) * duration) /
                            33.333332F, radius,
                    highlightPaint);
            canvas.drawCircle(startPos + ((quarterPos - padding) * duration) /
                            33.333332F, endPos - ((quarterPos - padding) * duration) /
                            33.333332F, radius,
                    highlightPaint);
            canvas.drawCircle(centerPos + ((quarterPos - padding) * duration) /
                            33.333332F, endPos - ((quarterPos - padding) * duration) /
                            33.333332F, radius,
                    midPaint);
            canvas.drawCircle(endPos - ((quarterPos - padding) * duration) /
                            33.333332F, endPos - ((quarterPos - padding) * duration) /
                            33.333332F, radius,
                    ringPaint);
            // Back to full alpha so the five resting dots drawn next are opaque.
            ringPaint.setAlpha(255);
            midPaint.setAlpha(255);
            highlightPaint.setAlpha(255);
            canvas.drawCircle(centerPos, centerPos, radius, highlightPaint);
            canvas.drawCircle(quarterPos, quarterPos, radius, midPaint);
            canvas.drawCircle(quarterPos, threeQuarterPos, radius, midPaint);
            canvas.drawCircle(threeQuarterPos, quarterPos, radius, highlightPaint);
            canvas.drawCircle(threeQuarterPos, threeQuarterPos, radius, midPaint);
        } else if (duration >= 33.333332F && duration <= 66.666664F) {
            ringPaint.setAlpha((int) (((duration - 33.333332F) * 255.0F) / 33.333332F));
            midPaint.setAlpha((int) (((duration - 33.333332F) * 255.0F) / 33.333332F));
            highlightPaint.setAlpha((int) (((duration - 33.333332F) * 255.0F) / 33.333332F));
            canvas.drawCircle(
                    quarterPos + ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F,
                    quarterPos + ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F, radius,
                    midPaint);
            canvas.drawCircle(
                    quarterPos + ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F,
                    threeQuarterPos - ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F, radius,
                    midPaint);
            canvas.drawCircle(
                    threeQuarterPos - ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F,
                    quarterPos + ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F, radius,
                    highlightPaint);
            canvas.drawCircle(
                    threeQuarterPos - ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F,
                    threeQuarterPos - ((quarterPos - padding) * (duration - 33.333332F)) /
                            33.333332F, radius,
                    midPaint);
            // Drawn while highlightPaint still holds the ramped alpha, so the centre fades in with
            // the moving dots; alphas are restored only afterwards.
            canvas.drawCircle(centerPos, centerPos, radius, highlightPaint);
            ringPaint.setAlpha(255);
            midPaint.setAlpha(255);
            highlightPaint.setAlpha(255);
        } else if (duration > 66.666664F) {
            // Example: duration 83.3 gives alpha about 127 and half the radius.
            highlightPaint.setAlpha((int) (((100 - duration) * 255.0F) / 33.333336F));
            canvas.drawCircle(centerPos, centerPos, (radius *
                    (100 - duration)) / 33.333336F, highlightPaint);
            highlightPaint.setAlpha(255);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so the view is always measureSize square. For example,
        // measureSize 120 with padding 10 gives innerSize 100 and coordinates 10, 35, 60, 85 and
        // 110.
        int desiredSize = MeasureSpec.makeMeasureSpec(measureSize, MeasureSpec.EXACTLY);
        super.onMeasure(desiredSize, desiredSize);
        this.innerSize = measureSize - 2 * padding;
        this.startPos = padding;
        // innerSize / 4 is integer division, so innerSize 102 gives a step of 25: quarter 35,
        // center 61, threeQuarter 85, end 112.
        this.quarterPos = (innerSize / 4) + padding;
        this.centerPos = (innerSize / 2) + padding;
        this.threeQuarterPos = ((innerSize / 4) * 3) + padding;
        this.endPos = innerSize + padding;
    }


    public void startProgressAnimator() {
        if (!progressAnimator.isRunning()) {
            progressAnimator.start();
        }
    }

    public void startLoadingAnimator() {
        if (!loadingAnimator.isRunning()) {
            loadingAnimator.start();
        }
    }

    public void startRingAnimator() {
        if (!ringAnimator.isRunning()) {
            ringAnimator.start();
        }
    }

    /**
     * The radius is (1 − pullProgress) × measureSize, clamped between radius and measureSize/2.
     * With measureSize 120 and radius 10, progress 0.3 gives 60, 0.6 gives 48 and 0.95 gives 10.
     */
    private void drawLoadingCircle(Canvas canvas) {
        canvas.drawCircle(centerPos, centerPos, Math.max(Math.min((1 - pullProgress) *
                measureSize, measureSize / 2f), radius), highlightPaint);
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullProgress(float progress) {
        this.pullProgress = progress;
        if (!isRefreshing && canStart) {
            setStatus(Status.START);
            // postInvalidate schedules the redraw on the UI thread, so progress may be reported
            // from another thread.
            postInvalidate();
        }
    }

    @Override
    public void onRelease(float progress) {

    }

    @Override
    public void onRefreshStart() {
        startProgressAnimator();
        // From here on, onPullProgress no longer forces START, and draw skips its START branch
        // even if the status is still START.
        isRefreshing = true;
        canStart = false;
    }

    @Override
    public void onRefreshComplete() {
        // The delay is max(200 − duration, 0) ms: duration 50 gives 150 ms, and 100 or more gives
        // 0.
        postDelayed(new RefreshDelayTask(this), 200 - duration > 0 ? 200 - duration : 0);
    }


    /**
     * Named forms, on the 0 to MAX_PROGRESS scale, of the phase boundaries that the draw methods
     * write inline as literals.
     */
    private static final float TWO_THIRDS_POINT = 66.666664F;
    private static final float ONE_THIRD_POINT = 33.333332F;
    private static final int MAX_PROGRESS = 100;
}
