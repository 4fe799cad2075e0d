/*
 * Lays out and draws market-alert markers over a chart view, then handles taps on them. Each alert
 * gets a dot, a name label pushed into the opposite half of the view, and a line joining the two.
 * setData rebuilds three parallel lists of draw objects through placeLabel, which shifts each new
 * label until its box no longer meets an earlier one. draw paints those lists in order. The view
 * size is read once on the first global layout, so setData needs to run after layout for the
 * placement math to use real sizes. A tap on a label highlights it, reports the matching message
 * id to the listener and posts it on RxBus.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.msg.MarketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于标注异动事件的组建
 */
public class OverlayComponents {

    /**
     * Receives the id of the alert message whose label was tapped.
     */
    public interface OverlayClickListener {
        void onClick(String id);
    }

    private Context context;

    private View view;
    /**
     * Alert positions in view pixels. Index i pairs with warnMessages entry i, and the draw lists
     * below are filled in the same order, so one index addresses the point, message, dot, line and
     * label of one alert.
     */
    private List<PointF> points;
    private List<MarketWarnMessage> warnMessages;
    private List<OverlayDotDraw> dotDraws = new ArrayList<>();
    private List<OverlayLineDraw> lineDraws = new ArrayList<>();
    private List<OverlayTextDraw> textDraws = new ArrayList<>();

    /**
     * Step used to move an overlapping label. It starts at 15dp and is replaced by one sixth of
     * half the view height after layout, e.g. a 600px view gives 300 / 6 = 50px.
     */
    private int spacing;
    private int textColor;
    private int dotSize;
    private boolean tintText;
    private boolean filled;
    private boolean dimLines;

    /**
     * Last tapped position, kept so that a rebuild in setData re-highlights whatever label now
     * covers it; it starts at (0,0).
     */
    private PointF touchPoint = new PointF();

    private int heightOffset = 0;
    private int halfHeight;
    private int halfWidth;

    private int viewHeight;

    private OverlayClickListener clickListener;
    private boolean clickable = true;

    public OverlayComponents(View view) {
        this.view = view;
        context = view.getContext();
        spacing = UIUtil.dip2px(context, 15);
        // The size fields stay zero until this first layout pass, and the listener removes itself,
        // so later size changes are not picked up.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = view.getHeight();
                halfHeight = viewHeight / 2;
                spacing = halfHeight / 6;
                halfWidth = OverlayComponents.this.view.getWidth() / 2;
                Log.e("OverlayComponents", "mHalfHeight = " + halfHeight);
                Log.d("OverlayComponents", "mHeightOffset = " + heightOffset);

                OverlayComponents.this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDimLines(boolean dimLines) {
        this.dimLines = dimLines;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setTintText(boolean tintText) {
        this.tintText = tintText;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
    }

    /**
     * A null points list leaves the current labels in place; otherwise all lists are cleared and
     * rebuilt. marketWarnMessages must have at least as many entries as points.
     */
    public void setData(List<PointF> points, List<MarketWarnMessage> marketWarnMessages) {
        if (points == null) {
            return;
        }
        this.points = points;
        this.warnMessages = marketWarnMessages;

        int color;

        clear();

        PointF pointF;
        for (int i = 0; i < this.points.size(); i++) {
            pointF = this.points.get(i);
            // A positive bkYiDongType picks the up colour; zero or negative picks the down colour.
            if (this.warnMessages.get(i).bkYiDongType > 0) {
                color = ContextCompat.getColor(context, R.color.xgb_stock_up);
            } else {
                color = ContextCompat.getColor(context, R.color.xgb_stock_down);
            }

            if (warnMessages.get(i).bkjInfo.bkj_name.equals("黄金")) {
                Log.d("overover", "point.x: " + pointF.x + " , point.y: " + pointF.y);

            }


            // Points at y 1, at y viewHeight or at x 1 are moved 2dp inward, and this writes into
            // the caller's PointF objects.
            if (pointF.y == 1) {
                pointF.y = pointF.y + UIUtil.dip2px(context, 2);
            }


            if (pointF.y == viewHeight) {
                pointF.y = pointF.y - UIUtil.dip2px(context, 2);
            }

            if (pointF.x == 1) {
                pointF.x = pointF.x + UIUtil.dip2px(context, 2);
            }


            placeLabel(this.warnMessages.get(i).bkjInfo, pointF, color);
        }

    }

    /**
     * Places the label in the opposite half at the same distance from the middle. With a 600px
     * view, a dot at y 450 gets a label top of 150, and a dot at y 100 gets 400. A top of 20 or
     * less becomes 22dp, and one at or near the bottom becomes viewHeight minus 22dp.
     */
    private void placeLabel(BasePlate plate, PointF plateCenter, @ColorInt int color) {

        float textHeight = 1;

        if (plateCenter.y >= halfHeight) {
            textHeight = plateCenter.y - halfHeight;
            if (textHeight <= 20) {
                textHeight = UIUtil.dip2px(context, 22);
            }

        } else if (plateCenter.y < halfHeight) {
            textHeight = plateCenter.y + halfHeight;
            if (textHeight >= viewHeight || viewHeight - textHeight <= UIUtil.dip2px(context, 20)) {
                textHeight = viewHeight - UIUtil.dip2px(context, 22);
            }

        }

        PointF textPoint = new PointF(plateCenter.x, textHeight);

        OverlayTextDraw textDraw = new OverlayTextDraw(context, plate.name,
                textPoint, color, textColor, filled, tintText);

        // A label whose left edge is past 65% of the width is shifted left by its own width, so
        // the box ends at the dot's x instead of running to the right.
        if (textPoint.x > halfWidth * 1.3) {
            textPoint.x -= textDraw.getWidth();
            textDraw.setOrigin(textPoint);
        }


        int trayCount = 0;

        // move the label away from overlapping labels, at most 60 tries
        while (overlapsAny(textDraw) && ++trayCount < 60) {

            // A dot in the lower half, with its label above, steps the label down toward the
            // middle; a dot in the upper half steps it up. clampLabelY wraps the label when it
            // leaves the view. The pre-increment stops after 59 moves and keeps the last position
            // even if it still overlaps.
            float newTextHeight = (plateCenter.y > halfHeight) ? (textHeight + spacing) : (textHeight - spacing);

            textHeight = newTextHeight;
            textHeight = clampLabelY(textHeight, plateCenter, plate);


            textPoint.y = textHeight;
            textDraw.setOrigin(textPoint);
        }


        OverlayDotDraw dotDraw = new OverlayDotDraw(context, plateCenter, color, dotSize);

        dotDraws.add(dotDraw);

        // Re-applies a highlight kept from an earlier tap.
        if (textDraw.containsPoint(touchPoint.x, touchPoint.y)) {
            textDraw.setHighlighted(true);
            dotDraw.setHighlighted(true);
        }

        textDraws.add(textDraw);

        // The connector runs straight down or up from the dot to the label's top edge; with
        // dimLines it uses the colour at 40% of its alpha.
        if (dimLines) {
            lineDraws.add(new OverlayLineDraw(context, plateCenter, new PointF(plateCenter.x, textPoint.y), withAlpha(color, 0.4f)));
        } else {
            lineDraws.add(new OverlayLineDraw(context, plateCenter, new PointF(plateCenter.x, textPoint.y), color));
        }

    }


    /**
     * Runs only after a step has moved the label. A top of 20 or less sends a lower-half dot's
     * label to 20dp below the dot, and an upper-half dot's label to 1.25 times halfHeight. A top
     * past the bottom, or within 20dp of it, sends the label to y 1 or to viewHeight minus 28dp.
     * Any other value passes through unchanged.
     */
    private float clampLabelY(float textHeight, PointF plateCenter, BasePlate plate) {

        float clampedTextHeight = textHeight;

        float topOffset = UIUtil.dip2px(context, 20);

        if (textHeight <= 20) {

            Log.d("@@@zed", "超出上边界: " + plate.name);

            if (plateCenter.y > halfHeight) {
                clampedTextHeight = plateCenter.y + topOffset;
            } else {
                clampedTextHeight = halfHeight * 1.25f;
            }

        } else if (textHeight > viewHeight || viewHeight - textHeight <= UIUtil.dip2px(context, 20)) {

            Log.d("@@@zed", "超出下边界: " + plate.name);

            if (plateCenter.y > halfHeight) {
                clampedTextHeight = 1;
            } else {
                clampedTextHeight = viewHeight - UIUtil.dip2px(context, 28);
            }
        }


        return clampedTextHeight;
    }


    private void placeLabelFlipped(BasePlate plate, PointF plateCenter, @ColorInt int color) {
        float textHeight;

        if (plateCenter.y > halfHeight) {

            if (plateCenter.y == viewHeight) {
                plateCenter.y = plateCenter.y - UIUtil.dip2px(context, 2);
            }

            if (plateCenter.y > halfHeight * 1.25) {
                textHeight = plateCenter.y - (spacing * 3);
            } else {
                textHeight = plateCenter.y + (spacing * 3);
            }
        } else {

            if (plateCenter.y == 1) {
                plateCenter.y = plateCenter.y + UIUtil.dip2px(context, 2);
            }

            if (plateCenter.y < halfHeight / 2) {
                textHeight = plateCenter.y + (spacing * 3);
            } else {
                textHeight = plateCenter.y - (spacing * 3);
            }
        }

        PointF textPoint = new PointF(plateCenter.x, textHeight);

        OverlayTextDraw textDraw = new OverlayTextDraw(context, plate.name,
                textPoint, color, textColor, filled, tintText);

        if (textPoint.x > halfWidth * 1.5) {
            textPoint.x -= textDraw.getWidth();
            textDraw.setOrigin(textPoint);
        }

        //Overlay Detection Prevention!!!
        while (overlapsAny(textDraw)) {
            if (plateCenter.y > halfHeight) {
                textHeight -= spacing;
            } else {
                textHeight += spacing;
            }
            textPoint.y = textHeight;
            textDraw.setOrigin(textPoint);
        }

        OverlayDotDraw dotDraw = new OverlayDotDraw(context,
                plateCenter, color, dotSize);

        dotDraws.add(dotDraw);

        if (textDraw.containsPoint(touchPoint.x, touchPoint.y)) {
            textDraw.setHighlighted(true);
            dotDraw.setHighlighted(true);
        }

        textDraws.add(textDraw);

        if (dimLines) {
            lineDraws.add(new OverlayLineDraw(context, plateCenter,
                    new PointF(plateCenter.x, textPoint.y), withAlpha(color, 0.4f)));
        } else {
            lineDraws.add(new OverlayLineDraw(context, plateCenter,
                    new PointF(plateCenter.x, textPoint.y), color));
        }
    }

    /**
     * Scales only the alpha channel: an opaque colour at 0.4 gets alpha round(255 * 0.4) = 102,
     * with RGB unchanged.
     */
    @ColorInt
    public int withAlpha(@ColorInt int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha),
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }

    /**
     * Checks only labels already added, so a new label moves away from earlier ones; the label
     * being placed is not yet in textDraws.
     */
    private boolean overlapsAny(OverlayTextDraw textDraw) {
        for (OverlayTextDraw label : textDraws)
            if (RectF.intersects(label.getBounds(), textDraw.getBounds()))
                return true;
        return false;

    }

    public void clear() {
        dotDraws.clear();
        lineDraws.clear();
        textDraws.clear();
    }

    /**
     * Lines go first, then dots, then labels, so labels cover connectors and dots where they
     * cross.
     */
    public void draw(Canvas canvas) {
        for (OverlayLineDraw lineDraw : lineDraws) {
            lineDraw.draw(canvas);
        }
        for (OverlayDotDraw dotDraw : dotDraws) {
            dotDraw.draw(canvas);
        }
        for (OverlayTextDraw textDraw : textDraws) {
            textDraw.draw(canvas);
        }
    }


    /**
     * Returns the first label in placement order whose box contains the point, or null.
     */
    private OverlayTextDraw findLabelAt(int x, int y) {
        for (OverlayTextDraw textDraw : textDraws) {
            if (textDraw.containsPoint(x, y)) {
                return textDraw;
            }
        }
        return null;
    }

    /**
     * When clickable, the highlight moves to the tapped label alone and the view is redrawn
     * through postInvalidate. The dot highlight, the callback and the RxBus post happen on any
     * hit, even when clickable is false. A miss does nothing further, because indexOf(null) gives
     * -1.
     */
    public void onTap(float x, float y) {
        OverlayTextDraw selectedDraw = findLabelAt((int) x, (int) y);

        if (selectedDraw != null && clickable) {
            for (OverlayTextDraw textDraw : textDraws) {
                textDraw.setHighlighted(false);
            }
            for (OverlayDotDraw dotDraw : dotDraws) {
                dotDraw.setHighlighted(false);
            }
            selectedDraw.setHighlighted(true);
            touchPoint.x = x;
            touchPoint.y = y;

            view.postInvalidate();
        }

        int index = textDraws.indexOf(selectedDraw);
        if (index != -1) {
            // The dot shares the label's index because placeLabel appends one of each per alert.
            dotDraws.get(index).setHighlighted(true);

            String id = warnMessages.get(index).id;
            if (null != clickListener) {
                clickListener.onClick(id);
            }
            RxBus.post(new MarketMessage(id));
        }
    }

    /**
     * Returns true on ACTION_DOWN only when the touch lands on a label, so the host can keep the
     * gesture. ACTION_UP runs onTap, and every other action returns false.
     */
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return (findLabelAt((int) e.getX(), (int) e.getY()) != null);
            case MotionEvent.ACTION_UP:
                onTap(e.getX(), e.getY());
                break;
        }

        return false;
    }

    public void setClickListener(OverlayClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
