/*
 * Profile tab. It shows the stored user name and avatar, and sends taps on its rows to login,
 * favorites, followed analysts, feedback and settings. setValue reads the name and avatar from the
 * DbLocation key-value store. onResume calls it, so both are read again whenever the fragment
 * resumes. Rows that need an account go through LoginUtil.executeAfterLogin and move on only in
 * loginSuccess. An observer registered under the "uemng_feedback_status" key changes the feedback
 * row's icon when notified; onDestroy removes it under the same key.
 */
package com.qualeno.meepo.view.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.fb.FeedbackAgent;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.callback.LoginCallBack;
import com.qualeno.meepo.observer.Observer;
import com.qualeno.meepo.observer.ObserverManger;
import com.qualeno.meepo.sqllite.DbLocation;
import com.qualeno.meepo.thirdpart.umeng.UmengFeedBackActivity;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.FragmentContainerActivity;
import com.qualeno.meepo.view.system.SystemFragment;
import com.qualeno.meepo.widget.CircleImageView;
import com.qualeno.meepo.widget.ItemIntroBar;

public class MeFragment extends BaseFragment implements View.OnClickListener {
	private View layout;
	private CircleImageView head_pic;
	private ItemIntroBar my_attention;
	private TextView user_name;
	private ItemIntroBar my_fav;
	private ItemIntroBar send_question;
	private ItemIntroBar sys_setting;

	@Override
	public Object initAnalyticsScreenName() {
		return "MeFragment";
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.me_layout, null);
		my_fav = (ItemIntroBar) layout.findViewById(R.id.my_fav);
		send_question = (ItemIntroBar) layout.findViewById(R.id.send_question);
		sys_setting = (ItemIntroBar) layout.findViewById(R.id.sys_setting);
		user_name = (TextView) layout.findViewById(R.id.user_name);
		head_pic = (CircleImageView) layout.findViewById(R.id.head_pic);
		my_attention = (ItemIntroBar) layout.findViewById(R.id.my_attention);
		initListener();
        // Registered here and removed in onDestroy. The key strings must match for the removal to
        // find this observer.
        ObserverManger.getInstance("uemng_feedback_status").
                registerObserver(observer);
		return layout;
	}

	private void initListener() {
		my_fav.setOnClickListener(this);
		send_question.setOnClickListener(this);
		sys_setting.setOnClickListener(this);
		head_pic.setOnClickListener(this);
		user_name.setOnClickListener(this);
		my_attention.setOnClickListener(this);

	}

	private void setValue() {

		// A missing or empty stored name shows the default login/register prompt instead.
		if (TextUtils.isEmpty(DbLocation.getInstance().getKeyValue("name")))
			user_name.setText(getString(R.string.def_login_regist));
		else
			user_name.setText(DbLocation.getInstance().getKeyValue("name"));

		// All three placeholders use the same default drawable, so loading, an empty address and a
		// failed load look the same. ARGB_4444 uses 2 bytes per pixel instead of the 4 used by
		// ARGB_8888, which halves bitmap memory.
		options = new DisplayImageOptions.Builder() // 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.user_center_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.user_center_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.user_center_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444) // 设置图片以如何的编码方式显示
				.build(); // 构建完成

		// The avatar address comes from the same key-value store as the name, and is displayed
		// with the options built above.
		imageLoader.displayImage(DbLocation.getInstance().getKeyValue("avatar"), head_pic, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_pic:
			// The avatar and the name do the same thing: they log an event and run the login flow.
			// Both callbacks are empty, so nothing more happens here after the login result.
			StatUtil.onEvent(mParentActivity, "", "me_loginbutten", "");
			LoginUtil.executeAfterLogin(mParentActivity, new LoginCallBack() {
				@Override
				public void loginSuccess() {
				}

				@Override
				public void loginFail() {
				}
			});

			break;
		case R.id.user_name:
			StatUtil.onEvent(mParentActivity, "", "me_loginbutten", "");
			LoginUtil.executeAfterLogin(mParentActivity, new LoginCallBack() {
				@Override
				public void loginSuccess() {
				}

				@Override
				public void loginFail() {
				}
			});
			break;
		case R.id.my_fav:
			LoginUtil.executeAfterLogin(mParentActivity, new LoginCallBack() {
				@Override
				public void loginSuccess() {
					// The fragment is created by class name and handed over through the static
					// targetFragment field before FragmentContainerActivity is started.
					MyFavoriteFragment fragmentFavorite = (MyFavoriteFragment) Fragment.instantiate(
							mParentActivity, MyFavoriteFragment.class.getName());
					FragmentContainerActivity.targetFragment = fragmentFavorite;
					jumpActivity(FragmentContainerActivity.class);
				}

				@Override
				public void loginFail() {

				}
			});
			break;
		case R.id.my_attention:
			StatUtil.onEvent(mParentActivity, "", "analyst_followbutten", "");
			LoginUtil.executeAfterLogin(mParentActivity, new LoginCallBack() {
				@Override
				public void loginSuccess() {
					jumpActivity(MyAttentionActivity.class);
				}

				@Override
				public void loginFail() {

				}
			});
			break;
		case R.id.send_question:
			// Sets the plain icon back, replacing the "new" icon the observer may have set.
			send_question.setLeftIcon(R.drawable.icon_send_question);
			Intent intent = new Intent();
			intent.setClass(mParentActivity, UmengFeedBackActivity.class);
			FeedbackAgent feedbackAgent = new FeedbackAgent(getActivity());
			// The feedback agent's default conversation id is passed to the feedback activity as
			// the "conversation_id" extra.
			final String umeng_conversation_id = feedbackAgent.getDefaultConversation().getId();
			intent.putExtra("conversation_id", umeng_conversation_id);
			jumpActivity(intent);
			break;
		case R.id.sys_setting:
			SystemFragment fragmentSystem = (SystemFragment) Fragment.instantiate(mParentActivity,
					SystemFragment.class.getName());
			FragmentContainerActivity.targetFragment = fragmentSystem;
			jumpActivity(FragmentContainerActivity.class);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		// Runs on every resume, so the name and avatar shown follow the current stored values.
		setValue();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		super.onDestroy();
		ObserverManger.getInstance("uemng_feedback_status").
                removeObserver(observer);
	}

    Observer observer=new Observer() {
        @Override
        public void update(Object updateBean) {
            // Changes the feedback row to its "new" icon. invalidate makes the row redraw.
            send_question.setLeftIcon(R.drawable.icon_send_question_new);
            send_question.invalidate();
        }
    };
}
