/*
 * Draws warning overlays for a chart by handing all painting and touch handling to one
 * OverlayComponents instance, which is created in the constructor. XML attributes set the dot
 * size, the fill mode, the text color and whether taps on a flag react. setOverlayData stores the
 * points and messages, passes them on and requests a redraw. When the components report a tapped
 * flag id and taps are enabled, the view opens the matching message's plate page through Router
 * and then notifies the optional OnYiDongFlagClick listener.
 */
package com.qualeno.meepo.market.ui.view.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.robin.Router;

import java.util.List;

public class MarketWarnView extends View {

    public static final String TAG = "MarketWarnView";

    OverlayComponents overlayComponents;

    public MarketWarnView(Context context) {
        this(context, null);
    }

    public MarketWarnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketWarnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before the attributes are read, because the setters called below forward their
        // values into it.
        overlayComponents = new OverlayComponents(this);
        //属性集合
        TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.MarketWarnView);
        boolean isFull = ty.getBoolean(R.styleable.MarketWarnView_mw_isFull, false);
        int textColor = ty.getColor(R.styleable.MarketWarnView_mw_textColor, Color.BLACK);
        int radius = ty.getDimensionPixelSize(R.styleable.MarketWarnView_mw_radius, 0);
        // Defaults to false, so without mw_response_click in XML every flag tap is ignored.
        responseClickEnabled = ty.getBoolean(R.styleable.MarketWarnView_mw_response_click, false);

        overlayComponents.setDotSize(radius);
        overlayComponents.setFilled(isFull);
        overlayComponents.setTextColor(textColor);

        ty.recycle();

        // The components report the tapped flag's id here, and onFlagClick decides from
        // responseClickEnabled whether anything opens.
        overlayComponents.setClickListener(this::onFlagClick);
    }

    private void onFlagClick(String plateID) {
        if (responseClickEnabled) {
            openPlateDetail(plateID);
        }
    }

    /**
     * Called only after a plate page has been opened for a tapped flag, not for every touch.
     */
    public interface OnYiDongFlagClick {

        void onClick();

    }

    private OnYiDongFlagClick flagClickListener;

    public void setOnYiDongFlagClick(OnYiDongFlagClick listener) {
        this.flagClickListener = listener;
    }

    public void setFull(boolean full) {
        overlayComponents.setFilled(full);
    }

    public void setRadius(int radius) {
        overlayComponents.setDotSize(radius);
    }

    public void setTextColor(int color) {
        overlayComponents.setTextColor(color);
    }

    public void startFlash() {
        overlayComponents.setDimLines(true);
    }

    public void startBlink() {
        overlayComponents.setTintText(true);
    }

    public void stopBlink() {
        overlayComponents.setClickable(false);
    }

    private boolean responseClickEnabled;

    private List<PointF> points;
    private List<MarketWarnMessage> messages;

    /**
     * Scans the latest messages for the first one whose id matches and whose bkjInfo is set.
     * Because of the break, at most one page opens per tap, and a matching message without bkjInfo
     * is skipped. If setOverlayData was never called, messages is null and the exception is
     * swallowed, so nothing opens.
     */
    private void openPlateDetail(String id) {
        try {
            for (MarketWarnMessage yiDong : messages) {
                if (TextUtils.equals(id, yiDong.id) && yiDong.bkjInfo != null) {
                    Router.open("https://stocks.example/plates/" + yiDong.bkjInfo.bkj_id);
                    if (flagClickListener != null) {
                        flagClickListener.onClick();
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (overlayComponents != null) {
            overlayComponents.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public void setOverlayData(List<PointF> points, List<MarketWarnMessage> messages) {
        this.points = points;
        Log.d(TAG, JSON.toJSONString(messages));
        this.messages = messages;
        overlayComponents.setData(points, messages);
        // postInvalidate can be called from any thread, and the actual drawing happens later in
        // onDraw.
        postInvalidate();
    }

    public void setOffset(int offset) {
        overlayComponents.setHeightOffset(offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch handling is fully delegated, and the returned value decides whether this view
        // keeps receiving the rest of the gesture.
        return overlayComponents.onTouchEvent(event);
    }
}
