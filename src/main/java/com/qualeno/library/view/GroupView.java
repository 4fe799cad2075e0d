/*
 * Builds a grid of item views from a provider and puts two shared click listeners on the items and
 * chosen child views. populate(count) clears the grid, asks the ItemViewProvider for each index
 * with LayoutParams for its cell, tags views with that index, keeps any click listener they
 * already had, then sets the shared listener. setItemViewProvider must be called before populate,
 * or populate throws. The kept listeners sit in index-keyed SparseArrays next to the ChannelView
 * given to setOnItemClickListener.
 */
package com.qualeno.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.qualeno.meepo.listener.ChannelView;

import java.lang.reflect.Field;

public class GroupView extends GridLayout {
    private OnClickListener groupClickListener = new GroupClickListener(this);
    private OnClickListener childClickListener = new ChildClickListener(this);
    /**
     * Maps item index to a map of child view id to that child's prior click listener; an index has
     * an entry only when getClickableIds returned non-null, and an id only when its child had a
     * listener.
     */
    SparseArray<SparseArray<OnClickListener>> childClickListeners = new SparseArray<>();
    /**
     * Maps item index to the item view's prior click listener; only items that had one get an
     * entry.
     */
    SparseArray<OnClickListener> originalClickListeners = new SparseArray<>();
    private ItemViewProvider itemViewProvider;
    ChannelView onItemClickListener;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fills cells row by row: with 3 columns, index 7 gets row 7/3 = 2 and column 7%3 = 1,
     * spanning one column.
     */
    public LayoutParams createLayoutParams(int itemIndex) {
        Spec rowSpec = GridLayout.spec(itemIndex / getColumnCount());
        Spec columnSpec =
                GridLayout.spec(itemIndex % getColumnCount(), 1);

        LayoutParams param = new LayoutParams(rowSpec, columnSpec);

        return param;
    }

    public void populate(int count) {
        // With a single column the row count is made equal to the item count, one item per row.
        if (getColumnCount() == 1) {
            setRowCount(count);
        }
        if (itemViewProvider == null) {
            throw new IllegalArgumentException("Must be set ItemViewProvider before creating ");
        }
        // Each call rebuilds the grid from scratch, so the provider is asked again for every
        // index.
        removeAllViews();
        for (int index = 0; index < count; index++) {
            LayoutParams params = createLayoutParams(index);
            View itemView = itemViewProvider.createViewHolder(this, params, index).getItemView();
            // The same listener object is set on every item, so the index is stored on the view
            // itself.
            itemView.setTag(index);

            // If reading the prior listener fails, the error is printed and nothing is kept, but
            // finally still sets the shared listener.
            if (itemView.hasOnClickListeners()) {
                try {
                    originalClickListeners.put(index, getOriginalClickListener(itemView));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    itemView.setOnClickListener(groupClickListener);
                }
            } else {
                itemView.setOnClickListener(groupClickListener);
            }

            // Asked once per item; ids not found inside the item are skipped.
            int[] ids = itemViewProvider.getClickableIds();
            if (ids != null) {
                SparseArray<OnClickListener> clickSparseArray = new SparseArray<>();
                for (int id : ids) {
                    final View childView = itemView.findViewById(id);
                    if (childView != null) {
                        // A child is tagged with its item's index, not its own position, so it is
                        // known by its view id.
                        childView.setTag(index);
                        if (childView.hasOnClickListeners()) {
                            try {
                                clickSparseArray.put(id, getOriginalClickListener(childView));
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } finally {
                                childView.setOnClickListener(childClickListener);
                            }
                        } else {
                            childView.setOnClickListener(childClickListener);
                        }
                    }
                }
                childClickListeners.put(index, clickSparseArray);
            }

            addView(itemView, params);
        }

    }

    public void setItemViewProvider(ItemViewProvider itemViewProvider) {
        this.itemViewProvider = itemViewProvider;
    }

    public void setOnItemClickListener(ChannelView onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // Reads the click listener already set on the view through View's mListenerInfo by reflection.
    private OnClickListener getOriginalClickListener(View target) throws NoSuchFieldException, IllegalAccessException {
        Class viewClass = target.getClass();
        // mListenerInfo is declared on View, and getDeclaredField sees only the exact class, so
        // this climbs to View first.
        while (viewClass != View.class) {
            viewClass = viewClass.getSuperclass();
        }
        Field field = viewClass.getDeclaredField("mListenerInfo");
        field.setAccessible(true);
        Object obj = field.get(target);
        Field clickListenerField = field.getType().getDeclaredField("mOnClickListener");
        clickListenerField.setAccessible(true);
        return (OnClickListener) clickListenerField.get(obj);
    }

    /**
     * createViewHolder gets the parent, the computed LayoutParams and the index; the item view it
     * returns is added with those params.
     */
    public interface ItemViewProvider {
        GroupItemView createViewHolder(ViewGroup p, LayoutParams params, int index);

        int[] getClickableIds();
    }

}
