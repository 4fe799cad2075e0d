/*
 * Base screen that wraps each subclass's content in a BaseView hosted inside a swipe-back layout.
 * It also ties the activity to analytics lifecycle reporting, named progress dialogs, styled
 * toasts, alert boxes and slide-animated navigation. onCreate builds all shared state, then calls
 * initView, then requires initAnalyticsScreenName to return a non-empty String or it throws. The
 * setContentView overloads add children to mBaseView instead of replacing the window content. The
 * back key walks that view stack first, then the fragment back stack, and only then finishes the
 * activity. Tasks registered through addSenderTask are cancelled in onDestroy.
 */
package com.qualeno.meepo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMSocialService;
import com.qualeno.lib.BaseApplication;
import com.qualeno.lib.IBaseActivity;
import com.qualeno.lib.http.SenderTask;
import com.qualeno.meepo.module.other.StatModel;
import com.qualeno.meepo.util.AlertDialogUtil;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.widget.LoadingDialogFragment;
import com.qualeno.meepo.widget.swipeback.ISwipeBackPageBase;
import com.qualeno.meepo.widget.swipeback.SwipeBackActivityHelper;
import com.qualeno.meepo.widget.swipeback.SwipeBackLayout;
import com.qualeno.meepo.widget.swipeback.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseActivity extends FragmentActivity implements IBaseActivity, ISwipeBackPageBase {
    /**
     * Cleared only by shutdownDefaultStatAnalytics. onCreate reads it after initView, so clearing
     * it inside initView also skips the onCreate report. Clearing it later stops only the start,
     * resume and pause reports.
     */
    private boolean bNeedStatAnalytics = true;

    /**
     * Root content view; every setContentView call adds into it, and its children decide what the
     * back key does.
     */
    private BaseView mBaseView;
    private LayoutInflater mLayoutInflater;
    private ViewGroup.LayoutParams mLayoutParams;
    private SwipeBackActivityHelper mHelper;
    protected ImageLoader imageLoader;
    private StatModel mStatModel;
    protected DisplayImageOptions options;

    /**
     * Filled by addSenderTask; every non-null entry is cancelled in onDestroy.
     */
    private ArrayList<SenderTask> senderTasks;
    /**
     * Keyed by progress name, so each name has at most one dialog showing. The nameless
     * showProgress overloads use the key "".
     */
    private HashMap<String, LoadingDialogFragment> mProgressMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and the content installed below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 一定要在setContentView之前调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        super.onCreate(savedInstanceState);
        setTheme(R.style.SwipeBackTheme);

        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mBaseView = new BaseView(getApplicationContext());

        // The helper is created and told about creation before the content is installed;
        // onPostCreate finishes its setup later.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        // super is called directly because this class's own setContentView overloads add into
        // mBaseView instead.
        super.setContentView(mBaseView, mLayoutParams);

        // Registers this screen in the application's queue of live activities; onDestroy removes
        // it.
        BaseApplication.getInstance().getAliveActivities().offer(this);
        mLayoutInflater = LayoutInflater.from(this);
        imageLoader = ImageLoader.getInstance();

        // These are created before initView, so subclasses may call addSenderTask or showProgress
        // from initView.
        senderTasks = new ArrayList<SenderTask>();
        mProgressMap = new HashMap<String,LoadingDialogFragment>();

        // Default image options for subclasses: the avatar drawable is shown while loading, for an
        // empty URI and on failure. Images are cached in memory and on disk, and RGB_565 uses two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_center_gravatar)
                .showImageForEmptyUri(R.drawable.user_center_gravatar)
                .showImageOnFail(R.drawable.user_center_gravatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        initView(savedInstanceState);

        // Only a String result creates mStatModel. A null, a non-String or an empty string leads
        // to the NullPointerException below, thrown after initView has already run.
        Object analystic = initAnalyticsScreenName();
        String screen_name="";
        if(analystic instanceof String){
            screen_name = (String)analystic;
            mStatModel = new StatModel(screen_name);
        }

        if (analystic == null || TextUtils.isEmpty(screen_name)) {
            LogUtil.e("BaseFragment", "AnalyticsScreenName must be initialized! ");
            throw new NullPointerException("AnalyticsScreenName must be initialized! ");
        }
        if (bNeedStatAnalytics) {
            StatUtil.onCreate(this, mStatModel);
        } else {
            // With reporting turned off, the analytics library's automatic activity duration
            // tracking is disabled instead.
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's root attributes are dropped and the shared
        // MATCH_PARENT params are used.
        mBaseView.addChildView(mLayoutInflater.inflate(layoutResID, null), mLayoutParams);
    }

    @Override
    public void setContentView(View view) {
        mBaseView.addChildView(view, mLayoutParams);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        // Each call adds one more child to mBaseView; earlier content is not replaced.
        mBaseView.addChildView(view, lp);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step has to run after the framework's own onPostCreate.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // When the activity content lacks the id, the swipe-back helper's views are searched. The
        // null check covers calls made before onCreate sets mHelper.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the swipe layout scrolls out and finishes the
        // activity.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void hideInputMethodWindows(Object... objects) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        for (Object obj : objects) {
            if (obj != null) {
                // Every non-null argument must be a View; any other type throws
                // ClassCastException.
                imm.hideSoftInputFromWindow(((View) obj).getWindowToken(), 0);
            }

        }
    }

    protected void hideInputMethodWindows() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            // Uses the root view's window token; any failure is printed, not thrown.
            imm.hideSoftInputFromWindow(mBaseView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void initView(Bundle savedInstanceState);

    protected void shutdownDefaultStatAnalytics() {
        bNeedStatAnalytics = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. If mBaseView reports several children, it steps back
        // one view. With an empty fragment back stack, all progress dialogs are dismissed and the
        // activity finishes. Otherwise the top fragment is popped. Other keys go to the framework.
        boolean bReturned = true; // 返回true 拦截事件, 默认是拦截
        if (KeyEvent.KEYCODE_BACK == keyCode) {

            getWindow().getDecorView().clearAnimation();
            hideInputMethodWindows();
            if (!mBaseView.hasMultiChild()) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    dismissProgress();
                    finishActivity();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                mBaseView.goBack();
            }
        } else {
            bReturned = super.onKeyDown(keyCode, event);
        }
        return bReturned;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bNeedStatAnalytics) {
            StatUtil.onStart(this, mStatModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bNeedStatAnalytics) {
            StatUtil.onResume(this, mStatModel);
        }
    }

    @Override
    protected void onPause() {
        // The pause report is sent before super.onPause, while the start and resume reports are
        // sent after super.
        if (bNeedStatAnalytics) {
            StatUtil.onPause(this, mStatModel);
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private UMSocialService mController;

    public UMSocialService getController() {
        return mController;
    }

    public void setController(UMSocialService controller) {
        this.mController = controller;
    }

    @Override
    protected void onDestroy() {
        // Deregisters the screen, then cancels every registered task so none outlives the
        // activity.
        BaseApplication.getInstance().getAliveActivities().remove(this);

        for (SenderTask senderTask : senderTasks) {
            if (null != senderTask)
                senderTask.cancel();
        }

        // ImageLoader is a shared singleton, so this memory cache is also emptied for every other
        // screen. System.gc() below is only a request to the runtime.
        imageLoader.clearMemoryCache();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void finishActivity() {
        finish();
        // The exit animation is set right after finish so it replaces the default transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void removeTopFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void removeAllTopFragment() {
        // The count is read once. Each pop removes one entry, so the loop empties the stack as it
        // stood when the call began.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void removeAllChildView() {
        if (mBaseView != null) {
            mBaseView.removeAllChild();
        }
    }

    @Override
    public int getChildViewCount() {
        return (mBaseView != null ? mBaseView.getChildCount() : 0);
    }

    @Override
    public void jumpActivity(Intent intent) {
        // A negative request code makes startActivityForResult behave like startActivity, so
        // onActivityResult is not called.
        jumpActivityForResult(intent, -1);
    }

    @Override
    public void jumpActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void jumpActivity(Class<?> className) {
        jumpActivityForResult(className, -1);
    }

    @Override
    public void jumpActivityForResult(Class<?> className, int requestCode) {
        // Builds an explicit intent with the application context.
        Intent intent = new Intent(getApplicationContext(), className);
        jumpActivityForResult(intent, requestCode);
    }

    @Override
    public void cleanCacheBean(String cacheBeanName, String tag) {
    }

    @Override
    public void showExcutePopbox(String message, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        // Defaults: empty title, left and right buttons labelled 取消 (cancel) and 确定 (confirm), and
        // a cancelable box.
        showExcutePopbox("", message, "取消", "确定", leftBtnListener, rightBtnListener, true);
    }

    @Override
    public void showExcutePopbox(String title, String message, String leftTxt, String rightTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        showExcutePopbox(title, message, leftTxt, rightTxt, leftBtnListener, rightBtnListener, true);
    }

    @Override
    public void showExcutePopbox(String title, String message, String leftTxt, String rightTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, boolean isCancleable) {
        AlertDialogUtil.getInstance(this).showAlert(title, message, leftTxt, rightTxt, leftBtnListener, rightBtnListener, isCancleable);
    }

    @Override
    public void showExcutePopbox(String title, String message, int gravity, String leftTxt, String rightTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, boolean isCancleable) {
        // This overload never shows a close button.
        showExcutePopbox(title, message, gravity, leftTxt, rightTxt, leftBtnListener, rightBtnListener, false, isCancleable);
    }

    @Override
    public void showExcutePopbox(String title, String message, int gravity, String leftTxt, String rightTxt, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener, boolean showCloseBtn, boolean isCancleable) {
        AlertDialogUtil.getInstance(this).showAlert(title, message, gravity, leftTxt, rightTxt, leftBtnListener, rightBtnListener, showCloseBtn, isCancleable);
    }

    @Override
    public void showProgress(String progressName, String loadStr, boolean isCancleable, DialogInterface.OnCancelListener onCancelListener) {
        // A name already in the map makes the call do nothing, so repeated calls with one name
        // never stack dialogs. All dialogs share one fragment tag, so only the map tells them
        // apart.
        if (!mProgressMap.containsKey(progressName)) {
            LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
            loadingDialogFragment.setLoadingString(loadStr);
            loadingDialogFragment.setCancelable(isCancleable);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(loadingDialogFragment, "loadingDialogFragment");
            // Allowing state loss lets the dialog be committed even after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();
            mProgressMap.put(progressName, loadingDialogFragment);
        }
    }

    @Override
    public void showProgress(String loadStr, boolean isCancleable, DialogInterface.OnCancelListener onCancelListener) {
        // Uses the name "", so every nameless call shares one dialog. dismissProgress("") or
        // dismissProgress() closes it.
        showProgress("", loadStr, isCancleable, onCancelListener);
    }

    @Override
    public void showProgress(String loadStr) {
        // Cancelable, with no cancel listener.
        showProgress("", loadStr, true, null);
    }

    @Override
    public void showToast(int resId) {
        showToast(getResources().getString(resId), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void showToast(String message) {
        showToast(message, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void showToast(String message, int gravity) {
        //得到Toast实例
        final Toast toast = Toast.makeText(this, message, 1000);
        //创建显示消息的TextView
        TextView msgText = new TextView(this);
        // 16 dp of vertical padding and 30 dp of horizontal padding, converted to pixels with the
        // display metrics.
        int padding = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 16f);
        int paddingLeft = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 30f);
        msgText.setPadding(paddingLeft, padding, paddingLeft, padding);
        msgText.setText(message);
        msgText.setTextColor(Color.parseColor("#ffffff"));
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            msgText.setBackground(getResources().getDrawable(R.drawable.shape_toast_bg));
        } else {
            msgText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_toast_bg));
        }
        msgText.setGravity(gravity);

        //将msgText添加到toast中
        toast.setView(msgText);
        //设置显示位置
        toast.setGravity(gravity, 0, 0);
        //显示toast
        toast.show();
        // The toast is cancelled 1000 ms after it is shown. new Handler() binds to the calling
        // thread's Looper, so this method must run on a thread that has one, such as the main
        // thread.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                toast.cancel();
            }

        },1000);
    }

    @Override
    public void dismissProgress() {
        // Entries are removed through the iterator because removing from the map inside this loop
        // would throw ConcurrentModificationException. Entries holding null stay in the map.
        Iterator<String> iterator = mProgressMap.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            LoadingDialogFragment dialog = mProgressMap.get(key);
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
                iterator.remove();
            }
        }
    }

    @Override
    public void dismissProgress(String progressName) {
        // Only a non-null dialog is dismissed and then dropped from the map.
        if(mProgressMap.containsKey(progressName)) {
            LoadingDialogFragment progressDialog = mProgressMap.get(progressName);
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                mProgressMap.remove(progressName);
            }
        }
    }

    /**
     * Must return a non-empty String; onCreate throws otherwise.
     */
    public abstract Object initAnalyticsScreenName();

    @Override
    public void addSenderTask(SenderTask senderTask) {
        senderTasks.add(senderTask);
    }

    public void quitApp() {
        //umeng
        MobclickAgent.onKillProcess(this);
        ActivityManager am = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> aps = am
                .getRunningAppProcesses();
        // Every running process whose name starts with this package name is killed, including
        // sub-processes named with a ":" suffix and this app's own process.
        for (ActivityManager.RunningAppProcessInfo rap : aps) {
            String pkgName = this.getPackageName();
            if (rap.processName.startsWith(pkgName)) {
                android.os.Process.killProcess(rap.pid);
            }
        }
    }
}
