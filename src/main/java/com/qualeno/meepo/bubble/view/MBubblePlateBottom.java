/*
 * Bottom panel for one plate, showing its name with a coloured change percentage, a horizontal
 * list of related stocks and a follow button. setData fills the panel from a BubblePlates, then
 * loadFollowState asks BusinessPresenter whether the plate is followed; the answer sets the shared
 * following field and the button look. A button click flips following locally and sends the change
 * to BusinessPresenter. Both calls use the plateId set by setData, so setData must run before the
 * button is used.
 */
package com.qualeno.meepo.bubble.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.recycler.clever.ItemClickListener;
import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.meepo.base.business.BusinessPresenter;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bubble.R;
import com.qualeno.meepo.bubble.bean.BubblePlates;
import com.qualeno.robin.Router;

import io.reactivex.subscribers.ResourceSubscriber;

import java.text.DecimalFormat;

public class MBubblePlateBottom extends LinearLayout {

    private TextView plateNameView;
    private RecyclerView recyclerView;
    private MRelatedStocksAdapter adapter;
    private CornersButton followButton;
    //板块Id
    private String plateId;
    /**
     * Mirrors the follow state shown on the button. It starts false and is set by loadFollowState
     * or by each logged-in click.
     */
    private boolean following;

    public MBubblePlateBottom(Context context) {
        this(context, null);
    }

    public MBubblePlateBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MBubblePlateBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bubble_plate_bottom, this);
        setBackgroundColor(-13025715);

        plateNameView = (TextView) findViewById(R.id.tv_plate_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MRelatedStocksAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int itemMargin = UIUtil.dp2px(context, 4);
                // With m = 4 dp, the first item gets m on the left and every other side gets m/2.
                // Neighbours therefore end up m apart, and the list starts m from the edge.
                outRect.left = position == 0 ? itemMargin : itemMargin / 2;
                outRect.right = itemMargin / 2;

            }
        });
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items are cast to Stock; the page opened uses the same stocks URL shape as
                // MBubbleClick.TYPE_STOCK.
                Stock stock = (Stock) adapter.getItem(position);
                    Router.open("https://market.example/web/stocks/" + stock.code + "/" + stock.symbol);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        followButton = (CornersButton) findViewById(R.id.btn_following);
        followButton.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Logged-out users get a toast and no state change.
            if (!AccountAdmin.isLoggedIn()) {
                ToastUtil.show("您还没有登录呢！");
                return;
            }
            // The button shows the new state first, while followPlateSets receives the value held
            // before the click; the field is flipped only afterwards.
            setFollowBtn(!following);
            BusinessPresenter.INSTANCE.followPlateSets(plateId, following);
            following = !following;
        });
        // Shows the not-followed look until loadFollowState reports otherwise.
        setFollowBtn(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 200 dp whatever the parent asks; the width spec is passed
        // through.
        int h = MeasureSpec.makeMeasureSpec(UIUtil.dp2px(getContext(), 200), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, h);
    }

    public void setData(BubblePlates plates) {
        plateId = plates.plate_id;
        Spanny spanny = new Spanny();
        int pcpCoreColor;
        // Zero counts as positive. The chosen colour is used for both the flag view and the
        // percent text.
        if (plates.pcp_core >= 0) {
            pcpCoreColor = -895410;
        } else {
            pcpCoreColor = -14893189;
        }
        findViewById(R.id.view_pcp_flag).setBackgroundColor(pcpCoreColor);

        // Two decimals are always shown, e.g. 1.5 gives 1.50 and -0.256 gives -0.26, and a % is
        // appended after.
        String pcpCore = new DecimalFormat("#0.00").format(plates.pcp_core);
        spanny.append(plates.plate_name)
                .append("\t\t\t")
                .append(pcpCore + "%", new ForegroundColorSpan(pcpCoreColor));
        plateNameView.setText(spanny);
        plateNameView.setOnClickListener(new MBubbleClick(MBubbleClick.TYPE_THEME, plateId));
        // A null or empty stock list leaves the adapter untouched.
        if (plates.stocks != null && plates.stocks.size() > 0) {
            adapter.addData(plates.stocks);
        }
        loadFollowState();
    }

    @SuppressLint("CheckResult")
    public void loadFollowState() {
        // Errors are ignored, leaving the button as it was.
        BusinessPresenter.INSTANCE.isPlateFav(plateId)
                .subscribeWith(new ResourceSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        updateFollowState(result);
                    }

                    public void updateFollowState(Boolean following) {
                        MBubblePlateBottom.this.following = following;
                        setFollowBtn(MBubblePlateBottom.this.following);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setFollowBtn(boolean following) {
        // Followed shows the remove label and icon, and not followed shows the add label and icon,
        // each with its own stroke and text colour.
        if (following) {
            followButton.setStrokeColorInt(-8748135);
            followButton.setTextUnPressColorInt(-8748135);
            followButton.setTextLeftDrawable("删自选", R.mipmap.ic_bubble_unfollow);
        } else {
            followButton.setStrokeColorInt(-895410);
            followButton.setTextUnPressColorInt(-895410);
            followButton.setTextLeftDrawable("加自选", R.mipmap.ic_bubble_follow_add);
        }
    }
}
