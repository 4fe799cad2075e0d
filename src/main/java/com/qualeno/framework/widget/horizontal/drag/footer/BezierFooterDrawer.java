/*
 * Draws DragContainer's footer as a curved bulge plus a column of single characters. eventDistance
 * (60dp in pixels) is both the release threshold and the widest band the text is centred in. So
 * the text follows the edge until the drag reaches the threshold, then stays put, and the hint
 * switches strings at that same point.
 */
package com.qualeno.framework.widget.horizontal.drag.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.qualeno.framework.widget.horizontal.drag.DimenUtil;
import com.qualeno.framework.widget.horizontal.drag.IFooterDrawer;

/**
 * Footer that bulges out of the right edge as a filled bezier curve, with a vertical hint: the
 * normal text while dragging, the event text once letting go would fire the event.
 */
public class BezierFooterDrawer implements IFooterDrawer {
	private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float eventDistance;
	private final String normalString;
	private final String eventString;

	private BezierFooterDrawer(Builder builder) {
		shapePaint.setColor(builder.color);
		textPaint.setColor(builder.textColor);
		// Sizes are converted once here, which is why the builder holds a Context.
		textPaint.setTextSize(DimenUtil.sp2px(builder.context, 11));
		textPaint.setTextAlign(Paint.Align.CENTER);
		eventDistance = DimenUtil.dp2px(builder.context, 60);
		normalString = builder.normalString;
		eventString = builder.eventString;
	}

	@Override
	public boolean shouldTriggerEvent(float dragDistance) {
		return dragDistance >= eventDistance;
	}

	@Override
	public void drawFooter(Canvas canvas, RectF area, float dragDistance) {
		path.reset();
		path.moveTo(area.right, area.top);
		// The control point sits half the strip's width left of it, so the tip of the curve
		// reaches a quarter of the width in: an 80px strip bulges 60px out from the right edge.
		path.quadTo(area.left - area.width() * 0.5f, area.centerY(), area.right, area.bottom);
		path.close();
		canvas.drawPath(path, shapePaint);

		String text = shouldTriggerEvent(dragDistance) ? eventString : normalString;
		// Empty strings, the builder's default, draw only the shape.
		if (text == null || text.isEmpty()) return;
		float lineHeight = textPaint.getFontSpacing();
		// Centre of the last min(width, eventDistance) pixels: with a 120px strip and a 90px
		// threshold, 45px from the right edge.
		float x = area.right - Math.min(area.width(), eventDistance) / 2f;
		// Centres the block of one-character lines; subtracting the negative ascent drops the
		// first baseline below the block's top. Four characters at 14px per line start 28px above
		// the centre.
		float y = area.centerY() - lineHeight * text.length() / 2f - textPaint.ascent();
		for (int i = 0; i < text.length(); i++) {
			canvas.drawText(text.substring(i, i + 1), x, y + i * lineHeight, textPaint);
		}
	}

	public static class Builder {
		private final Context context;
		private final int color;
		private int textColor = Color.DKGRAY;
		private String normalString = "";
		private String eventString = "";

		public Builder(Context context, int color) {
			this.context = context;
			this.color = color;
		}

		public Builder setNormalString(String text) {
			normalString = text;
			return this;
		}

		public Builder setEventString(String text) {
			eventString = text;
			return this;
		}

		/** Same as {@link #setNormalString(String)}. */
		public Builder setDragText(String text) {
			return setNormalString(text);
		}

		/** Same as {@link #setEventString(String)}. */
		public Builder setReleaseText(String text) {
			return setEventString(text);
		}

		public BezierFooterDrawer build() {
			return new BezierFooterDrawer(this);
		}
	}
}
