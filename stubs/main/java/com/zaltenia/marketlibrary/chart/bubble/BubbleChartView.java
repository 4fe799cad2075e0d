// Stand-in for the bubble chart library (com.zaltenia.marketlibrary.chart.bubble.BubbleChartView), which no
// registry serves: draws the bubbles plainly, one circle per value at (x, y) sized by |z|, the y axis name and
// the names of the bubbles marked to show them; a tap on a bubble selects it. No animation, no drag or pinch.
package com.zaltenia.marketlibrary.chart.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltenia.marketlibrary.chart.model.bubble.BubbleChartData;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleChartOptions;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleValue;
import com.zaltenia.marketlibrary.chart.model.bubble.Viewport;

import java.util.List;

public class BubbleChartView extends View {

    public interface BubbleSelectedStatesListener {
        void onStatesChanged(boolean noneSelected);
    }

    public interface ScrollScaleStatesListener {
        void onStatesChanged(boolean touching);
    }

    /** Holds the tapped bubble. */
    public class ChartRenderer {
        private BubbleValue selected;

        public void clearTouch() {
            selected = null;
        }
    }

    private final ChartRenderer renderer = new ChartRenderer();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BubbleChartData data;
    private BubbleChartOnValueSelectListener valueListener;
    private ViewportChangeListener viewportListener;
    private BubbleSelectedStatesListener selectedStatesListener;
    private ScrollScaleStatesListener scrollScaleStatesListener;
    private ZoomType zoomType;
    private boolean valueSelectionEnabled;
    private float maxZoom = 1f;
    private float zoomLevel = 1f;
    private final Viewport maxViewport = new Viewport();
    private final Viewport currentViewport = new Viewport();

    public BubbleChartView(Context context) {
        this(context, null);
    }

    public BubbleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartRenderer getChartRenderer() {
        return renderer;
    }

    public void setBubbleSelectedStatesListener(BubbleSelectedStatesListener listener) {
        selectedStatesListener = listener;
    }

    public void setScrollScaleStatesListener(ScrollScaleStatesListener listener) {
        scrollScaleStatesListener = listener;
    }

    public void setOnValueTouchListener(BubbleChartOnValueSelectListener listener) {
        valueListener = listener;
    }

    public void setViewportChangeListener(ViewportChangeListener listener) {
        viewportListener = listener;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    public void setValueSelectionEnabled(boolean enabled) {
        valueSelectionEnabled = enabled;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    /** Shows 1/level of the full range around (x, y). */
    public void setZoomLevel(float x, float y, float level) {
        zoomLevel = Math.max(1f, Math.min(level, maxZoom));
        float halfW = (maxViewport.right - maxViewport.left) / zoomLevel / 2f;
        float halfH = (maxViewport.top - maxViewport.bottom) / zoomLevel / 2f;
        currentViewport.left = x - halfW;
        currentViewport.right = x + halfW;
        currentViewport.bottom = y - halfH;
        currentViewport.top = y + halfH;
        if (viewportListener != null) viewportListener.onViewportChanged(currentViewport);
        invalidate();
    }

    public BubbleChartData getBubbleChartData() {
        return data;
    }

    public void setBubbleChartData(BubbleChartData data) {
        this.data = data;
        zoomLevel = 1f;
        computeViewport();
        invalidate();
    }

    public void refreshChartData(BubbleChartData data) {
        setBubbleChartData(data);
    }

    public void updateChartData(BubbleChartData data) {
        this.data = data;
        computeViewport();
        invalidate();
    }

    /** The stand-in moves bubbles at once; this only redraws. */
    public void startDataAnimation() {
        invalidate();
    }

    private void computeViewport() {
        if (data == null || data.getValues().isEmpty()) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (BubbleValue v : data.getValues()) {
            minX = Math.min(minX, v.getX());
            maxX = Math.max(maxX, v.getX());
            minY = Math.min(minY, v.getY());
            maxY = Math.max(maxY, v.getY());
        }
        float padX = Math.max((maxX - minX) * 0.1f, 0.1f);
        float padY = Math.max((maxY - minY) * 0.1f, 0.1f);
        maxViewport.left = minX - padX;
        maxViewport.right = maxX + padX;
        maxViewport.bottom = minY - padY;
        maxViewport.top = maxY + padY;
        if (zoomLevel <= 1f) {
            currentViewport.left = maxViewport.left;
            currentViewport.right = maxViewport.right;
            currentViewport.bottom = maxViewport.bottom;
            currentViewport.top = maxViewport.top;
        }
    }

    private float maxAbsZ() {
        float max = 0f;
        for (BubbleValue v : data.getValues()) max = Math.max(max, Math.abs(v.getZ()));
        return max;
    }

    private float toPxX(float x) {
        return (x - currentViewport.left) / (currentViewport.right - currentViewport.left) * getWidth();
    }

    private float toPxY(float y) {
        return getHeight() - (y - currentViewport.bottom) / (currentViewport.top - currentViewport.bottom) * getHeight();
    }

    private float radius(BubbleValue v, float maxZ) {
        float density = getResources().getDisplayMetrics().density;
        float share = maxZ == 0f ? 0f : Math.abs(v.getZ()) / maxZ;
        return (4f + 20f * share) * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getValues().isEmpty()) return;
        float density = getResources().getDisplayMetrics().density;
        BubbleChartOptions axisY = data.getAxisY();
        if (axisY != null) {
            paint.setColor(axisY.getLineColor());
            float zero = toPxY(0f);
            canvas.drawLine(0, zero, getWidth(), zero, paint);
            if (axisY.getName() != null) {
                paint.setColor(axisY.getTextColor());
                paint.setTextSize(axisY.getTextSize() * density);
                canvas.drawText(axisY.getName(), 4 * density, getHeight() - 4 * density, paint);
            }
        }
        List<BubbleValue> selected = data.getSelectedValues();
        float maxZ = maxAbsZ();
        paint.setTextSize(10 * density);
        for (BubbleValue v : data.getValues()) {
            boolean lit = selected.isEmpty() || selected.contains(v) || v == renderer.selected;
            paint.setColor(lit ? v.getColor() : v.getUnLightColor());
            float cx = toPxX(v.getX());
            float cy = toPxY(v.getY());
            canvas.drawCircle(cx, cy, radius(v, maxZ), paint);
            if (data.hasLabels() && v.isShowLableName() && v.getLabelAsChars() != null) {
                paint.setColor(Color.WHITE);
                canvas.drawText(new String(v.getLabelAsChars()), cx, cy, paint);
            }
        }
    }

    /** A tap selects the bubble under the finger, or clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!valueSelectionEnabled || data == null) return super.onTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        BubbleValue hit = null;
        int index = -1;
        float maxZ = maxAbsZ();
        List<BubbleValue> values = data.getValues();
        for (int i = values.size() - 1; i >= 0 && hit == null; i--) {
            BubbleValue v = values.get(i);
            float dx = event.getX() - toPxX(v.getX());
            float dy = event.getY() - toPxY(v.getY());
            float r = radius(v, maxZ);
            if (dx * dx + dy * dy <= r * r) {
                hit = v;
                index = i;
            }
        }
        renderer.selected = hit;
        if (selectedStatesListener != null) selectedStatesListener.onStatesChanged(hit == null);
        if (valueListener != null) {
            if (hit != null) valueListener.onValueSelected(index, hit);
            else valueListener.onValueDeselected();
        }
        invalidate();
        return true;
    }
}
