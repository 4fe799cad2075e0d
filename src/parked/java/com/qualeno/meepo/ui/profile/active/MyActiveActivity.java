/*
 * Shows the user's activities as a list of channels. Setup titles the toolbar, reads the channel
 * option and attaches an ActiveAdapter with a layout manager and 12 dp dividers. It also hides the
 * empty-state mask and attaches a ChannelPresenter tied to the activity lifecycle. showChannels
 * receives the list through ChannelView and hands it to the adapter. Tapping a row opens its URL
 * in whatever app handles a view intent.
 */
package com.qualeno.meepo.ui.profile.active;

import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.active.ActChanns;
import com.qualeno.meepo.view.ChannelView;
import com.qualeno.meepo.presenter.ChannelPresenter;
import com.qualeno.meepo.presenter.ItemClickListener;
import com.qualeno.meepo.density.LayoutManagerFactory;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.helper.AppOptionStore;
import com.qualeno.meepo.ui.BaseActivity;

import java.util.List;

public class MyActiveActivity extends BaseActivity implements ChannelView, ItemClickListener {

    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.recyclerview) ObservableRecyclerView recyclerView;
    @Bind(R.id.img_mask) ImageView mask_image;

    private ActiveAdapter adapter;

    private ChannelPresenter channelPresenter;
    private String channel;

    @Override public int getLayoutId() {
        return R.layout.activity_my_active;
    }

    @Override protected void readStatFromIntent() {
        super.readStatFromIntent();
        toolbar.setTitle("我的活动");
        setupToolbar(toolbar);

        channel = AppOptionStore.getInstance().getChannelOption(this).getChannel();

        adapter = new ActiveAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(LayoutManagerFactory.create(this));
        mask_image.setVisibility(View.GONE);

        addDivider(recyclerView, ScreenUtils.dpToPx(this, 12));
        // The presenter gets the activity's lifecycle provider and then this activity as its view.
        channelPresenter = new ChannelPresenter(this, lifecycleProvider);
        channelPresenter.attachView(this);
        adapter.setOnItemClickListener(this);
    }

    @Override public void showChannels(List<ActChanns> activeChannels) {
        // A null or empty list shows the mask image; the list, null included, is still passed to
        // the adapter.
        if (activeChannels == null || activeChannels.isEmpty()) {
            mask_image.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setData(activeChannels);
        }
    }

    /**
     * The item's url goes to Uri.parse unchanged; startActivity throws if no app can view it.
     */
    @Override public void onItemClick(View view, int position) {
        final ActChanns item = adapter.getItem(position);
        Uri uri = Uri.parse(item.url);
        Intent it = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(it);
    }

    /**
     * Long presses are ignored.
     */
    @Override public void onItemLongClick(View view, int position) {
        return;
    }
}
