/*
 * Draws an image with rounded corners over a soft drop shadow. Each layout pass through setFrame
 * insets a content rectangle by the maximum shadow size and rebuilds the corner ring path and its
 * gradients. onDraw then paints the shadow around that rectangle and an optional white rounded
 * fill. It then renders the ImageView's own drawing into an offscreen bitmap clipped to a black
 * rounded shape. applyAttributes must run first, because layout and drawing use the paints,
 * drawable and bitmap it creates.
 */
package com.qualeno.library.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualeno.meepo.res.R;

public class MaterialImageView extends ImageView {

    private int shadowEndColor;
    private int shadowStartColor;
    private GradientDrawable shadowBackground;
    private int cornerRadiusSize;
    private int insetPx;
    float cornerRadius;
    private Paint cornerPaint;
    private Paint edgePaint;
    private Paint maskPaint;
    private Path cornerPath;
    private float shadowOffset;
    private float shadowSize;
    private float maxShadowSize;
    private float shadowEdge;
    private boolean cacheDirty = false;
    private RectF layerBounds = new RectF();
    private Bitmap cacheBitmap;
    private Rect contentRect = new Rect();
    private Rect viewBounds = new Rect();
    private int cachedWidth;
    private int cachedHeight;
    private Paint backgroundPaint;
    private boolean useWhiteBg=false;


    public MaterialImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context,attrs,context.getResources(),defStyleAttr);
    }

    public MaterialImageView(Context context) {
        this(context, null);
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads shadow size (default 8), corner radius (default 15) and the white-background flag,
     * then builds the mask drawable, the paints and a 1×1 placeholder bitmap that onDraw replaces
     * once the view has a size.
     */
    public void applyAttributes(Context context, AttributeSet attrs, Resources resources, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialImageView, defStyleAttr, 0);

        int userSetShadowSize = typedArray.getInt(R.styleable.MaterialImageView_shadow_size,8);
        cornerRadiusSize =typedArray.getInt(R.styleable.MaterialImageView_radius_size,15);
        useWhiteBg = typedArray.getBoolean(R.styleable.MaterialImageView_use_white_bg,false);
        typedArray.recycle();

        //setup background
        shadowBackground = new GradientDrawable();
        shadowBackground.setShape(GradientDrawable.RECTANGLE);
        shadowBackground.setColor(Color.BLACK);
        shadowBackground.setCornerRadius(cornerRadiusSize);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);

        cacheBitmap = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);

        //setup white background
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        backgroundPaint.setColor(Color.WHITE);



        //setup shadow edge
        shadowStartColor = resources.getColor(R.color.shadow_start_color);
        shadowEndColor = resources.getColor(R.color.shadow_end_color);
        insetPx = resources.getDimensionPixelSize(R.dimen.cardview_compat_inset_shadow);

        // Adding .5f before the cast would round, but cornerRadiusSize is already an int, so 15
        // becomes 15.5 and truncates back to 15.
        cornerRadius = (int) (cornerRadiusSize + .5f);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setAntiAlias(true);

        edgePaint = new Paint(cornerPaint);
        edgePaint.setAntiAlias(true);


        // Runs after insetPx is read, since shadowOffset depends on it.
        setShadowSize(userSetShadowSize,20.0f);
    }


    /**
     * Rejects negative sizes and clamps shadowSize to the maximum. With 8 and 20, shadowOffset is
     * (int)(12 + insetPx + .5) = 12 + insetPx, the width of the corner ring. Only invalidate is
     * called, so the ring path keeps its old shape until the next setFrame rebuilds it.
     */
    void setShadowSize(float shadowSize, float maxShadowSize){
        if(shadowSize < 0 || maxShadowSize < 0) {
            throw new IllegalArgumentException("invalid shadow size");
        }

        if(shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
        }

        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        shadowOffset = (int) ((shadowSize * 1.5f) + insetPx + .5f);
        shadowEdge = maxShadowSize + insetPx;

        invalidate();


    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean retVal = super.setFrame(left, top, right, bottom);
        viewBounds.set(0, 0, right - left, bottom - top);

        layerBounds.set(0, 0, right - left, bottom - top);

        updateContentRect(0,0,right - left, bottom - top);

        // The mask is placed half a shadow size lower here, and onDraw shifts its cache canvas up
        // by the same amount, so the mask lands exactly on contentRect.
        shadowBackground.setBounds(
                contentRect.left,
                contentRect.top + (int) (shadowSize/2),
                contentRect.right,
                contentRect.bottom + (int) (shadowSize/2));

        if(retVal) {
            cacheDirty = false;
        }
        return retVal;
    }

    /**
     * Leaves maxShadowSize at each side and 1.5 times it at top and bottom; with a maximum of 20,
     * a 200×100 view gives (20, 30, 180, 70).
     */
    private void updateContentRect(int left, int top, int right, int bottom) {

        int init = (int) maxShadowSize;
        final float shadowOffset = maxShadowSize * 1.5f;
        contentRect.set(init+left, (int) shadowOffset+top, right-init, bottom - (int) shadowOffset);


        buildShadow();

    }

    /**
     * Builds a single quarter ring in the top-left quadrant around the origin, between
     * cornerRadius and cornerRadius + shadowOffset; drawShadow rotates the canvas to reuse it at
     * every corner.
     */
    private void buildShadow() {
        RectF rectF = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        RectF inset = new RectF(rectF);
        inset.inset(-shadowOffset, -shadowOffset);

        if (cornerPath == null) {
            cornerPath = new Path();
        } else {
            cornerPath.reset();
        }
        cornerPath.setFillType(Path.FillType.EVEN_ODD);
        // Starts on the inner circle, steps out to the outer radius, sweeps the outer arc to the
        // top and returns along the inner arc, so the closed contour covers only the band.
        cornerPath.moveTo(-cornerRadius, 0);
        cornerPath.rLineTo(-shadowOffset, 0);
        // outer arc
        cornerPath.arcTo(inset, 180f, 90f, false);
        // inner arc
        cornerPath.arcTo(rectF, 270f, -90f, false);
        cornerPath.close();

        // The radial gradient keeps the start color out to the inner radius and fades to the end
        // color at the outer one; for radius 15 and offset 12, startRatio is 15 / 27. The side
        // gradient puts its midpoint at -cornerRadius, so the strips fade over the same band as
        // the corners.
        float startRatio = cornerRadius / (cornerRadius + shadowOffset);
        cornerPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowOffset,
                new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                new float[]{0f, startRatio, 1f}
                , Shader.TileMode.CLAMP));

        // we have 2 gradients: a radial one for corners, a linear one for sides

        edgePaint.setShader(new LinearGradient(0, -cornerRadius + shadowOffset, 0,
                -cornerRadius - shadowOffset,
                new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));

        edgePaint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Shifting down by half the shadow size makes more shadow show below the content than
        // above it.
        canvas.translate(0, shadowSize /2);
        drawShadow(canvas);
        if(useWhiteBg){
            // Undoes the shift so the white fill sits exactly under the image.
            canvas.translate(0, -shadowSize /2);
            canvas.drawRoundRect(new RectF(contentRect.left,
                    contentRect.top,
                    contentRect.right,
                    contentRect.bottom),
                    cornerRadius,
                    cornerRadius,
                    backgroundPaint);
        }



        canvas.translate(0,0);

        if(viewBounds==null)
            return;

        int width = viewBounds.width();
        int height = viewBounds.height();


        if(width == 0 || height == 0) {
            return;
        }
        if(!cacheDirty || width != cachedWidth || height != cachedHeight) {
            // The bitmap is reallocated only when the view size changes; otherwise it is cleared
            // and redrawn.
            if(width != cachedWidth || height != cachedHeight) {
                cacheBitmap.recycle();
                cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cachedWidth = width;
                cachedHeight = height;
            } else {
                cacheBitmap.eraseColor(Color.TRANSPARENT);
            }
            Canvas cacheCanvas = new Canvas(cacheBitmap);

            if(shadowBackground != null) {

                final int count = cacheCanvas.save();
                cacheCanvas.translate(0, -shadowSize /2);
                shadowBackground.draw(cacheCanvas);

                // The black shape is already drawn, so when restoreToCount pops both the save and
                // this SRC_IN layer, the image keeps only the pixels where the shape has alpha,
                // which rounds its corners.
                cacheCanvas.saveLayer(layerBounds, maskPaint, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);

                super.onDraw(cacheCanvas);
                cacheCanvas.restoreToCount(count);
            }



        }
        // draw cache

        canvas.drawBitmap(cacheBitmap, viewBounds.left, viewBounds.top, null);
    }

    /**
     * Each corner origin sits inset = cornerRadius + insetPx + shadowSize/2 inside contentRect.
     * Rotations of 0, 270, 90 and 180 degrees point the ring and its strip at each side, so each
     * strip runs along the rotated x axis. A strip is skipped unless the side exceeds two insets;
     * width 160 with inset 19 gives a 122-pixel strip.
     */
    private void drawShadow(Canvas canvas) {

        final float edgeShadowTop = -cornerRadius - shadowOffset;
        final float inset = cornerRadius + insetPx + (shadowSize / 2);
        boolean drawHorizontalEdge = contentRect.width() - 2 * inset > 0;
        boolean drawVerticalEdge = contentRect.height() - 2 * inset > 0;
        // LT
        int saved = canvas.save();
        canvas.translate(contentRect.left + inset, contentRect.top + inset);

        if(drawHorizontalEdge)
            canvas.drawRect(0, edgeShadowTop, contentRect.width() - 2 * inset, -cornerRadius, edgePaint);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.restoreToCount(saved);
        //LB
        saved = canvas.save();
        canvas.translate(contentRect.left + inset, contentRect.bottom - inset);
        canvas.rotate(270f);
        canvas.drawPath(cornerPath, cornerPaint);
        if(drawVerticalEdge)
            canvas.drawRect(0, edgeShadowTop, contentRect.height() - 2 * inset,-cornerRadius, edgePaint);

        canvas.restoreToCount(saved);
        //RT
        saved = canvas.save();
        canvas.translate(contentRect.right - inset, contentRect.top + inset);
        canvas.rotate(90f);
        canvas.drawPath(cornerPath, cornerPaint);
        if(drawVerticalEdge)
            canvas.drawRect(0, edgeShadowTop, contentRect.height() - 2 * inset, -cornerRadius, edgePaint);

        canvas.restoreToCount(saved);

        //RB
        saved = canvas.save();
        canvas.translate(contentRect.right - inset, contentRect.bottom - inset);
        canvas.rotate(180f);
        canvas.drawPath(cornerPath, cornerPaint);
        // This strip reaches down to -cornerRadius + shadowOffset, under the content, while the
        // other strips stop at -cornerRadius.
        if(drawHorizontalEdge)
            canvas.drawRect(0, edgeShadowTop,
                    contentRect.width() - 2 * inset, -cornerRadius + shadowOffset, edgePaint);

        canvas.restoreToCount(saved);

    }


}
