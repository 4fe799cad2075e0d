/*
 * Shows a three-row legend for the BTC, ETH and USD lines and lets each row be switched on and
 * off. Each row starts checked. A click flips that row's flag, greys out or restores its dot and
 * label, then tells the registered listener the new state. setColors supplies the colours for
 * checked dots; these are 0 until it is called.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;

import java.util.function.Consumer;

public class CongLegendView extends FrameLayout {
    private View ethDot;
    private View btcDot;
    private View usdDot;

    private RelativeLayout btcRow;
    private RelativeLayout ethRow;
    private RelativeLayout usdRow;

    private TextView btcText;
    private TextView ethText;
    private TextView usdText;

    private int btcColor;
    private int ethColor;
    private int usdColor;

    /**
     * These start true, the same default as the visibility flags in CongLineChart.
     */
    private boolean btcChecked = true;
    private boolean ethChecked = true;
    private boolean usdChecked = true;
    private LegendViewClickListener clickListener;


    public CongLegendView(@NonNull Context context) {
        this(context, null);
    }

    public CongLegendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongLegendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cong_legend, this);

        btcRow = findViewById(R.id.rl_btc);
        ethRow = findViewById(R.id.rl_eth);
        usdRow = findViewById(R.id.rl_usd);

        btcDot = findViewById(R.id.view_btc);
        ethDot = findViewById(R.id.view_eth);
        usdDot = findViewById(R.id.view_usd);

        btcText = findViewById(R.id.tv_btc);
        ethText = findViewById(R.id.tv_eth);
        usdText = findViewById(R.id.tv_usd);
        bindClicks();
    }

    private void bindClicks() {
        // The flag is flipped before repainting and notifying, so the listener receives the state
        // the row now shows.
        btcRow.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            btcChecked = !btcChecked;
            applyLegendState(btcChecked, btcDot, btcText, btcColor);
            notifyListener(listener -> listener.onBtcToggled(btcChecked));
        });

        ethRow.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            ethChecked = !ethChecked;
            applyLegendState(ethChecked, ethDot, ethText, ethColor);
            notifyListener(listener -> listener.onEthToggled(ethChecked));
        });

        usdRow.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            usdChecked = !usdChecked;
            applyLegendState(usdChecked, usdDot, usdText, usdColor);
            notifyListener(listener -> listener.onUsdToggled(usdChecked));
        });
    }

    /**
     * A checked row gets its stored colour on the dot and the legend text colour resource on the
     * label; an unchecked row gets grey for both. Returns the flag it was given.
     */
    private boolean applyLegendState(boolean usdChecked, View usdDot, TextView usdText, int usdColor) {
        if (usdChecked) {
            // Recolour the existing GradientDrawable so the dot keeps its shape.
            setDotColor(usdDot, usdColor);
            usdText.setTextColor(ContextCompat.getColor(getContext(), R.color.cong_line_legend_text_color));
        } else {
            setDotColor(usdDot, Color.GRAY);
            usdText.setTextColor(Color.GRAY);
        }
        return usdChecked;
    }

    /**
     * Calls the consumer only when a listener is set, so toggles made before registration change
     * the view but report nothing.
     */
    private void notifyListener(Consumer<LegendViewClickListener> consumer) {
        if (clickListener != null) {
            consumer.accept(clickListener);
        }
    }

    /**
     * Stores the colours for later re-checks and paints all three dots straight away.
     */
    public void setColors(int btcColor, int ethColor, int usdColor) {
        this.btcColor = btcColor;
        this.ethColor = ethColor;
        this.usdColor = usdColor;

        setDotColor(btcDot, btcColor);
        setDotColor(ethDot, ethColor);
        setDotColor(usdDot, usdColor);
    }

    /**
     * The dot's background must be a GradientDrawable, or this cast throws ClassCastException.
     */
    private void setDotColor(View dot, int color) {
        GradientDrawable drawable = (GradientDrawable) dot.getBackground();
        drawable.setColor(color);
    }

    public void setLegendViewClickListener(LegendViewClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Each callback receives the row's state after the toggle, true meaning checked.
     */
    public interface LegendViewClickListener {
        void onEthToggled(boolean checked);

        void onUsdToggled(boolean checked);

        void onBtcToggled(boolean checked);
    }
}
