/*
 * A pull-to-refresh indicator view that draws two opposing 120-degree arcs next to a line of text.
 * onPull feeds a 0..1 progress that sets the arc sweep offset, stroke width, radius, text alpha
 * and text size. startRefreshing or restartRefreshing then run a looping spin, a looping text fade
 * and a short one-shot zoom. onRefreshComplete animates progress back to 0 and then stops the
 * loops and picks a new random text. The animators and pull callbacks all write the same fields
 * (progress, pointRadius, the text paint alpha), and every draw recomputes positions in
 * measureLoadingText before drawContent paints.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.R;

import java.util.ArrayList;
import java.util.List;

public class RefreshIconArc extends View implements RefreshView {

	private final static String TAG = "RefreshIconArc";
	public static final int STATUS_PULLING = 1;
	public static final int STATUS_REFRESHING = 2;
	private Paint textPaint;
	private Paint arcPaint;
	private int textWidth,textHeight;
	private int centerX;
	private int centerY;
	private RectF arcBounds;
	private int arcSpacing;
	private int viewWidth;
	private int viewHeight;
	private float progress;
	/**
	 * Field initializers run after the View super constructor, so getContext() is available here;
	 * this 60dp size in pixels scales arcSpacing and the pull radius.
	 */
	private int arcSize= UIUtil.dip2px(getContext(),60.0f);
	/**
	 * Defaults to the refreshing layout (arc to the left of the text); setStatus selects the other
	 * layout in measureLoadingText.
	 */
	private int status = STATUS_REFRESHING;
	private boolean refreshing;
	private int sweepOffset=0;
	private int rotationAngle=0;
	/**
	 * Null means the text has not been measured yet; measureLoadingText fills textWidth and
	 * centerX only while this is null, and the close animation resets it so a new text is
	 * measured.
	 */
	Rect textBounds = null;


	private ValueAnimator rotateAnimator, alphaAnimator,spinAnimator;
	private int pointRadius;
	private String currentText;
	private List<String> refreshTexts;
	private String loadingText;

	public RefreshIconArc(Context context) {
		this(context, null);
	}

	public RefreshIconArc(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLogo);
		// Default of 10px until updateProgress or an animator overwrites it.
		pointRadius = typedArray.getDimensionPixelSize(R.styleable.RefreshLogo_refresh_point_radius, 10);

		initPaints();
		initAnimators();
		// Installs the default texts, and the randomly picked one becomes the first loading text.
		setRefreshTexts(null);
		currentText = getRandomrefreshText();
		setLoadingText(currentText);

	}

	/**
	 * Whatever the status, this also replaces the loading text with a fixed string.
	 */
	public void setStatus(int status) {
		this.status = status;
		setLoadingText("加载中");
	}

	/**
	 * A null list is replaced and an empty list is filled in place with three defaults; a
	 * non-empty list is kept by reference, not copied.
	 */
	public void setRefreshTexts(List<String> refreshTexts) {
		if (refreshTexts==null) {
			refreshTexts=new ArrayList<String>();
		}
		if (refreshTexts.size() == 0) {
			refreshTexts.add("市场永远都是对的，身在市场才能理解市场");
			refreshTexts.add("大主题=强政策+黑科技+大消费");
			refreshTexts.add("观察→蛰伏→跟进→买入=正确投资姿势");
		}
		this.refreshTexts = refreshTexts;
	}

	public String getRandomrefreshText() {
		if (refreshTexts==null || refreshTexts.isEmpty()) {
			return "";
		}
		// Index is the current time in milliseconds modulo the list size; with 3 texts and a time
		// of 1000, 1000 % 3 = 1 picks the second text.
		return refreshTexts.get((int) (System.currentTimeMillis() % refreshTexts.size()));
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	private void initPaints() {

		if (arcPaint == null) {
			arcPaint = new Paint();
			arcPaint.setColor(Color.parseColor("#DE3B37"));

			arcPaint.setStrokeWidth(4f);
			arcPaint.setDither(true);
			arcPaint.setAntiAlias(true);
			arcPaint.setStyle(Paint.Style.STROKE);

		}

		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.parseColor("#919599"));
			textPaint.setStrokeWidth(2f);
			textPaint.setAntiAlias(true);

			textPaint.setTextSize(UIUtil.sp2px(getContext(), 14.0f));
			textPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	private void initAnimators() {

		// One full turn every 500ms at constant speed, repeating; each update stores the angle
		// added to both arcs' start angles and redraws.
		rotateAnimator = new ValueAnimator();
		rotateAnimator.setDuration(500);
		rotateAnimator.setIntValues(0, 360);
		rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				rotationAngle = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});

		rotateAnimator.setRepeatCount(Animation.INFINITE);
		rotateAnimator.setRepeatMode(Animation.INFINITE);
		rotateAnimator.setInterpolator(new LinearInterpolator());

		// Fades the text from opaque to clear over one second and back, repeating; it only sets
		// alpha, so redraws come from the rotate animator that startAnimations starts alongside
		// it.
		alphaAnimator = new ValueAnimator();

		alphaAnimator.setDuration(1000);

		alphaAnimator.setIntValues(255, 0);

		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int alpha = (Integer) animation.getAnimatedValue();
				textPaint.setAlpha(alpha);
			}
		});
		alphaAnimator.setRepeatCount(Animation.INFINITE);
		alphaAnimator.setRepeatMode(Animation.REVERSE);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are kept for the layout math in measureLoadingText and for the animator
		// radii.
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		// arc spacing
		arcSpacing = (int) (arcSize * 0.6);
	}

	/**
	 * Negative values are ignored; zero only picks the next text and leaves the arcs as they were;
	 * values above 1 are clamped.
	 */
	private void updateProgress(float progress) {
		if (progress<0) {
			return;
		}
		if (progress == 0) {
			// fully closed: pick a new text for the next load
			currentText = getRandomrefreshText();

			return;
		}
		if (progress > 1.0f) {
			progress = 1.0f;
		}
		// At progress 0.5: sweepOffset 360, stroke 2.5, alpha 127, and with arcSize 120px the
		// radius becomes 18px.
		sweepOffset = (int) (720 * progress);
		arcPaint.setStrokeWidth(1 + progress * 3);
		this.progress = progress;
		pointRadius = (int) (arcSize * 0.3 * progress);
		textPaint.setAlpha((int) (progress * 255f));
	}

	/**
	 * draw text and arcs
	 */
	private void drawContent(Canvas canvas) {

		if (status == STATUS_REFRESHING) {
			canvas.drawColor(0xFAFAF7);
		} else {
			canvas.drawColor(Color.argb(0, 0, 0, 0));
		}

		// Keeps the arc inside the left edge and the text to its right: with radius 20, centerX
		// below 20 becomes 24 and textX below 48 becomes 48.
		if (centerX < pointRadius) {
			centerX = (int) (pointRadius * 1.2);
		}

		if (textX < pointRadius * 2.4) {
			textX = (int) (pointRadius * 2.4);
		}
		// arcBounds is allocated in measureLoadingText, so that must run before this method.
		arcBounds.set(centerX - pointRadius, centerY - pointRadius, centerX + pointRadius, centerY + pointRadius);
		// The two arcs start 180 degrees apart, and both are shifted by the pull offset and the
		// spin angle.
		canvas.drawArc(arcBounds, 30 + sweepOffset + rotationAngle, 120, false, arcPaint);
		canvas.drawArc(arcBounds, 210 + sweepOffset + rotationAngle, 120, false, arcPaint);
		//loading
		canvas.drawText(loadingText, textX, textY, textPaint);

	}

	// measures the text and positions the arcs and the text
	private void measureLoadingText(String msg) {
		// First pass measures at full 14sp and places the arc half an arc spacing left of the
		// centered text; viewWidth 1080, textWidth 400 and arcSpacing 72 give centerX 304.
		if (textBounds==null) {
			textPaint.setTextSize(UIUtil.sp2px(getContext(),14.0f));
			textPaint.getFontMetricsInt();
			textBounds=new Rect();
			textPaint.getTextBounds(msg,0,msg.length(),textBounds);
			textWidth=textBounds.right-textBounds.left;


			textPaint.getTextBounds(msg,0,msg.length(),textBounds);
			if (status == STATUS_REFRESHING) {

				centerX = (viewWidth - textWidth) / 2 - arcSpacing / 2;
			}
		}

		// Text grows with the pull; at progress 0.5 it is drawn at half of 14sp.
		textPaint.setTextSize(UIUtil.sp2px(getContext(),14.0f)*progress);

		Paint.FontMetricsInt fm=textPaint.getFontMetricsInt();
		textHeight=fm.bottom-fm.top;

		Rect bounds=new Rect();
		textPaint.getTextBounds(msg,0,msg.length(),bounds);
		if (status == STATUS_REFRESHING) {

			// Arc center rises from the bottom edge as progress grows: with viewHeight 200,
			// progress 0.5 gives 150 and progress 1 gives 100.
			centerY= (int) (viewHeight-viewHeight*progress/2.0f);
			// Uses the full-size width from the first pass, shifted right by 40% of the arc
			// spacing.
			textX= (int) ((viewWidth - textWidth)/2+ arcSpacing*0.4);
			textY=centerY+textHeight/4;


		} else {
			// Other status: arc centered in the view and text centered below it.
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;

			textX = (viewWidth - textWidth) / 2;
			textY = (centerY + pointRadius + textHeight);
		}
		if (arcBounds == null) {
			arcBounds = new RectF();
		}
	}
	private int textX,textY;
	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn, not even super.draw, while collapsed and not refreshing.
		if (progress <= 0 && !refreshing) {
			return;
		}
		/**
		 * compute x,y coordinates for the text and the arcs
		 */
		measureLoadingText(loadingText);
		drawContent(canvas);
		super.draw(canvas);

	}

	private void startAnimations() {

		// Shrinks the radius over 200ms: with viewHeight 200 it goes from 60px to 42px as the
		// value runs from 0 to 0.3.
		ValueAnimator zoomOutAnimator = new ValueAnimator();
		zoomOutAnimator.setDuration(200);
		zoomOutAnimator.setFloatValues(0F, 0.3f);
		zoomOutAnimator.setInterpolator(new LinearInterpolator());
		zoomOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = (float) animation.getAnimatedValue();
				pointRadius = (int) (viewHeight * 0.3 * (1 - progress));
				postInvalidate();
			}
		});

		zoomOutAnimator.start();
		alphaAnimator.start();
		rotateAnimator.start();

	}

	private boolean released;

	@Override
	public void onPull(float progress) {
		// Pull updates are ignored while refreshing, so they cannot fight the running animators.
		if (refreshing) {
			return;
		}

		this.progress = progress;
		updateProgress(progress);
		postInvalidate();
	}

	@Override
	public void onRelease(float progress) {
		// Only updates flags; the animations start when startRefreshing is called.
		refreshing=false;
		released = true;
	}

	@Override
	public void startRefreshing() {

		// Forcing full progress keeps draw from returning early and shows the text at full size.
		progress = 1.0f;
		refreshing = true;
		setLoadingText(currentText);
		startAnimations();
	}

	@Override
	public void onRefreshComplete(long remainTime) {
		this.released = false;
		refreshing=false;
		startCloseAnimation(remainTime);
	}

	public void restartRefreshing() {

		progress = 1.0f;
		refreshing = true;
		setLoadingText(currentText);
		// Unlike startRefreshing, this also resets the text alpha to opaque first, since the fade
		// or the pull may have left it low.
		textPaint.setAlpha(255);

		startAnimations();
	}

	public void stopRefreshing(){

		// Stops the loops but keeps progress, so the view still draws its last frame while
		// progress is above zero.
		refreshing=false;
		rotateAnimator.cancel();
		alphaAnimator.cancel();

	}

	private void startCloseAnimation(long duration) {

		ValueAnimator closeAnimator = new ValueAnimator();
		closeAnimator.setDuration(duration);
		// Runs from the current progress down to 0 over the given time; with viewHeight 200 and
		// progress 1 the radius shrinks from 36px to 0.
		closeAnimator.setFloatValues(progress, 0);
		closeAnimator.setInterpolator(new LinearInterpolator());
		closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = (float) animation.getAnimatedValue();
				// The field progress and the radius follow the animated value, so the radius shrinks
				// while the close animation runs.
				RefreshIconArc.this.progress = progress;
				pointRadius = (int) (viewHeight * 0.18 * progress);
				postInvalidate();
			}

		});

		closeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Resets the spin and the loops, picks the next text and clears textBounds so the
				// new text's width and arc position are measured on the next draw.
				rotationAngle = 0;
				rotateAnimator.cancel();
				alphaAnimator.cancel();
				currentText = getRandomrefreshText();
				setLoadingText(currentText);
				textBounds=null;
			}
		});
		closeAnimator.start();

	}

	@Override
	public View getView() {
		return this;
	}
}
