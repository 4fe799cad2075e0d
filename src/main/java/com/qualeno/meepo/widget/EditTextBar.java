/*
 * A labelled single-field input row: it inflates a layout holding a label, an editable field, a
 * clear button and three separator lines, then configures them from XML attributes. The
 * constructor runs three steps in a fixed order: initAttr copies attributes into fields, initView
 * inflates the layout and looks up the child views, and setValue pushes those fields onto the
 * views. setValue needs both the fields and the views, so it must run last. When the clear button
 * is enabled, a text watcher shows it only while the field has text, and onClick empties the
 * field. setRequestFocus focuses the field and can post a delayed soft-keyboard toggle.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;

public class EditTextBar extends RelativeLayout implements View.OnClickListener {
    private static final int DEFAULT_LABEL_STYLE = R.style.text_16_666666;

    private static final int DEFAULT_VALUE_STYLE = R.style.text_16_999999;

    private static final int DEFAULT_HINT_COLOR = R.color.hint_color;

    private TextView edit_label_view;

    private EditText edit_value_view;

    private View top_line, bottom_line, bottom_diver;

    /**
     * mLeftIcon uses -1 to mean no icon, and maxLength uses 0 to mean no length filter; hint_color
     * holds a color resource id, not a color value.
     */
    private int nLabelStyleId, nValueStyleId, maxLength, hint_color, mLeftIcon;

    private String edit_label, edit_value, edit_hint;

    private boolean bShowTopLine, bShowBottomLine, bShowBottomDiver,
            bSingleLine, bShowClearButton;


    /**
     * Serves as the fallback input type and as a marker: setSingleLine replaces the type only
     * while it still equals this value.
     */
    private int default_InputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    private int nEditInputType = 0;

    private Button mClearButton;

    /**
     * The order of these three calls matters, because setValue reads the views that initView finds
     * and the fields that initAttr fills.
     */
    public EditTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initView(context);
        setValue(context);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Without attributes, only the two style ids get defaults; every other field keeps Java's
        // zero, false or null value.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomeEditText);

            // Attributes are read by index into the CustomeEditText styleable, so each index must
            // match that styleable's declaration order.
            edit_value = a.getString(2);

            nValueStyleId = a.getResourceId(3, DEFAULT_VALUE_STYLE);

            edit_label = a.getString(0);

            nLabelStyleId = a.getResourceId(1, DEFAULT_LABEL_STYLE);

            edit_hint = a.getString(4);

            bShowTopLine = a.getBoolean(6, false);

            bShowBottomLine = a.getBoolean(7, false);

            bShowBottomDiver = a.getBoolean(9, false);

            bSingleLine = a.getBoolean(13, false);

            mLeftIcon = a.getResourceId(10, -1);

            maxLength = a.getInt(12, 0);

            hint_color = a.getResourceId(5, DEFAULT_HINT_COLOR);

            bShowClearButton = a.getBoolean(11, false);

            // Without an inputType-style attribute, the field falls back to multi-line text.
            nEditInputType = a.getInt(14, default_InputType);
        } else {
            nLabelStyleId = DEFAULT_LABEL_STYLE;
            nValueStyleId = DEFAULT_VALUE_STYLE;
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children directly to this layout, which
        // the findViewById lookups below depend on.
        inflater.inflate(R.layout.widget_edit_layout, this);

        edit_label_view = (TextView) findViewById(R.id.edit_label);
        edit_value_view = (EditText) findViewById(R.id.edit_text);

        mClearButton = (Button) findViewById(R.id.btn_clear);
        top_line = findViewById(R.id.top_line);
        bottom_line = findViewById(R.id.bottom_line);
        bottom_diver = findViewById(R.id.bottom_diver);

        // Enter key events are consumed here. Editor actions that arrive without a KeyEvent return
        // false, so their default handling still runs.
        edit_value_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 拦截回车键
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                }
                return false;
            }
        });


    }

    /**
     * Label text is set before setShowLeftIcon, because that method hides the label only when its
     * text is empty and no icon is given.
     */
    private void setValue(Context context) {
        setEditLabel(edit_label);
        edit_label_view.setTextAppearance(context, nLabelStyleId);

        setEditValue(edit_value);
        edit_value_view.setTextAppearance(context, nValueStyleId);

        setEditHint(edit_hint);
        // The stored resource id is resolved to a color value only here, after the views exist.
        setHintColor(context.getResources().getColor(hint_color));

        setShowTopLine(bShowTopLine);
        setShowBottomLine(bShowBottomLine);
        setShowLeftIcon(mLeftIcon);
        setShowDiver(bShowBottomDiver);
        setShowClearButton(bShowClearButton);
        // Input type is applied here and again below, after setSingleLine may have narrowed it.
        // For example, with bSingleLine true and no custom type, the type goes from
        // TEXT|MULTI_LINE to TEXT, and TEXT is what gets applied last.
        setEditInputType(nEditInputType);

        setSingleLine(bSingleLine);

        edit_value_view.setInputType(nEditInputType);
        if (maxLength != 0) {
            // setFilters replaces the field's whole filter array with this single length filter.
            edit_value_view.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }
    }

    /**
     * Restricts the field to one line when bSingleLine is set. A custom input type from XML is
     * kept; only the multi-line default is switched to plain text.
     */
    private void setSingleLine(boolean isSingleLine) {
        if (bSingleLine) {
            edit_value_view.setLines(1);
            if (nEditInputType == default_InputType) {
                nEditInputType = InputType.TYPE_CLASS_TEXT;
                edit_value_view.setInputType(nEditInputType);
            }
        }
    }

    public void setMaxLines(int value) {
        edit_value_view.setMaxLines(value);
    }

    private void setEditInputType(int editInputType) {
        edit_value_view.setInputType(editInputType);
    }

    /**
     * The button starts visible when enabled. After that, the registered textWatcher shows or
     * hides it on every text change.
     */
    public void setShowClearButton(boolean show) {
        if (show) {
            mClearButton.setVisibility(View.VISIBLE);
            mClearButton.setOnClickListener(this);
            edit_value_view.addTextChangedListener(textWatcher);
        } else {
            mClearButton.setVisibility(View.GONE);
        }
    }

    public void setLabelAppearance(Context context, int styleId) {
        edit_label_view.setTextAppearance(context, styleId);
    }

    /**
     * The same color is applied to both the hint and the typed text.
     */
    public void setHintColor(int color) {
        edit_value_view.setHintTextColor(color);
        edit_value_view.setTextColor(color);
    }

    /**
     * INVISIBLE keeps the line's space in the layout, so hiding it does not shift the other
     * children.
     */
    public void setShowTopLine(boolean mShow) {
        if (mShow) {
            top_line.setVisibility(View.VISIBLE);
        } else {
            top_line.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowBottomLine(boolean mShow) {
        if (mShow) {
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            bottom_line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bounds are set from the drawable's minimum size because setCompoundDrawables draws with the
     * bounds already on the drawable. The label is removed with GONE only when there is neither an
     * icon nor label text.
     */
    public void setShowLeftIcon(int drawable) {
        if (drawable != -1) {
            edit_label_view.setVisibility(VISIBLE);
            Drawable draw_source = getResources().getDrawable(drawable);
            draw_source.setBounds(0, 0, draw_source.getMinimumWidth(), draw_source.getMinimumHeight());
            edit_label_view.setCompoundDrawables(draw_source, null, null, null);
        } else if (TextUtils.isEmpty(edit_label_view.getText())) {
            edit_label_view.setVisibility(View.GONE);
        }
    }

    public void setShowDiver(boolean mShow) {
        if (mShow) {
            bottom_diver.setVisibility(View.VISIBLE);
        } else {
            bottom_diver.setVisibility(View.INVISIBLE);
        }
    }

    public void setEditLabel(String title) {
        edit_label_view.setText(title);
    }

    public void setEditLabel(int resource) {
        edit_label_view.setText(resource);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edit_value_view.addTextChangedListener(watcher);
    }

    public void setEditValue(String value) {
        edit_value_view.setText(value);
    }

    public void setEditValue(int resource) {
        edit_value_view.setText(resource);
    }

    public void setEditHint(String hint) {
        edit_value_view.setHint(hint);
    }

    public void setEditHint(int resource) {
        edit_value_view.setHint(resource);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button's id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_clear:
                edit_value_view.setText("");
                break;
        }
    }

    /**
     * Focus is cleared on the inner field only, not through the parent's clearFocus.
     */
    @Override
    public void clearFocus() {
        edit_value_view.clearFocus();
    }

    /**
     * The keyboard toggle runs 300 ms later on the application's main looper. toggleSoftInput
     * flips the current keyboard state rather than forcing it open.
     */
    public void setRequestFocus(boolean showSoftInput) {
        edit_value_view.requestFocus();
        if (showSoftInput) {
            Handler handler = new Handler(BaseApplication.getInstance().getMainLooper());
            final Runnable r = new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(
                            0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            };
            handler.postDelayed(r, 300);
        }
        return;
    }

    /**
     * Returns the field's current content as a String, an empty string after the clear button is
     * used.
     */
    public String getText() {
        return edit_value_view.getText().toString();
    }

    public EditText getEditText() {
        return edit_value_view;
    }

    /**
     * All three flags change together, so the field can be made both focusable and clickable, or
     * neither.
     */
    public void setEditTextFocus(boolean isFocus) {
        edit_value_view.setFocusable(isFocus);
        edit_value_view.setClickable(isFocus);
        edit_value_view.setFocusableInTouchMode(isFocus);
    }


    /**
     * This field initializer runs before the constructor body, so the watcher already exists when
     * setValue calls setShowClearButton.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the clear button with GONE, giving its space back to the
            // layout.
            if (TextUtils.isEmpty(s.toString())) {
                mClearButton.setVisibility(View.GONE);
            } else {
                mClearButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
