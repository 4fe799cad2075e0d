/*
 * Feedback form screen with a content field and a contact field. The content field is capped at
 * 140 characters, and a label shows how many characters are left. The TextWatcher updates that
 * label and cuts overlong text. The title bar's right button refuses blank content with a tip
 * toast; otherwise it calls submit.
 */
package com.qualeno.meepo.view.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.EditTextBar;

public class AdviceActivity extends BaseActivity{
	private CommonTitleView mTitleView;
	private EditText mEditText;

	private EditTextBar user_contact;

	@Override
	public String initAnalyticsScreenName() {
		return "AdviceActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.me_advice_layout);
		mEditText = (EditText) findViewById(R.id.content);
		user_contact = (EditTextBar) findViewById(R.id.user_contact);
		mEditText.addTextChangedListener(textWatcher);
		mTitleView = (CommonTitleView) findViewById(R.id.titleView);
        // Counter label used by textWatcher. It is looked up during initView, before any typing
        // can trigger afterTextChanged.
        str_num = (TextView) findViewById(R.id.str_num);
		mTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {

			@Override
			public void onRight2Click() {
			}

			@Override
			public void onRightClick() {
				// Because of trim, content made only of spaces counts as empty and shows the tip
				// instead of submitting.
				if (mEditText.getText().toString().trim().isEmpty()) {
					showToast(getResources().getString(R.string.contact_tip));
				} else {
					submit();
				}
			}

			@Override
			public boolean onLeftClick() {
				return false;
			}
		});

	}

    private void submit() {
	}

	TextWatcher textWatcher = new TextWatcher() {
		

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
	        
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        
		}
		
		@Override
		public void afterTextChanged(Editable s) {
            // 设置局部刷新限定
            if (s.toString().length() <= 140) {
            	// Example: 100 characters typed makes the label show 40.
            	str_num.setText(String.valueOf(140 - s.toString().length()));
            } else {
                // Example: pasting 150 characters keeps the first 140. setText triggers
                // afterTextChanged again with 140 characters, which takes the branch above and
                // sets the label to 0. The cursor is then put at the end, because setText resets
                // the selection.
                mEditText.setText(s.toString().substring(0,s.toString().length()>140?140:s.toString().length()));
                // 新的光标所在位置
                mEditText.setSelection(s.toString().length()>140?140:s.toString().length());
            }
		}
	};
	private TextView str_num;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
