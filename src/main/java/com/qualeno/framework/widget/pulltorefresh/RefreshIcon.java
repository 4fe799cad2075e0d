/*
 * Draws a pull-to-refresh indicator made of red dots on a square canvas, driven by a status that
 * moves from START through DRAWING and LOADING to ENDING. While the user pulls, onPull stores the
 * progress and draw shows one circle that shrinks down to dot size. startRefreshing runs a 200 ms
 * animator that lays out the dots, and when it ends a repeating loading animator starts, which
 * pulses bands drawn between the dots. onRefreshComplete waits briefly, then a 500 ms end animator
 * gathers the dots into the centre and shrinks it away. The draw and end animators share the
 * duration field as a 0 to 100 progress value, and the point offsets computed in onMeasure serve
 * as both x and y coordinates.
 */
package com.qualeno.framework.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.R;

public class RefreshIcon extends View implements RefreshView {
    private static final int MAX_PROGRESS = 100;
    /**
     * Stage boundary of the 0 to 100 progress, about 33.33; 255 / 33.33 gives the 7.65 factor used
     * to fade alpha to full within one stage.
     */
    private static final float ONE_THIRD_PROGRESS = 100 / 3f;
    private static final float TWO_THIRDS_PROGRESS = ONE_THIRD_PROGRESS * 2;
    /**
     * Side in pixels of the square view; set to 60 dp in the constructor and forced onto both
     * dimensions in onMeasure.
     */
    private int measureWidth;
    /**
     * Dot radius in pixels; the constructor replaces this with the attribute value, which defaults
     * to 10 px.
     */
    private int radius = 10;
    private Paint darkPaint = new Paint();
    private Paint midPaint = new Paint();
    private Paint lightPaint = new Paint();
    private int colorDark;
    private int colorMid;
    private int colorLight;

    /**
     * Created once in initPaints, so unlike the three dot paints their alpha is left as
     * drawLoading last set it.
     */
    private Paint loadingPaintLight;
    private Paint loadingPaintMid;
    /**
     * Square of the loading animator value, so it runs from 0 to 225.
     */
    private int loadingAlpha;
    /**
     * Overwritten by the constructor with the attribute value, whose default is 10 px rather than
     * 10 dp.
     */
    private int padding = UIUtil.dip2px(getContext(), 10);

    /**
     * Offsets of padding plus zero, a quarter, half, three quarters and all of innerWidth; because
     * the view is square each one serves as an x or a y coordinate.
     */
    private float pointStart;
    private float pointQuarter;
    private float pointCenter;
    private float pointThreeQuarter;
    private float pointEnd;

    /**
     * measureWidth minus padding on both sides, set in onMeasure.
     */
    private int innerWidth;

    private ValueAnimator drawAnimator;
    private ValueAnimator endAnimator;

    private ValueAnimator loadingAnimator;
    /**
     * Progress 0 to 100 written by the draw and end animators and read by drawRefreshing and
     * drawEnding; after an animator finishes it stays at 100. onRefreshComplete also reads it as a
     * number of milliseconds.
     */
    private int duration = 0;

    private Status status;

    /**
     * Cleared by startRefreshing and set again only after the end animation finishes; while false,
     * onPull does not switch the status back to START.
     */
    private boolean canPull = true;
    private boolean refreshing;
    /**
     * Last value passed to onPull; draw paints nothing while it is zero or negative.
     */
    private float pullProgress;

    /**
     * Writes the same progress field the animators drive, so it is used by draw only until the
     * next animator update.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Takes effect on the next draw; the loading paints keep the stroke width they got from the
     * radius when they were created.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Used by the next measure pass; the point coordinates change only when onMeasure runs again.
     */
    public void setMeasureWidth(int measureWidth) {
        this.measureWidth = measureWidth;
    }

    public RefreshIcon(Context context) {
        this(context, null);
    }

    public RefreshIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only sets the field read by onMeasure; it is an overload and does not call View's
     * four-argument setPadding.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public RefreshIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measureWidth = UIUtil.dip2px(getContext(), 60);
        // Dimension lookups use pixel defaults, and the TypedArray is recycled once both values
        // are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RefreshLogo);
        radius = array.getDimensionPixelSize(R.styleable.RefreshLogo_refresh_point_radius, 10);
        padding = array.getDimensionPixelSize(R.styleable.RefreshLogo_refresh_padding, 10);
        array.recycle();
        // initColors must run before initPaints, since the loading paints copy their colour only
        // once, when they are created.
        initColors();
        initPaints();
        initAnimators();
    }

    private void initAnimators() {
        drawAnimator = new ValueAnimator();
        // Draw stage: progress 0 to 100 linearly over 200 ms; when it ends it hands over to the
        // loading pulse.
        drawAnimator.setDuration(200);
        drawAnimator.setIntValues(0, MAX_PROGRESS);
        drawAnimator.setInterpolator(new LinearInterpolator());
        drawAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                duration = (int) (animation.getAnimatedValue());
                postInvalidate();
            }
        });
        drawAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setStatus(Status.DRAWING);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Loading starts automatically once the dots are laid out.
                startLoading();
            }
        });

        loadingAnimator = new ValueAnimator();
        // Runs 0 to 15 and back, 500 ms each way, without end; squaring in the listener gives
        // alpha 0 to 225, e.g. value 10 gives 100, so the pulse lingers near dim and rises fast
        // near bright.
        loadingAnimator.setDuration(500);
        loadingAnimator.setIntValues(0, 15);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loadingAlpha = (int) (animation.getAnimatedValue()) * (int) (animation.getAnimatedValue());
                invalidate();
            }
        });


        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // onAnimationStart fires on start, not on each repeat, so the status is set to
                // LOADING once per start.
                setStatus(Status.LOADING);
            }
        });

        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);

        endAnimator = new ValueAnimator();
        // End stage: progress 0 to 100 linearly over 500 ms.
        endAnimator.setDuration(500);
        endAnimator.setIntValues(0, MAX_PROGRESS);
        endAnimator.setInterpolator(new LinearInterpolator());
        endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                duration = (int) (animation.getAnimatedValue());
                invalidate();
            }
        });


        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setStatus(Status.ENDING);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // canPull is restored on a later pass of the main loop rather than inside the end
                // callback itself.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canPull = true;
                    }
                }, 0);
            }
        });

    }

    private void initColors() {
        // Three fully opaque reds from dark to light; setColor with these also resets a paint's
        // alpha to 255.
        colorDark = Color.rgb(142, 10, 29);
        colorMid = Color.rgb(193, 20, 45);
        colorLight = Color.rgb(252, 47, 48);
    }

    @Override
    public void draw(Canvas canvas) {
        // Returning before super.draw means nothing, background included, is painted until a
        // positive pull has been reported.
        if (pullProgress <= 0) return;
        // Resetting the colours each frame restores full alpha on the three dot paints, so fades
        // set in the previous frame don't carry over.
        initPaints();
        // START applies only while not refreshing; any other combination, including a status never
        // set, falls through to drawEnding.
        if (status == Status.START && !refreshing) {
            drawStart(canvas);
        } else if (status == Status.DRAWING) {
            drawRefreshing(canvas);
        } else if (status == Status.LOADING) {
            // The loading bands are painted over the fully laid-out dots, which drawRefreshing
            // shows at progress 100.
            drawRefreshing(canvas);
            drawLoading(canvas);
        } else {
            drawEnding(canvas);
        }
        super.draw(canvas);
    }

    private void initPaints() {
        if (loadingPaintLight == null) {
            loadingPaintLight = new Paint();
            loadingPaintLight.setColor(colorLight);
            loadingPaintLight.setStrokeWidth(radius / 2);
        }
        loadingPaintLight.setAntiAlias(true);

        if (loadingPaintMid == null) {
            loadingPaintMid = new Paint();
            loadingPaintMid.setStrokeWidth(radius / 2);
            loadingPaintMid.setColor(colorMid);
        }
        loadingPaintMid.setAntiAlias(true);

        darkPaint.setAntiAlias(true);
        midPaint.setAntiAlias(true);
        lightPaint.setAntiAlias(true);

        darkPaint.setColor(colorDark);
        midPaint.setColor(colorMid);
        lightPaint.setColor(colorLight);
    }

    /**
     * Lays out the dots in three stages of the progress: the centre and diagonal dots grow in,
     * four dots slide one quarter step off the diagonal, and two light dots slide out to the
     * top-right and bottom-left corners.
     */
    private void drawRefreshing(Canvas canvas) {

        // light point scale
        if (duration < ONE_THIRD_PROGRESS) {
            // The centre dot grows from 0 to full radius while alpha rises by 7.65 per step, e.g.
            // at 20 the radius is 0.6 of full and alpha is 153.
            lightPaint.setAlpha((int) (duration * 7.65f));
            canvas.drawCircle(pointCenter, pointCenter, radius * 1.0f / ONE_THIRD_PROGRESS * duration, lightPaint);
        } else {
            lightPaint.setAlpha(255);
            canvas.drawCircle(pointCenter, pointCenter, radius * 1.0f, lightPaint);
        }

        // dark and mid points fade in
        if (duration > ONE_THIRD_PROGRESS / 2 && duration < ONE_THIRD_PROGRESS) {
            darkPaint.setAlpha((int) (duration * 7.65f));
            midPaint.setAlpha((int) (duration * 7.65f));
            canvas.drawCircle(pointStart, pointStart, radius * 1.0f / ONE_THIRD_PROGRESS * duration, darkPaint);
            canvas.drawCircle(pointQuarter, pointQuarter, radius * 1.0f / ONE_THIRD_PROGRESS * duration, midPaint);
            canvas.drawCircle(pointThreeQuarter, pointThreeQuarter, radius * 1.0f / ONE_THIRD_PROGRESS * duration, midPaint);
            canvas.drawCircle(pointEnd, pointEnd, radius * 1.0f / ONE_THIRD_PROGRESS * duration, darkPaint);
        } else if (duration >= ONE_THIRD_PROGRESS) {
            darkPaint.setAlpha(255);
            midPaint.setAlpha(255);
            canvas.drawCircle(pointStart, pointStart, radius, darkPaint);
            canvas.drawCircle(pointQuarter, pointQuarter, radius, midPaint);
            canvas.drawCircle(pointThreeQuarter, pointThreeQuarter, radius, midPaint);
            canvas.drawCircle(pointEnd, pointEnd, radius, darkPaint);
        }

        // fly point to position
        if (duration >= ONE_THIRD_PROGRESS && duration <= TWO_THIRDS_PROGRESS) {
            midPaint.setAlpha((int) ((duration - ONE_THIRD_PROGRESS) * 7.65f));
            lightPaint.setAlpha((int) ((duration - ONE_THIRD_PROGRESS) * 7.65f));

            canvas.drawCircle(pointQuarter + (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), pointQuarter - (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), radius * 1.0f / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), midPaint);
            canvas.drawCircle(pointCenter + (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), pointCenter - (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), radius * 1.0f / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), lightPaint);
            canvas.drawCircle(pointCenter - (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), pointCenter + (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), radius * 1.0f / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), lightPaint);
            canvas.drawCircle(pointThreeQuarter - (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), pointThreeQuarter + (pointQuarter - padding) / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), radius * 1.0f / ONE_THIRD_PROGRESS * (duration - ONE_THIRD_PROGRESS), midPaint);
        } else if (duration >= TWO_THIRDS_PROGRESS) {
            midPaint.setAlpha(255);
            lightPaint.setAlpha(255);
            canvas.drawCircle(pointCenter, pointStart, radius, midPaint);
            canvas.drawCircle(pointThreeQuarter, pointQuarter, radius, lightPaint);
            canvas.drawCircle(pointQuarter, pointThreeQuarter, radius, lightPaint);
            canvas.drawCircle(pointQuarter, pointQuarter, radius, midPaint);
            canvas.drawCircle(pointCenter, pointEnd, radius, midPaint);
        }

        // light points move out to the corners
        if (duration >= TWO_THIRDS_PROGRESS) {
            // Two light dots start on (threeQuarter, quarter) and (quarter, threeQuarter) and move
            // another quarter of innerWidth out to (end, start) and (start, end), growing from
            // zero to full radius while alpha nears 255 at 100.
            lightPaint.setAlpha((int) ((duration - TWO_THIRDS_PROGRESS) * 7.6499996f));
            canvas.drawCircle(padding + innerWidth / 4f * 3 + innerWidth / 4f / (MAX_PROGRESS - TWO_THIRDS_PROGRESS) * (duration - TWO_THIRDS_PROGRESS), padding + innerWidth / 4f - innerWidth / 4f / (MAX_PROGRESS - TWO_THIRDS_PROGRESS) * (duration - TWO_THIRDS_PROGRESS), radius * 1.0f / (MAX_PROGRESS - TWO_THIRDS_PROGRESS) * (duration - TWO_THIRDS_PROGRESS), lightPaint);
            canvas.drawCircle(padding + innerWidth / 4f - innerWidth / 4f / (MAX_PROGRESS - TWO_THIRDS_PROGRESS) * (duration - TWO_THIRDS_PROGRESS), padding + innerWidth / 4f * 3 + innerWidth / 4f / (MAX_PROGRESS - TWO_THIRDS_PROGRESS) * (duration - TWO_THIRDS_PROGRESS), radius * 1.0f / (MAX_PROGRESS - TWO_THIRDS_PROGRESS) * (duration - TWO_THIRDS_PROGRESS), lightPaint);
        }

    }

    /**
     * Paints six filled bands, each joining two dots: a short edge crosses the first dot, a
     * quadratic curve runs to the second, another edge crosses that, and a second curve returns.
     * Both curves use the midpoint of the two dots as control point, so each band narrows to half
     * its end width in the middle.
     */
    private void drawLoading(Canvas canvas) {
        // Both band paints share the pulsing alpha.
        loadingPaintLight.setAlpha(loadingAlpha);
        loadingPaintMid.setAlpha(loadingAlpha);

        Path path = new Path();
        // Band from (quarter, quarter) to (centre, start), in the mid colour.
        float controlX = (pointCenter + pointQuarter) / 2;
        float controlY = (pointQuarter + pointStart) / 2;
        path.moveTo(pointQuarter - (float) (radius * Math.cos(45)), (float) (pointQuarter - radius * Math.sin(45)));
        path.lineTo((float) (pointQuarter + radius * Math.cos(45)), (float) (pointQuarter + radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointCenter + radius * Math.cos(45)), (float) (pointStart + radius * Math.sin(45)));
        path.lineTo((float) (pointCenter - radius * Math.cos(45)), (float) (pointStart - radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointQuarter - radius * Math.cos(45)), (float) (pointQuarter - radius * Math.sin(45)));

        canvas.drawPath(path, loadingPaintMid);

        // Resetting lets one Path object be reused for every band.
        path.reset();
        // Band from (centre, centre) to (threeQuarter, quarter).
        controlX = (pointThreeQuarter + pointCenter) / 2;
        controlY = (pointQuarter + pointCenter) / 2;
        path.moveTo(pointCenter - (float) (radius * Math.cos(45)), (float) (pointCenter - radius * Math.sin(45)));
        path.lineTo((float) (pointCenter + radius * Math.cos(45)), (float) (pointCenter + radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointThreeQuarter + radius * Math.cos(45)), (float) (pointQuarter + radius * Math.sin(45)));
        path.lineTo((float) (pointThreeQuarter - radius * Math.cos(45)), (float) (pointQuarter - radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointCenter - radius * Math.cos(45)), (float) (pointCenter - radius * Math.sin(45)));
        canvas.drawPath(path, loadingPaintLight);


        path.reset();
        // Band from (threeQuarter, quarter) to (end, start).
        controlX = (pointThreeQuarter + pointEnd) / 2;
        controlY = (pointQuarter + pointStart) / 2;
        path.moveTo(pointThreeQuarter - (float) (radius * Math.cos(45)), (float) (pointQuarter - radius * Math.sin(45)));
        path.lineTo((float) (pointThreeQuarter + radius * Math.cos(45)), (float) (pointQuarter + radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointEnd + radius * Math.cos(45)), (float) (pointStart + radius * Math.sin(45)));
        path.lineTo((float) (pointEnd - radius * Math.cos(45)), (float) (pointStart - radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointThreeQuarter - radius * Math.cos(45)), (float) (pointQuarter - radius * Math.sin(45)));
        canvas.drawPath(path, loadingPaintLight);

        path.reset();
        // Band from (start, end) to (quarter, threeQuarter).
        controlX = (pointQuarter + pointStart) / 2;
        controlY = (pointEnd + pointThreeQuarter) / 2;
        path.moveTo(pointStart - (float) (radius * Math.cos(45)), (float) (pointEnd - radius * Math.sin(45)));
        path.lineTo((float) (pointStart + radius * Math.cos(45)), (float) (pointEnd + radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointQuarter + radius * Math.cos(45)), (float) (pointThreeQuarter + radius * Math.sin(45)));
        path.lineTo((float) (pointQuarter - radius * Math.cos(45)), (float) (pointThreeQuarter - radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointStart - radius * Math.cos(45)), (float) (pointEnd - radius * Math.sin(45)));
        canvas.drawPath(path, loadingPaintLight);

        path.reset();
        // Band from (quarter, threeQuarter) to (centre, centre).
        controlX = (pointQuarter + pointCenter) / 2;
        controlY = (pointThreeQuarter + pointCenter) / 2;
        path.moveTo(pointQuarter - (float) (radius * Math.cos(45)), (float) (pointThreeQuarter - radius * Math.sin(45)));
        path.lineTo((float) (pointQuarter + radius * Math.cos(45)), (float) (pointThreeQuarter + radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointCenter + radius * Math.cos(45)), (float) (pointCenter + radius * Math.sin(45)));
        path.lineTo((float) (pointCenter - radius * Math.cos(45)), (float) (pointCenter - radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointQuarter - radius * Math.cos(45)), (float) (pointThreeQuarter - radius * Math.sin(45)));
        canvas.drawPath(path, loadingPaintLight);


        path.reset();
        // Band from (threeQuarter, threeQuarter) to (centre, end), in the mid colour.
        controlX = (pointThreeQuarter + pointCenter) / 2;
        controlY = (pointEnd + pointThreeQuarter) / 2;
        path.moveTo(pointThreeQuarter - (float) (radius * Math.cos(45)), (float) (pointThreeQuarter - radius * Math.sin(45)));
        path.lineTo((float) (pointThreeQuarter + radius * Math.cos(45)), (float) (pointThreeQuarter + radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointCenter + radius * Math.cos(45)), (float) (pointEnd + radius * Math.sin(45)));
        path.lineTo((float) (pointCenter - radius * Math.cos(45)), (float) (pointEnd - radius * Math.sin(45)));
        path.quadTo(controlX, controlY, (float) (pointThreeQuarter - radius * Math.cos(45)), (float) (pointThreeQuarter - radius * Math.sin(45)));
        canvas.drawPath(path, loadingPaintMid);
        path.reset();
    }

    /**
     * Reverses the layout in three stages: the six outer dots move one quarter step inward onto
     * the four inner positions, those four then converge on the centre, and finally the centre dot
     * shrinks and fades. Each paint's alpha is put back to 255 after use.
     */
    private void drawEnding(Canvas canvas) {
        // dive to center quickly
        if (duration <= ONE_THIRD_PROGRESS) {
            // Moving dots fade in from alpha 0 as they travel, e.g. at progress 20 they have alpha
            // 153 and are 0.6 of the way.
            darkPaint.setAlpha((int) (255f * duration / ONE_THIRD_PROGRESS));
            midPaint.setAlpha((int) (255f * duration / ONE_THIRD_PROGRESS));
            lightPaint.setAlpha((int) (255f * duration / ONE_THIRD_PROGRESS));
            // (start, start) and (centre, start) both land on (quarter, quarter); (end, start) on
            // (threeQuarter, quarter); (start, end) on (quarter, threeQuarter); (centre, end) and
            // (end, end) on (threeQuarter, threeQuarter).
            canvas.drawCircle(pointStart + (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, pointStart + (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, radius, darkPaint);
            canvas.drawCircle(pointCenter - (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, pointStart + (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, radius, midPaint);
            canvas.drawCircle(pointEnd - (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, pointStart + (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, radius, lightPaint);
            canvas.drawCircle(pointStart + (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, pointEnd - (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, radius, lightPaint);
            canvas.drawCircle(pointCenter + (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, pointEnd - (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, radius, midPaint);
            canvas.drawCircle(pointEnd - (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, pointEnd - (pointQuarter - padding) * duration / ONE_THIRD_PROGRESS, radius, darkPaint);

            // The centre and four inner dots are drawn opaque at their fixed places throughout
            // this stage, on top of the arriving dots.
            darkPaint.setAlpha(255);
            midPaint.setAlpha(255);
            lightPaint.setAlpha(255);
            canvas.drawCircle(pointCenter, pointCenter, radius, lightPaint);
            canvas.drawCircle(pointQuarter, pointQuarter, radius, midPaint);
            canvas.drawCircle(pointQuarter, pointThreeQuarter, radius, midPaint);
            canvas.drawCircle(pointThreeQuarter, pointQuarter, radius, lightPaint);
            canvas.drawCircle(pointThreeQuarter, pointThreeQuarter, radius, midPaint);
        } else if (duration >= ONE_THIRD_PROGRESS && duration <= TWO_THIRDS_PROGRESS) {
            darkPaint.setAlpha((int) (255f * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS));
            midPaint.setAlpha((int) (255f * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS));
            lightPaint.setAlpha((int) (255f * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS));

            canvas.drawCircle(pointQuarter + (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, pointQuarter + (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, radius, midPaint);
            canvas.drawCircle(pointQuarter + (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, pointThreeQuarter - (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, radius, midPaint);
            canvas.drawCircle(pointThreeQuarter - (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, pointQuarter + (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, radius, lightPaint);
            canvas.drawCircle(pointThreeQuarter - (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, pointThreeQuarter - (pointQuarter - padding) * (duration - ONE_THIRD_PROGRESS) / ONE_THIRD_PROGRESS, radius, midPaint);
            canvas.drawCircle(pointCenter, pointCenter, radius, lightPaint);

            darkPaint.setAlpha(255);
            midPaint.setAlpha(255);
            lightPaint.setAlpha(255);
        } else if (duration > TWO_THIRDS_PROGRESS) {
            lightPaint.setAlpha((int) (255f * (MAX_PROGRESS - duration) / (MAX_PROGRESS - TWO_THIRDS_PROGRESS)));
            canvas.drawCircle(pointCenter, pointCenter, radius * (MAX_PROGRESS - duration) / (MAX_PROGRESS - TWO_THIRDS_PROGRESS), lightPaint);
            lightPaint.setAlpha(255);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored: both sides are forced to exactly measureWidth, which
        // keeps the view square so the point offsets work on either axis.
        int size = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
        innerWidth = measureWidth - padding * 2;

        pointStart = padding;
        // innerWidth / 4 is integer division: with measureWidth 180 and padding 10, innerWidth is
        // 160 and the points are 10, 50, 90, 130 and 170, while an innerWidth of 162 still gives
        // quarter steps of 40.
        pointQuarter = padding + innerWidth / 4;
        pointCenter = padding + innerWidth / 2;
        pointThreeQuarter = padding + innerWidth / 4 * 3;
        pointEnd = padding + innerWidth;
    }

    public void startDrawing() {
        // Each start method ignores the call while its animator is already running, so repeated
        // triggers don't restart the animation.
        if (!drawAnimator.isRunning())
            drawAnimator.start();
    }

    public void startLoading() {
        if (!loadingAnimator.isRunning())
            loadingAnimator.start();
    }

    public void startEnding() {
        if (!endAnimator.isRunning())
            endAnimator.start();
    }

    private void drawStart(Canvas canvas) {
        // Radius is (1 - pull) times the width, capped at half the width and floored at the dot
        // radius: with width 180 and radius 10 it stays 90 up to pull 0.5, is 72 at 0.6, and
        // reaches 10 from about 0.94.
        canvas.drawCircle(pointCenter, pointCenter, Math.max(Math.min((1 - pullProgress) * measureWidth, measureWidth / 2f), radius), lightPaint);
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public void onPull(float progress) {
        // Progress is always stored so draw knows whether to paint, but the status returns to
        // START and a redraw is requested only when idle.
        pullProgress = progress;
        if (!refreshing && canPull) {
            setStatus(Status.START);
            postInvalidate();
        }
    }

    @Override
    public void onRelease(float progress) {
    }

    @Override
    public void startRefreshing() {
        // canPull stays false until the end animation's callback sets it again, which stops onPull
        // from resetting the status mid-refresh.
        startDrawing();
        refreshing = true;
        canPull = false;
    }

    @Override
    public void onRefreshComplete(long delay) {
        // Ending waits 200 minus the current progress in milliseconds, never less than zero: 100
        // ms once drawing has finished at 100, 160 ms if it is still at 40. refreshing is cleared
        // only when ending starts.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startEnding();
                refreshing = false;
            }
        }, (200 - duration) > 0 ? (200 - duration) : 0);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stages chosen in draw; the animators set DRAWING, LOADING and ENDING from their start
     * callbacks, and onPull sets START.
     */
    public enum Status {
        START, DRAWING, LOADING, ENDING;
    }

}
