/*
 * Paints a tiled, rotated text-and-image watermark over a RecyclerView's items and moves it with
 * vertical scrolling. Builder fills a WatermarkParams and build passes it to the constructor. The
 * inner WaterMarkDrawable reads its paint settings from those params once. On the first
 * onDrawOver, attachToView hands the text and bitmap to the drawable and registers a scroll
 * listener that sums dy into scrollOffset. Each draw then lays out the tile grid from that offset
 * and the parent's size.
 */
package com.qualeno.tuoshui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TsWaterMarkItemDecoration extends RecyclerView.ItemDecoration {

    private WatermarkParams params;
    private WaterMarkDrawable drawable;
    private int scrollOffset = 0;

    private boolean attached = false;

    private TsWaterMarkItemDecoration(WatermarkParams params) {
        this.params = params;
        // The drawable is an inner class that reads params in its constructor, so params must be
        // assigned first.
        drawable = new WaterMarkDrawable();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        drawWatermark(c, parent, state);
    }

    private void drawWatermark(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attachToView(parent);
        // A tile size of 0, with neither text nor image set, makes the divisions below throw
        // ArithmeticException.
        int tileSize = drawable.getTileSize();//获取集片的高度
        // Example: a width of 1080 and a tile of 300 give columnOffset 4. The loop then draws 5
        // columns starting at x = -150, so the last column passes the right edge.
        int columnOffset = parent.getWidth() / tileSize + 1;//列的数量(确保水印中心在屏幕的左侧)
        // With scrollOffset 650, height 1920 and tile 300, rowOffset is 2 and rowCount is 9, so
        // rows 2 to 8 are drawn and the rows scrolled off above are skipped.
        int rowOffset = Math.abs(this.scrollOffset / tileSize);//滚出屏幕的行数
        int rowCount = (this.scrollOffset + parent.getHeight()) / tileSize + 1;//行的数量
        int x = (int) (-1f * tileSize / 2);//确保画面居中

        for (int i = 0; i < columnOffset + 1; i++) {//画图
            // y also subtracts the whole scroll offset, so tiles move up as the list scrolls down.
            int y = -(int) (((i % 2) * tileSize * 0.5) + scrollOffset); //确定坐标，奇数列错开半格以左右交错
            for (int row = rowOffset; row < rowCount; row++) {
                // top adds back the skipped rows. In column 0 with scrollOffset 650, y starts at
                // -650, so the first tile's top is 600 - 650 = -50 and the next is 250.
                int top = tileSize * rowOffset + y;
                drawable.setBounds(x, top, x + tileSize, top + tileSize);
                drawable.draw(c);
                y += tileSize;
            }
            x += tileSize;
        }
    }


    //关联recyclerView
    private void attachToView(RecyclerView recyclerView) {
        if (attached) {
            return;
        }
        // The attached flag makes sure the listener and the drawable's content are set only once
        // per decoration.
        recyclerView.addOnScrollListener(new descrolableListener());//滚动监听
        if (!TextUtils.isEmpty(params.text)) {
            drawable.setText(params.text);
        }
        if (params.imageRes != 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled false keeps the bitmap at its resource pixel size regardless of screen
            // density, so the tile size is in those raw pixels.
            opts.inScaled = false;
            drawable.setImage(BitmapFactory.decodeResource(recyclerView.getResources(), params.imageRes, opts));
        }
        attached = true;
    }


    private class descrolableListener extends RecyclerView.OnScrollListener {   //滚动监听

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dy is positive when the list scrolls toward later items, so scrollOffset holds the
            // total vertical scroll since attaching.
            scrollOffset += dy;
        }
    }

    private static class WatermarkParams {
        String text;
        int imageRes;
        /**
         * Defaults: light gray text at 33 px, rotated -30 degrees, fully opaque.
         */
        int color = Color.parseColor("#E5E5E5");
        int textSize = 33;
        int gap = 3;
        int rotation = -30;
        float alpha = 1f;

        WatermarkParams(String text) {
            this.text = text;
        }

        WatermarkParams(int resId) {
            this.imageRes = resId;
        }

        WatermarkParams(String text, int resId) {
            this.text = text;
            this.imageRes = resId;
        }
    }

    class WaterMarkDrawable extends Drawable {
        Bitmap image;
        String text;
        Paint paint;

        public WaterMarkDrawable() {
            paint = new Paint();
            paint.setColor(params.color);
            paint.setTextSize(params.textSize);
            // An alpha of 1f maps to 255, fully opaque.
            paint.setAlpha((int) (params.alpha * 255));
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            canvas.save();
            // The rotation pivots on the tile center, so each tile turns in place.
            canvas.rotate(params.rotation, (bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2);
            if (image != null && text != null) {
                //draw drawableres and text
                int width = image.getWidth() + (int) paint.measureText(text);
                // Image and text are centered together as one block, and the image is centered
                // vertically in the tile.
                int xOffset = (bounds.width() - width) / 2 + bounds.left;
                int yOffset = (bounds.height() - image.getHeight()) / 2 + bounds.top;
                canvas.drawBitmap(image, xOffset, yOffset, paint);
                int x = xOffset + image.getWidth();
                // Subtracting ascent and descent from the tile's top plus bottom and halving puts
                // the text's visual middle on the tile's center line.
                int y = (bounds.bottom + bounds.top - paint.getFontMetricsInt().ascent - paint.getFontMetricsInt().descent) / 2;
                canvas.drawText(text, x, y, paint);
            } else if (image != null) {
                //just draw image
                int width = bounds.width();
                // An image on its own is scaled to the tile width, keeping its aspect ratio, and
                // then centered.
                float scale = (float) width / (float) image.getWidth();
                int height = (int) ((float) image.getHeight() * scale);
                Bitmap scaleMap = Bitmap.createScaledBitmap(image, width, height, true);
                canvas.drawBitmap(scaleMap, (bounds.width() - scaleMap.getWidth()) / 2 + bounds.left, (bounds.height() - scaleMap.getHeight()) / 2 + bounds.top, paint);
            } else {
                //just draw text
                if (text != null) {
                    int width = (int) paint.measureText(text);
                    int x = (bounds.width() - width) / 2 + bounds.left;
                    int y = (int) ((bounds.top + bounds.bottom) / 2 + paint.getFontMetrics().descent);
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        public int getTileSize() {
            // The tile size is 1.5 times the combined content width, e.g. a 40 px image and 160 px
            // text give 300.
            int width = 0;
            if (image != null) {
                width += image.getWidth();
            }
            if (text != null) {
                width += (int) paint.measureText(text);
            }

            return (int) (width * 1.5);
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

    }

    public static class Builder {
        private WatermarkParams params;

        public Builder(String text) {
            this.params = new WatermarkParams(text);
        }

        public Builder(@DrawableRes int resId) {
            this.params = new WatermarkParams(resId);
        }

        public Builder(String text, @DrawableRes int resId) {
            this.params = new WatermarkParams(text, resId);
        }

        public Builder setTextSize(int textSize) {
            this.params.textSize = textSize;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.params.color = color;
            return this;
        }

        public Builder setGap(int gap) {
            this.params.gap = gap;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.params.rotation = rotation;
            return this;
        }

        public Builder setAlpha2(float alpha) {
            this.params.alpha = alpha;
            return this;
        }

        public TsWaterMarkItemDecoration build() {
            return new TsWaterMarkItemDecoration(params);
        }
    }


}
