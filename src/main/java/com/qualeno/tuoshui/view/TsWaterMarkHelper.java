/*
 * Adds a user watermark decoration to a RecyclerView when the current user is subscribed to the
 * report subject. loadSubject reads the subject id from key-value config, fetches the subject and
 * hands it to setSubject. setSubject stores the subject and rebuilds the decoration. It can also
 * be called directly with a subject already at hand.
 */
package com.qualeno.tuoshui.view;

import android.annotation.SuppressLint;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.account.AccountBusinessUtil;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.meepo.bean.user.UserInfo;
import com.qualeno.tuoshui.R;
import com.qualeno.tuoshui.business.TsReportMainApi;

/**
 * 订阅水印帮助器
 */

public class TsWaterMarkHelper {
    private SubjectV2 subject = null;
    private RecyclerView.ItemDecoration decoration;
    private RecyclerView recyclerView;

    public TsWaterMarkHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSubject(SubjectV2 subject) {
        this.subject = subject;
        applyDecoration();
    }

    @SuppressLint("CheckResult")
    public void loadSubject() {
        try {
            // Any exception from the config lookup or the request setup is caught below and only
            // printed, and no load happens.
            int subjectId = KVConfig.get("specialsubjectids").optJSONObject("tuo_shui_yan_bao").optInt("subject_id");
            ApiFactory.create(TsReportMainApi.class).getSubject(String.valueOf(subjectId))
                    .compose(RxHelper.applySchedulers())
                    .lift(new WSCNRespFlow<>())
                    .subscribe(this::setSubject, TsWaterMarkHelper::ignoreError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyDecoration() {
        // The previous decoration is removed first, so repeated calls do not stack watermarks.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
        UserInfo user = AccountBusinessUtil.getUserInfo();
        // A watermark is built only for a logged-in user whose subject is subscribed with zero or
        // more remaining days.
        if (user != null && this.subject != null && this.subject.isSubscribed && this.subject.remainingDays >= 0) {
            // The watermark text is a separator followed by the nickname and the user id run
            // together, e.g. nickname abc and id 7 give " · abc7".
            decoration = new TsWaterMarkItemDecoration.Builder(String.format(" · %s%s", user.nickname, user.id), R.mipmap.ts_water_mark)
                    .setTextSize(UIUtil.sp2px(recyclerView.getContext(), 11f))
                    .setColor(Color.parseColor("#E5E5E5"))
                    .build();
        }
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

}
