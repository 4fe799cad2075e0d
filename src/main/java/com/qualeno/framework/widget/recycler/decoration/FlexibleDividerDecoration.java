/*
 * Base for divider decorations. The builder collects size, colour and visibility providers plus
 * two flags, and the constructor fills in defaults for any unset provider. hasDivider decides, per
 * adapter position, whether a divider exists. getItemOffsets reserves room for it and onDraw
 * paints it, both leaving the geometry to the subclass's setItemOffsets and getDividerBound.
 */
package com.qualeno.framework.widget.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers between the items of a RecyclerView, each of a size and colour that may depend on its
 * position (the FlexibleDivider API). The divider of the last item is drawn only with
 * {@link Builder#showLastDivider()}.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider thickness in pixels when no size provider is set.
     */
    private static final int DEFAULT_SIZE = 2;

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface ColorProvider {
        int dividerColor(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final SizeProvider sizeProvider;
    protected final ColorProvider colorProvider;
    protected final VisibilityProvider visibilityProvider;
    protected final boolean showLastDivider;
    protected final boolean positionInsideItem;
    private final Paint paint = new Paint();

    protected FlexibleDividerDecoration(Builder<?> builder) {
        // Unset providers default to a 2 px size, one fixed colour, and never hiding.
        sizeProvider = builder.sizeProvider != null ? builder.sizeProvider : (position, parent) -> DEFAULT_SIZE;
        colorProvider = builder.colorProvider != null ? builder.colorProvider : (position, parent) -> 0xFFDDDDDD;
        visibilityProvider = builder.visibilityProvider != null ? builder.visibilityProvider : (position, parent) -> false;
        showLastDivider = builder.showLastDivider;
        positionInsideItem = builder.positionInsideItem;
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // A view with no adapter position, or a list with no adapter, gets no divider.
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        // The check uses the last adapter item, not the last visible child. With 10 items,
        // position 9 gets a divider only with showLastDivider; the visibility provider can hide
        // any divider.
        boolean last = position == adapter.getItemCount() - 1;
        return (showLastDivider || !last) && !visibilityProvider.shouldHideDivider(position, parent);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so only on-screen items get dividers, painted
        // beneath the items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            // One Paint is reused, with its colour reset for each divider.
            paint.setColor(colorProvider.dividerColor(position, parent));
            c.drawRect(getDividerBound(position, parent, child), paint);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With positionInsideItem no room is reserved and the divider covers the item's edge. A
        // hidden divider gets zero insets.
        if (hasDivider(position, parent) && !positionInsideItem) {
            setItemOffsets(rect, sizeProvider.dividerSize(position, parent));
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    /** Where the divider after the child at the position is drawn. */
    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    /** The room kept for a divider of the size after an item. */
    protected abstract void setItemOffsets(Rect outRect, int size);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        private SizeProvider sizeProvider;
        private ColorProvider colorProvider;
        private VisibilityProvider visibilityProvider;
        private boolean showLastDivider;
        private boolean positionInsideItem;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(final int color) {
            // The colour and size setters wrap a constant in a provider, replacing any provider
            // set earlier; the last call wins.
            return colorProvider((position, parent) -> color);
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T colorProvider(ColorProvider provider) {
            colorProvider = provider;
            return (T) this;
        }

        public T size(final int size) {
            return sizeProvider((position, parent) -> size);
        }

        public T sizeResId(int sizeId) {
            // The resource is read in pixels when this is called.
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T sizeProvider(SizeProvider provider) {
            sizeProvider = provider;
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            showLastDivider = true;
            return (T) this;
        }

        /** Draws the divider over the item's own bottom (or end) instead of adding room for it. */
        public T positionInsideItem(boolean inside) {
            positionInsideItem = inside;
            return (T) this;
        }
    }
}
