/*
 * Built on ViewFlipper: each row is a child view, flipping every 3 s, with the incoming row
 * sliding up from one row height below while the outgoing one leaves by its own height, both over
 * 0.5 s. setItems rebuilds all children from the data, and the in-animation's listener keeps the
 * animating flag that canRestart reports.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical marquee: one row per item, each scrolling up out of view as the next scrolls in, every
 * few seconds. Rows are the texts given to {@link #startWithList(List)}, or views built by the
 * {@link IMarqueeViewProvider}, one per entry of {@link #setItems(List)}.
 */
public class MarqueeView extends ViewFlipper {

	/** Builds the row for an index; a row may be built by either method. */
	public interface IMarqueeViewProvider {
		/**
		 * Each default falls back: createItemView asks createView, which returns null, so a
		 * provider overriding neither gets text rows for every entry.
		 */
		default View createItemView(Context context, int index) {
			return createView(context, index);
		}

		default View createView(Context context, int index) {
			return null;
		}
	}

	/** Told which text row was tapped: its index and its text view. */
	public interface OnItemClickListener {
		void onItemClick(int position, TextView textView);
	}

	private static final int INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	private IMarqueeViewProvider provider;
	private OnItemClickListener onItemClickListener;
	private final List<Object> items = new ArrayList<>();
	private boolean animating;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
		// Only the in-animation is watched: animating is true from a row's slide-in start to its
		// end.
		getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIM_DURATION);
		return animation;
	}

	public void setMarqueeViewProvider(IMarqueeViewProvider provider) {
		this.provider = provider;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** True unless a row is sliding in right now. */
	public boolean canRestart() {
		return !animating;
	}

	/** Shows one text row per entry and starts flipping. */
	public void startWithList(List<? extends CharSequence> texts) {
		setItems(texts);
		startFlipping();
	}

	/** Same as {@link #setItems(List)}. */
	public void setDataList(List<?> data) {
		setItems(data);
	}

	/**
	 * Replaces the rows, one per entry: the provider's view for the entry's index, or else a
	 * text row showing the entry. Flipping runs while there are two rows or more.
	 */
	public void setItems(List<?> data) {
		// Flipping is stopped and old rows and animations cleared first, so no flip or slide from
		// the old rows runs over the new ones.
		stopFlipping();
		removeAllViews();
		clearAnimation();
		items.clear();
		if (data != null) items.addAll(data);
		for (int i = 0; i < items.size(); i++) {
			// The provider gets only the index, never the entry; a null from it falls back to a
			// text row.
			View row = provider != null ? provider.createItemView(getContext(), i) : null;
			if (row == null) row = createTextRow(items.get(i), i);
			addView(row);
		}
		if (items.size() > 1) {
			startFlipping();
		}
	}

	@Override
	public void startFlipping() {
		// With zero or one row there is nothing to flip, so startWithList and setItems never start
		// the timer then.
		if (getChildCount() > 1) {
			super.startFlipping();
		}
	}

	private View createTextRow(Object item, int position) {
		final TextView textView = new TextView(getContext());
		// The listener is read at click time, so one set after the rows were built still works;
		// rows from the provider get no such listener.
		textView.setOnClickListener(v -> {
			if (onItemClickListener != null) onItemClickListener.onItemClick(position, textView);
		});
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// Non-text entries show via String.valueOf; a null entry shows as "null".
		textView.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		return textView;
	}
}
