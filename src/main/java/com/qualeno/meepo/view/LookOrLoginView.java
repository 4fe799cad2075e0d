/*
 * Full-screen overlay that is clickable, so touches do not reach the views beneath it. When no
 * user is logged in, it inflates buttons to log in or to look around; for a logged-in user it
 * hides itself at once. In both cases a SplashIntroView is stacked on top unless the stored
 * "intro_show" value is "T". Login opens UserLoginActivity and hides the overlay after a delay,
 * while look-around hides it immediately.
 */
package com.qualeno.meepo.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.guide.SplashIntroView;
import com.qualeno.meepo.view.profile.UserLoginActivity;

public class LookOrLoginView extends RelativeLayout {

	private Button btn_login, btn_look_around;
	private Context mContext;

	public LookOrLoginView(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		this.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.setClickable(true);
		// Dereferenced by equals below, so the lookup must return a non-null string or
		// construction throws.
		String sp_value = DbLocation.getInstance().getKeyValue("intro_show");

		if (!LoginUtil.isLogin()) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.main_layout, this);
			btn_login = (Button) findViewById(R.id.btn_login);
			btn_look_around = (Button) findViewById(R.id.btn_look_around);
			btn_login.setOnClickListener(onClickListener);
			btn_look_around.setOnClickListener(onClickListener);
			if (!sp_value.equals("T")) {
				this.addView(new SplashIntroView(mContext));
			}
		} else {
			goneView(false);
			if (!sp_value.equals("T")) {
				this.addView(new SplashIntroView(mContext));
			}
		}

	}

	/**
	 * true hides the view 1000 ms later through a Handler bound to the calling thread's looper;
	 * false hides it at once. Either way the view stays attached and is only set GONE.
	 */
	private void goneView(boolean is) {
		if (is) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					LookOrLoginView.this.setVisibility(View.GONE);
				}
			}, 1000);
		} else {
			LookOrLoginView.this.setVisibility(View.GONE);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				StatUtil.onEvent(mContext, "", "loginbutten", "");
				((IBaseActivity) mContext)
						.jumpActivity(UserLoginActivity.class);
				goneView(true);
				break;

			case R.id.btn_look_around:
				StatUtil.onEvent(mContext, "", "saunterbutten", "");
				goneView(false);
				break;
			}
		}
	};
}
