/*
 * Inflates the view_header layout into this FrameLayout and puts the header_title XML attribute
 * into its title text. The close button is only looked up, and no listener is set on it here.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;

/**
 * Header 自定义组件
 */

public class HeaderView extends FrameLayout {
  private Context context;
  private ImageView closeButton;
  private TextView titleView;

  public HeaderView(final Context context,
      final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HeaderView(final Context context,
      final AttributeSet attrs,
      final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView(context, attrs);
  }

  /**
   * 初始化UI
   *
   * @param context 上下文
   * @param attrs 属性
   */
  private void initView(Context context, AttributeSet attrs) {
    View.inflate(getContext(), R.layout.view_header, this);
    closeButton = findViewById(R.id.img_ntf_close);
    titleView = findViewById(R.id.tv_header_title);
    // get custom styleable
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.HeaderView);

    CharSequence headerTitle =
        typedArray.getText(R.styleable.HeaderView_header_title);
    // The title is read before recycle, since a recycled TypedArray must not be read again. A
    // missing header_title gives null, which leaves the title empty.
    typedArray.recycle();
    titleView.setText(headerTitle);
  }
}
