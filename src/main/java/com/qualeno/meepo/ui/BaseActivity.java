package com.qualeno.meepo.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.navi.NaviLifecycle;
import com.qualeno.library.logger.Logger;
import com.qualeno.library.recyclerhelper.itemdecoration.RecyclerDividerDecoration;
import com.qualeno.library.widget.loadingview.LoadingView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.app.AppActivityTracker;
import com.qualeno.meepo.density.PermissionHelper;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.msg.GestureStatus;
import com.qualeno.meepo.service.polling.PollingService;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.ui.splash.SplashActivity;
import com.qualeno.meepo.ui.subject.SubjectCollectionActivity;
import com.qualeno.meepo.util.AppInitializer;
import com.qualeno.meepo.util.ToolbarHelper;
import com.qualeno.sharelib.core.ShareHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Meepo's activity class
 * This activity provide many convenient functions for all activity in meepo.
 */

public abstract class BaseActivity
        extends RxLifeActivity
        implements LoadingView.LoadingListener {

    private ConnectivityManager connectivityManager;

    /*All activity's status source and use for statistics, it came from intent*/
    protected String statSource;
    public static final String STAT_EXTRA = "STAT";

    public final ActivityLifecycleProvider lifecycleProvider = NaviLifecycle.createActivityLifecycleProvider(this);
    /**
     * content layout of the activity
     *
     * @return layout id
     */
    public abstract int getLayoutId();

    public View contentView;

    /*Provide each activity loading function*/
    public LoadingView loadingView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityTracker.getInstance().addActivity(this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Inflated with a null parent, so layout params on the root view of the layout are not
        // applied from a parent.
        contentView= LayoutInflater.from(this).inflate(getLayoutId(),null);
        setContentView(contentView);
        loadingView = new LoadingView.Builder(this)
                .setStatus(0)
                .setListener(this).build();

        // Runs after setContentView so the bound views exist in the inflated layout.
        ButterKnife.bind(this);
        // These screens draw under a translucent status bar; every other activity keeps its
        // content clear of the system bars and tints the status bar with the primary dark color. A
        // new full-bleed screen must be added to this list.
        // TEMPORARY: the screens of this list that are not in the build yet wait commented out:
        // v2 ui.gallery.GalleryActivity and ui.account.SignActivity (parked) and ui.subject.SubjectDetailActivity, ui.profile.ProfileActivity,
        // ui.market.MarketFullWindowActivity (written nowhere yet).
        // The built SplashActivity and IndexActivity are v3 screens, no BaseActivity: the checks stay and find none.
        if(((Object) this) instanceof SplashActivity
                // ||this instanceof SubjectDetailActivity
                // ||this instanceof GalleryActivity
                // ||this instanceof SignActivity
                // ||this instanceof ProfileActivity
                ||this instanceof SubjectCollectionActivity
                // ||this instanceof MarketFullWindowActivity
                ){

            ScreenUtils.setTranslucentStatusBar(this);

        }else{
            contentView.setFitsSystemWindows(true);
            ScreenUtils.setStatusBarColor(this,R.color.colorPrimaryDark);
        }

        // Reads the stat source before onAfterCreate, so subclasses already see statSource there;
        // onResume passes it on to AppInitializer.
        readStatFromIntent();
        // Hook for subclasses; by now the content view, loading view and bound views are all
        // ready.
        onAfterCreate();
        Logger.log("lifecycle " + System.currentTimeMillis()+ "  " + getClass().getSimpleName() + "onCreate");
    }

    /*
   *
   *
   * the life cycle method call
   *
   * */

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("lifecycle "+System.currentTimeMillis() + "  " + getClass().getSimpleName() +"onStart");

    }

    @Override
    protected void onResume() {
        AVAnalytics.onResume(this);
        AppInitializer.onResume(this,statSource);
        super.onResume();
        //开始检测网路状况
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //开启轮询
        Intent intent = new Intent(this,PollingService.class);
        intent.setAction("com.qualeno.meepo.PollingService");
        // Bound here and unbound in onPause, so the polling service is bound only while this
        // activity is resumed; moving either call alone leaves an unbalanced bind or an unbind of
        // an unknown connection.
        bindService(intent, pollingConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        AVAnalytics.onPause(this);
        AppInitializer.onPause(this,statSource);
        super.onPause();
        //结束检测网络状态
        unregisterReceiver(networkReceiver);
        // Only unregisters; no register call appears in this class, so a subclass that registers
        // in onResume is the one keeping the pair balanced across resume and pause.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        //结束轮询
        unbindService(pollingConnection);
    }

    @Override
    protected void onDestroy() {
        Logger.log(getClass().getSimpleName() + " onDestroy ");
        super.onDestroy();
        if(contentView!=null){
            contentView=null;
        }
        // Released before the field is cleared, since releaseLoading skips the call once
        // loadingView is null.
        releaseLoading();
        loadingView = null;
        ButterKnife.unbind(this);

        // Removes the entry added in onCreate, so the tracker holds only activities that have not
        // been destroyed.
        AppActivityTracker.getInstance().removeActivity(this);
        Logger.log("lifecycle "+System.currentTimeMillis() + "  " + getClass().getSimpleName()+ "onDestroy");
    }

    /**
     * Handle Stat from intent dispatch by other activity.
     */
    protected void readStatFromIntent() {
        Intent intent = getIntent();
        // statSource stays null when the intent carries no STAT extra.
        if (intent != null)
            statSource = intent.getStringExtra(STAT_EXTRA);
    }

    protected void onAfterCreate() {

    }
    /*********************************** Toolbar function start **********************************/

    public void setupToolbar(Toolbar toolbar) {
        setupToolbar(toolbar, true);
    }

    public void setupToolbar(Toolbar toolbar, boolean gotoBack) {
        setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar above; the action bar is null before that.
        getSupportActionBar().setDisplayHomeAsUpEnabled(gotoBack);
        new ToolbarHelper(toolbar).setup();
    }

    /*********************************** Toolbar function end **********************************/

    /*********************************** RecyclerView function start **********************************/


    /**
     * this function add a RecyclerView divider to the target ,the divider's type decide however divider will display
     *
     * @param recyclerView target
     */
    public void addDivider(RecyclerView recyclerView) {
        addDivider(recyclerView, LinearLayoutManager.VERTICAL);
    }

    public void addDivider(RecyclerView recyclerView, int orientation) {
        addDivider(recyclerView, orientation, R.drawable.ic_bg_divider);
    }


    /**
     * this function add a RecyclerView divider to the target ,the divider's type decide however divider will display
     *
     * @param recyclerView target
     * @param drawable     divider's drawable id
     */
    public void addDivider(RecyclerView recyclerView, int orientation, @DrawableRes int drawable) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new RecyclerDividerDecoration.DividerBuilder(this)
                    .setDrawable(drawable)
                    .setOrientation(orientation)
                    .build());
        }
    }

    /*********************************** RecyclerView function end **********************************/

        /*********************************** Permission function start **********************************/


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and only the first permission of the result is looked
        // at; an empty result, as from a cancelled request, is ignored.
        if (requestCode == PermissionHelper.REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.log(permissions[0]);
            } else {
                // A denial where no rationale may be shown means the user chose not to be asked
                // again, so the helper takes over.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionHelper.handlePermissionDenied(this);
                }
            }
        }
    }

    /*********************************** Permission function end **********************************/

    public  void onNetworkChanged(){
    };

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against other actions reaching this receiver; the filter in onResume only
            // asks for connectivity changes.
            if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onNetworkChanged();
            }
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the share library, so shares started from any subclass finish
        // here.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Has empty callbacks; it exists so the service can be bound and unbound, keeping it alive
     * while the activity is resumed.
     */
    public ServiceConnection pollingConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onGestureStatus(GestureStatus aes) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity except on IndexActivity, where false lets the
        // event go on to other handlers.
        if (item.getItemId() == android.R.id.home) {
            if(((Object) this) instanceof IndexActivity){
                return  false;
            }else {
                finish();
            }
            return true;
        }

        // Any other item is reported as handled, so subclasses that need their own items must
        // override this.
        return true;
    }

    private boolean isNetworkConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network counts as not connected.
        return info == null ? false : info.isConnected();
    }

    /*********************************** Loading function start **********************************/

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onRetry() {

    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String msg) {
        if (loadingView != null) {
            loadingView.setLoadingTxt(msg);
            // Status codes used here are 0 for loading, 1 for empty and 2 for error.
            loadingView.setStatus(0);
            loadingView.show();
        }

    }

    public void showError() {
        showError("");
    }

    public void showError(String msg) {

        if (loadingView != null) {
            loadingView.setErrorTxt(msg);
            // Error and empty only change the status and never call show(), so they rely on the
            // view already being shown.
            loadingView.setStatus(2);

        }

    }

    public void showEmpty() {
        showEmpty("");
    }

    public void showEmpty(String msg) {
        if (loadingView != null) {
            loadingView.setEmptyTxt(msg);
            loadingView.setStatus(1);
        }

    }


    public void releaseLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /*********************************** Loading function end **********************************/

}
