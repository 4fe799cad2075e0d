/*
 * Builds a title bar as a RelativeLayout whose children are created in code rather than inflated:
 * an optional left button, a centred single-line title, up to two right buttons, and a divider.
 * The constructor reads the TitleView attributes into fields, then setupView turns those fields
 * into child views and chooses an image or text button for each slot. Public methods can later
 * swap in custom views, create missing buttons on demand, or toggle visibility. Each button
 * receives a generated id and this view as its click listener, so onClick routes a click by
 * comparing its id with mLeftBtn, mRightBtn1 and mRightBtn2. The second right button is anchored
 * LEFT_OF the first one's id, so the first must exist before the second is built.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.ViewUtil;

/** 标题栏View
 * 
 *         <pre>
 *  属性命名规范:
 *  n: 普通属性
 *  b: 布尔值属性
 * 
 *         </pre>
 */
public class CommonTitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * onClick matches a clicked view's id against these three references, so each method that puts
	 * a new view into a slot also reassigns the field.
	 */
	private View mLeftBtn;
	private View mRightBtn1;
	private View mRightBtn2;
	private TextView mTitleTextView;
	private View mDividerView;
	private String nLeftBtnText; // 左侧按钮
	private String nRightBtnText1; // 右侧第1个按钮
	private String nRightBtnText2; // 右侧第2个按钮
	private String nTitleText; // view标题
	/**
	 * Drawable id read from the attributes, with -1 meaning none; in that case addLeftImageButton
	 * falls back to the default back drawable.
	 */
	private int nLeftBtnIcon;

	private boolean bShowLeftBtn;
	private boolean bShowRightBtn1;
	private boolean bShowRightBtn2;

	/**
	 * -1 means the attribute gave no icon; setupView then tries a text button, and if the text is
	 * empty too, the slot stays null.
	 */
	private int nRightBtnIcon1;
	private int nRightBtnIcon2;
	/**
	 * Style ids applied after the built-in text style of each right text button; -1 keeps the
	 * built-in style.
	 */
	private int nRightBtnTextAppearance1;
	private int nRightBtnTextAppearance2;

	private Context context;
	private int title_view_bg = R.color.title_bar_color;
	/**
	 * Holds a dimen resource id rather than a pixel size; setupView converts it with
	 * getDimensionPixelSize.
	 */
	int title_height = R.dimen.title_view_70_height;

	/**
	 * When this is null, a left click still sends a back key, while right clicks do nothing.
	 */
	private OnTitleClickListener onTitleClickListener = null;

	Button leftTextBtn;

	public String getnLeftBtnText() {
		return nLeftBtnText;
	}

	public void setnLeftBtnText(String nLeftBtnText) {
		// Only updates the view when the left button was built as a text button, since
		// leftTextBtn is only assigned in addLeftButtonText.
		if (leftTextBtn != null) {
			leftTextBtn.setText(nLeftBtnText);
		}
		this.nLeftBtnText = nLeftBtnText;
	}

	/**
	 * The context field must be set before initFromAttributes, because every builder creates its
	 * child views with it.
	 */
	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initFromAttributes(context, attrs);

	}

	/**
	 * When attrs is null, every field keeps its Java default (false, null, 0, not -1), so only the
	 * title and the divider are built, and any icon field later read is 0.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {

		if (attrs != null) {

			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.TitleView);

			// Attributes are read by their position in the TitleView styleable array. A missing
			// attribute takes the default given: the left button is shown by default, and both
			// right buttons are hidden.
			nTitleText = typedArray.getString(0);
			title_view_bg = typedArray.getResourceId(6, title_view_bg);

			title_height = typedArray.getResourceId(7, title_height);

			nRightBtnText1 = typedArray.getString(1);
			nRightBtnText2 = typedArray.getString(2);

			bShowLeftBtn = typedArray.getBoolean(9, true);
			nLeftBtnText = typedArray.getString(10);
			nLeftBtnIcon = typedArray.getResourceId(14, -1);

			bShowRightBtn1 = typedArray.getBoolean(11, false);
			bShowRightBtn2 = typedArray.getBoolean(12, false);
			nRightBtnIcon1 = typedArray.getResourceId(13, -1);
			nRightBtnIcon2 = typedArray.getResourceId(15, -1);
			nRightBtnTextAppearance1 = typedArray.getResourceId(16, -1);
			nRightBtnTextAppearance2 = typedArray.getResourceId(17, -1);

			// The array is released only after the last read; no value is taken from it
			// afterwards.
			typedArray.recycle();
		}

		// Runs whether or not attrs was given, so the background, height, title and divider always
		// exist after construction.
		setupView();
	}

	private void setupView() {
		// Width is forced to MATCH_PARENT and height to the resolved dimen, replacing whatever
		// params the view had before.
		setBackgroundResource(title_view_bg);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, context.getResources()
						.getDimensionPixelSize(title_height));
		setLayoutParams(layoutParams);

		// 添加左侧的按钮
		if (bShowLeftBtn) {
			// Non-empty text wins over an icon: for example, text "Back" with an icon set still
			// builds a text button and ignores the icon.
			if (!TextUtils.isEmpty(nLeftBtnText)) {
				mLeftBtn = addLeftButtonText();
			} else {
				mLeftBtn = addLeftImageButton();
			}
		}

		// Added after the left button. The title fills the bar except for a 50 dp margin on each
		// side, which equals the width of the left image button.
		mTitleTextView = addTitleText();

		// 添加右侧的按钮
		if (bShowRightBtn1) {
			// An icon takes precedence over text. If neither is given, mRightBtn1 stays null even
			// though the show flag is true.
			if (nRightBtnIcon1 != -1) {
				mRightBtn1 = addRightImageButton1();
				mRightBtn1.setBackgroundResource(R.drawable.bg_comm_item_selector);
			} else if (!TextUtils.isEmpty(nRightBtnText1)) {
				mRightBtn1 = addRightButton1();
				mRightBtn1.setBackgroundResource(R.drawable.bg_comm_item_selector);
			}
		}
		// The second button reads mRightBtn1.getId() for its LEFT_OF rule, so showing it requires
		// the first right button to have been built.
		if (bShowRightBtn2) {
			if (nRightBtnIcon2 != -1) {
				mRightBtn2 = addRightImageButton2();
				mRightBtn2.setBackgroundResource(R.drawable.bg_comm_item_selector);
			} else if (!TextUtils.isEmpty(nRightBtnText2)) {
				mRightBtn2 = addRightButton2();
				mRightBtn2.setBackgroundResource(R.drawable.bg_comm_item_selector);
			}
		}
		addDividerView();
	}

	/**
	 * 添加标题栏左侧按钮
	 */
	private View addLeftButtonText() {
		// Padding is 13 dp on each side; mLeftBtn is assigned here as well as by the caller in
		// setupView.
		leftTextBtn = new Button(context);
		mLeftBtn = leftTextBtn;
		leftTextBtn.setText(nLeftBtnText);
		leftTextBtn.setBackgroundResource(R.drawable.bg_comm_item_selector);

		leftTextBtn.setTextAppearance(context, R.style.text_15_ffffff);
		leftTextBtn.setId(ViewUtil.generateViewId());
		leftTextBtn.setOnClickListener(this);
		leftTextBtn.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 13.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 13.0F), 0);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftTextBtn.setLayoutParams(layoutParams);
		// Rules added after setLayoutParams still apply, because the button holds this same params
		// object and reads it at layout time.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		addView(leftTextBtn);
		return leftTextBtn;
	}

	/**
	 * Fixed at 50 dp wide with 15 dp left and 25 dp right padding, leaving the icon about 10 dp of
	 * horizontal room.
	 */
	private View addLeftImageButton() {
		ImageButton leftImageButton = new ImageButton(context);
		mLeftBtn = leftImageButton;
		leftImageButton.setBackgroundResource(R.drawable.bg_comm_item_selector);
		leftImageButton.setId(ViewUtil.generateViewId());
		leftImageButton.setOnClickListener(this);
		if (nLeftBtnIcon != -1) {
			leftImageButton.setImageResource(nLeftBtnIcon);
		} else {
			leftImageButton.setImageResource(R.drawable.bg_back_selector);
		}
		LayoutParams layoutParams = new LayoutParams(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F), LayoutParams.MATCH_PARENT);
		leftImageButton.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 15.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 25.0F), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftImageButton.setLayoutParams(layoutParams);
		addView(leftImageButton);
		return leftImageButton;
	}

	/**
	 * 添加标题栏文字
	 * 
	 */
	private TextView addTitleText() {
		TextView tvTitleView = new TextView(context);
		tvTitleView.setId(ViewUtil.generateViewId());
		// onClick compares ids only with the three buttons, so a click on the title passes through
		// every branch and does nothing.
		tvTitleView.setOnClickListener(this);

		tvTitleView.setText(nTitleText);
		// A title too long for the space between the margins is cut to one line with an ellipsis
		// at the end.
		tvTitleView.setSingleLine(true);
		tvTitleView.setEllipsize(TextUtils.TruncateAt.END);

		tvTitleView.setTextAppearance(context, R.style.text_18_ffffff);
		tvTitleView.setGravity(Gravity.CENTER);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.leftMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F);
		layoutParams.rightMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tvTitleView.setLayoutParams(layoutParams);
		addView(tvTitleView);
		if (!TextUtils.isEmpty(nTitleText)) {
			tvTitleView.setText(nTitleText);
		}
		return tvTitleView;
	}

	/**
	 * Places a caller's view over the same centred area as the title, with the same 50 dp margins;
	 * the title text view is not removed or hidden.
	 */
	public void addTitleLayout(View content_layout){
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.leftMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F);
		layoutParams.rightMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		content_layout.setLayoutParams(layoutParams);
		addView(content_layout);
	}

	/**
	 * Gives the view a fixed 64 × 18 dp box centred in the bar, with 50 dp side margins.
	 */
	public void addTitleImageLayout(View content_layout){
		LayoutParams layoutParams = new LayoutParams(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 64.0F), DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 18.0F));
		layoutParams.leftMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F);
		layoutParams.rightMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 50.0F);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		content_layout.setLayoutParams(layoutParams);
		addView(content_layout);
	}

	/**
	 * 添加标题栏右侧按钮(ImageButton)
	 */
	private View addRightImageButton1() {
		ImageButton ibRight01 = new ImageButton(context);
		mRightBtn1 = ibRight01;
		ibRight01.setImageResource(R.drawable.bg_back_selector);
		ibRight01.setId(ViewUtil.generateViewId());
		ibRight01.setOnClickListener(this);
		// Replaces the placeholder image set a few lines above with the attribute icon.
		ibRight01.setImageResource(nRightBtnIcon1);
		ibRight01.setBackgroundResource(R.drawable.bg_comm_item_selector);
		// The padding here (10 dp left, 13 dp right) matches the right text buttons.
		ibRight01.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 10.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 13.0F), 0);

		LayoutParams ibRight01LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		ibRight01LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ibRight01LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ibRight01.setLayoutParams(ibRight01LayoutParams);
		addView(ibRight01);
		return ibRight01;
	}

	/**
	 * 添加标题栏右侧按钮.
	 */
	private View addRightButton1() {
		Button tvRight01 = new Button(context);
		mRightBtn1 = tvRight01;
		tvRight01.setId(ViewUtil.generateViewId());
		tvRight01.setOnClickListener(this);
		tvRight01.setText(nRightBtnText1);
		tvRight01.setBackgroundResource(R.drawable.bg_comm_item_selector);
		tvRight01.setTextAppearance(context, R.style.text_17_ffffff);
		tvRight01.setGravity(Gravity.CENTER);
		tvRight01.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 10.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 13.0F), 0);

		LayoutParams tvRight01LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tvRight01LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		tvRight01LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tvRight01.setLayoutParams(tvRight01LayoutParams);
		addView(tvRight01);
		// Applied after the default text_17 style, so a style from the attributes overrides it.
		if (nRightBtnTextAppearance1 != -1) {
			tvRight01.setTextAppearance(context, nRightBtnTextAppearance1);
		}
		return tvRight01;
	}

	/**
	 * Anchored by LEFT_OF to mRightBtn1's id, which is read here. With no first right button, the
	 * getId call fails.
	 */
	private View addRightImageButton2() {
		ImageButton ibRight02 = new ImageButton(context);
		mRightBtn2 = ibRight02;
		ibRight02.setId(ViewUtil.generateViewId());
		ibRight02.setOnClickListener(this);
		ibRight02.setImageResource(nRightBtnIcon2);
		ibRight02.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 10.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 13.0F), 0);

		LayoutParams ibRight02LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		ibRight02LayoutParams.addRule(RelativeLayout.LEFT_OF, mRightBtn1.getId());
		ibRight02LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ibRight02.setLayoutParams(ibRight02LayoutParams);
		addView(ibRight02);
		return ibRight02;
	}

	/**
	 * 添加标题栏右侧按钮.
	 */
	private View addRightButton2() {
		Button tvRight02 = new Button(context);
		mRightBtn2 = tvRight02;
		tvRight02.setId(ViewUtil.generateViewId());
		tvRight02.setOnClickListener(this);
		tvRight02.setText(nRightBtnText2);
		// The default style differs from the one for the first right button;
		// nRightBtnTextAppearance2 can override it just below.
		tvRight02.setTextAppearance(context, R.style.text_17_fd618c);
		tvRight02.setGravity(Gravity.CENTER);
		tvRight02.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 10.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 13.0F), 0);

		LayoutParams tvRight02LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tvRight02LayoutParams.addRule(RelativeLayout.LEFT_OF, mRightBtn1.getId());
		tvRight02LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tvRight02.setLayoutParams(tvRight02LayoutParams);
		addView(tvRight02);
		if (nRightBtnTextAppearance2 != -1) {
			tvRight02.setTextAppearance(context, nRightBtnTextAppearance2);
		}
		return tvRight02;
	}

	private void addDividerView() {
		mDividerView = ViewUtil.createDividerView(context);
		// The height of 1 is in raw pixels, not dp, since LayoutParams sizes are pixels.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mDividerView.setLayoutParams(layoutParams);
	}

	/**
	 * 设置最左侧View
	 */
	public void setLeftCustomView(View leftCustomView) {
		// The old view is removed only when it is still attached; the new view then takes over the
		// slot, and with it the back-key handling in onClick.
		if (mLeftBtn != null && mLeftBtn.getParent() != null) {
			removeView(mLeftBtn);
		}

		leftCustomView.setId(ViewUtil.generateViewId());
		leftCustomView.setOnClickListener(this);
		leftCustomView.setBackgroundResource(R.drawable.bg_comm_item_selector);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		leftCustomView.setLayoutParams(layoutParams);
		leftCustomView.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 15.0F), 0, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 25.0F), 0);

		addView(leftCustomView);
		// Keeps the divider drawn above the newly added child.
		mDividerView.bringToFront();
		mLeftBtn = leftCustomView;
	}

	/**
	 * 设置最右侧（Button1）外部View.
	 */
	public void setRight1CustomView(View right1CustomView) {
		if (mRightBtn1 != null && mRightBtn1.getParent() != null) {
			removeView(mRightBtn1);
		}

		right1CustomView.setId(ViewUtil.generateViewId());
		right1CustomView.setOnClickListener(this);
		right1CustomView.setBackgroundResource(R.drawable.bg_comm_item_selector);

		LayoutParams tvRight01LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tvRight01LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		tvRight01LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right1CustomView.setLayoutParams(tvRight01LayoutParams);

		addView(right1CustomView);
		mDividerView.bringToFront();
		mRightBtn1 = right1CustomView;
	}

	/**
	 * 设置最右侧（Button1）左侧外部View.
	 */
	public void setRight2CustomView(View right2CustomView) {
		// The second view is anchored LEFT_OF the first one's id, so a missing first view is
		// reported at once instead of building a rule with no anchor.
		if (mRightBtn1 == null) {
			throw new RuntimeException("请先设置最右侧视图再设置右侧第二个视图");
		}

		if (mRightBtn2 != null && mRightBtn2.getParent() != null) {
			removeView(mRightBtn2);
		}

		right2CustomView.setId(ViewUtil.generateViewId());
		right2CustomView.setOnClickListener(this);
		right2CustomView.setBackgroundResource(R.drawable.bg_comm_item_selector);

		LayoutParams tvRight02LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tvRight02LayoutParams.addRule(RelativeLayout.LEFT_OF, mRightBtn1.getId());
		tvRight02LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right2CustomView.setLayoutParams(tvRight02LayoutParams);

		addView(right2CustomView);
		mDividerView.bringToFront();
		mRightBtn2 = right2CustomView;
	}

	/**
	 * 设置显示"最左侧"按钮，如果没有设置左侧按钮，则添加按钮
	 */
	public void showLeftBackBtn(boolean visible) {
		// A button is created only when none exists and visible is true; hiding never creates one.
		if (mLeftBtn == null && visible) {
			mLeftBtn = addLeftImageButton();
			mLeftBtn.setOnClickListener(this);
			mDividerView.bringToFront();
		}

		if (mLeftBtn != null) {
			mLeftBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置是否显示标题栏右侧按钮，如果没有添加按钮，则添加按钮
	 * 
	 * @param visible
	 *            是否显示
	 */
	public void showRightButton(boolean visible) {
		showRightButton(visible, ButtonType.text);
	}

	public void showRightButton(boolean visible, ButtonType buttonType) {
		// Once a first right button exists, buttonType is ignored and only its visibility changes.
		// For example, calling with icon on an existing text button just sets it VISIBLE.
		if (mRightBtn1 == null) {
			if (visible) {
				if (buttonType == ButtonType.text) {
					mRightBtn1 = addRightButton1();
				} else if (buttonType == ButtonType.icon) {
					mRightBtn1 = addRightImageButton1();
				}

				mRightBtn1.setOnClickListener(this);
				mDividerView.bringToFront();
			}
		} else {
			mRightBtn1.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * 设置是否显示标题第二个栏右侧按钮，如果没有添加按钮，则添加按钮
	 * 
	 * @param visible
	 *            是否显示
	 */
	public void showRight2Button(boolean visible) {
		showRight2Button(visible, ButtonType.text);
	}

	/**
	 * Building the second button reads mRightBtn1's id, so a first right button must already exist
	 * when this creates one.
	 */
	public void showRight2Button(boolean visible, ButtonType buttonType) {
		if (mRightBtn2 == null) {
			if (visible) {
				if (buttonType == ButtonType.text) {
					mRightBtn2 = addRightButton2();
				} else if (buttonType == ButtonType.icon) {
					mRightBtn2 = addRightImageButton2();
				}
				mDividerView.bringToFront();
				mRightBtn2.setOnClickListener(this);
			}
		} else {
			mRightBtn2.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		// An empty or null title hides the view. The non-empty branch only sets the text and
		// leaves visibility as it is.
		if (TextUtils.isEmpty(title)) {
			mTitleTextView.setVisibility(View.GONE);
		} else {
			mTitleTextView.setText(title);
		}
	}
	/**
	 * 设置标题
	 */
	public void setTitle(int res) {
		setTitle(getResources().getString(res));
	}

	/**
	 * 设置右侧按钮文字
	 */
	public void setRightBtnText(String text) {
		// If the first right button is already an image button, no text button is created and the
		// text is dropped by the instanceof check.
		showRightButton(true, ButtonType.text);
		if (mRightBtn1 instanceof Button) {
			((Button) mRightBtn1).setText(text);
		}
	}

	/**
	 * 设置右侧按钮图片
	 */
	public void setRightBtnIcon(int resId) {
		// If the first right button is already a text button, the instanceof check fails and the
		// icon is not applied.
		showRightButton(true, ButtonType.icon);
		if (mRightBtn1 instanceof ImageButton) {
			((ImageButton) mRightBtn1).setImageResource(resId);
		}
	}
	
	/**
	 * Returns null when the slot was never built.
	 */
	public View getRightBtn1() {
		return mRightBtn1;
	}

	public View getRightBtn2() {
		return mRightBtn2;
	}

	/**
	 * Creates an ImageButton through the button-2 builder. That places it left of button 1 and
	 * sets the icon from nRightBtnIcon2 before resId replaces it.
	 */
	public void setRightBtn2Icon(int resId) {
		// When building the button, this reads mRightBtn1's id for the LEFT_OF rule, so a first
		// right button must exist first.
		if (mRightBtn2 == null) {
			mRightBtn2 = addRightImageButton2();
			mDividerView.bringToFront();
		}
		if (mRightBtn2 instanceof ImageButton) {
			((ImageButton) mRightBtn2).setImageResource(resId);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// A listener that returns true from onLeftClick consumes the click. A false result or no
		// listener sends a back key to the activity.
		if (mLeftBtn != null && vId == mLeftBtn.getId()) {
			if (onTitleClickListener != null) {
				boolean result = onTitleClickListener.onLeftClick();
				if (!result) {
					sendKeyBackEvent();
				}
			} else {
				sendKeyBackEvent();
			}
		} else if (mRightBtn1 != null && vId == mRightBtn1.getId()) {
			if (onTitleClickListener != null) {
				onTitleClickListener.onRightClick();
			}
		} else if (mRightBtn2 != null && vId == mRightBtn2.getId()) {
			if (onTitleClickListener != null) {
				onTitleClickListener.onRight2Click();
			}
		}

	}

	/**
	 * Acts only when the view's context is a BaseActivity; any other context ignores the click.
	 * The synthetic ACTION_DOWN back event is passed straight to onKeyDown, not through the
	 * window's dispatch.
	 */
	private void sendKeyBackEvent() {
		Context context = getContext();
		if (context instanceof BaseActivity) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK);
			((BaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
		}
	}
	
	public OnTitleClickListener getOnTitleClickListener() {
		return onTitleClickListener;
	}

	/**
	 * 设置点击监听
	 */
	public void setOnTitleClickListener(
			OnTitleClickListener onTitleClickListener) {
		this.onTitleClickListener = onTitleClickListener;
	}

	/**
	 * onLeftClick returns true when the listener handled the click itself, which stops the default
	 * back key.
	 */
	public interface OnTitleClickListener {

		/**
		 * 点击了返回按钮，并返回是否拦截了此事件
		 */
		boolean onLeftClick();

		/**
		 * 点击右侧按钮
		 */
		void onRightClick();

		/**
		 * 点击右侧第二个按钮
		 */
		void onRight2Click();

	}

	/**
	 * Chooses which builder showRightButton and showRight2Button call when no button exists yet.
	 */
	public enum ButtonType {
		icon, text,
	}

	/**
	 * 设置Title背景颜色
	 * 
	 */
	public void setBackground(int color) {
		// Takes a color resource id, not a color value, and resolves it with getColor; this is an
		// overload, distinct from View.setBackground(Drawable).
		setBackgroundColor(getResources().getColor(color));
	}

}
