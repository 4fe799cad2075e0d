/*
 * Loads either a research report or a stock announcement detail, wraps its fields in a small HTML
 * page and hands the page to the view; it can also load the latest dry message for an id. Each
 * fetch builds an Rx Flowable from a client created in the constructor, then applies schedulers
 * and unwraps the response. A WSCNSubscriber bound to the view delivers the result. Subscriptions
 * are registered with Disposables under this presenter. Both kinds of result reach the view
 * through the single generic showData method.
 */
package com.qualeno.meepo.market.business;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IView;
import com.qualeno.business.net.WSCNRespFlow;
import com.qualeno.business.net.WSCNSubscriber;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.meepo.fiance.api.flash.Flash;
import com.qualeno.meepo.fiance.api.flash.MarketFlashApi;
import com.qualeno.meepo.market.bean.MarketAnnouncementData;
import com.qualeno.meepo.market.bean.MarketDryMessage;
import com.qualeno.meepo.market.business.api.MarketFlashWowsApi;
import com.qualeno.meepo.market.business.api.MarketStockApi;
import com.qualeno.meepo.market.util.WowsSingleLifter;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class AnnouncementPresenter extends AbsPresenters<AnnouncementPresenter.IAnnouncementView> {

    /**
     * Clients are built once, in the constructor: flashApi serves fetchAnnouncement and stockApi
     * serves fetchDryMessage.
     */
    private MarketStockApi stockApi;
    private MarketFlashWowsApi flashWowsApi;
    private MarketFlashApi flashApi;

    public AnnouncementPresenter(IAnnouncementView view) {
        super(view);
        stockApi = ApiFactory.create(MarketStockApi.class);
        flashWowsApi = MarketFlashWowsApi.create();
        flashApi = Flash.createService(MarketFlashApi.class);
    }

    /**
     * type picks the endpoint. TYPE_REPORT requests the research-report detail by data.id; any
     * other value requests the stock-announcement detail by data.id and data.type. data must be
     * non-null, because its fields are read before any request is made.
     */
    public void fetchAnnouncement(
            @IntRange(from = MarketAnnouncementData.AnnoType.TYPE_REPORT, to = MarketAnnouncementData.AnnoType.TYPE_ANNOUNCEMENT)
            final int type, MarketAnnouncementData data) {
        // Because the Flowable is raw, subscribeWith returns an erased type, so its result must be
        // cast to Disposable below.
        Flowable flowable = type == MarketAnnouncementData.AnnoType.TYPE_REPORT
                ? flashApi.getResearchReportDetail(data.id)
                : flashApi.getStockAnnouncementDetail(data.id, data.type);

        // Schedulers are applied first. WSCNRespFlow then unwraps the response, and
        // WowsSingleLifter lifts it toward MarketAnnouncementData, the type the subscriber
        // expects.
        final Disposable disposable = (Disposable) flowable
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .lift(new WowsSingleLifter<>(MarketAnnouncementData.class))
                .subscribeWith(new WSCNSubscriber<MarketAnnouncementData>(getView()) {
                    @Override
                    public void onNext(MarketAnnouncementData marketAnnouncementData) {
                        handleAnnouncement(marketAnnouncementData);
                    }

                    // Builds a page with these parts: a viewport meta tag that fixes the scale at
                    // 1.0 and disables zoom, a link to report.css resolved against the page's
                    // base, the title as a heading, a line with the date as yyyy-MM-dd, a tab and
                    // the organisation name (or nothing when that name is empty), and the content
                    // in a paragraph. Values are appended without escaping, so any markup in title
                    // or content stays markup.
                    void handleAnnouncement(MarketAnnouncementData announcementData) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("<html>");
                        builder.append("<head>");
                        builder.append("<meta name=\"viewport\"\n" +
                                "          content=\"width=device-width, " +
                                "initial-scale=1.0, minimum-scale=1.0,user-scalable=no," +
                                "maximum-scale=1.0\">");
                        builder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"report.css\">");
                        builder.append("</head>");
                        builder.append("<body>");
                        builder.append("<h2>");
                        builder.append(announcementData.title);
                        builder.append("</h2>");
                        builder.append("<div class='txt-time'>");
                        builder.append(DateUtil.format(announcementData.pub_date, "yyyy-MM-dd"));
                        builder.append("\t");
                        builder.append(TextUtils.isEmpty(announcementData.org_name_disc) ? "" :
                                announcementData.org_name_disc);
                        builder.append("</div>");
                        builder.append("<p>");
                        builder.append(announcementData.content);
                        builder.append("</p>");
                        builder.append("</body>");
                        builder.append("</html>");

                        // content 字段改为承载完整的 HTML 页面，用于显示报告详情
                        announcementData.content = builder.toString();
                        // The view may have detached before the response arrives, so it is checked
                        // before delivery.
                        if (AnnouncementPresenter.this.getView() != null) {
                            AnnouncementPresenter.this.getView().showData(announcementData);
                        }
                    }
                });

        // Stored in the shared Disposables registry under this presenter, like the other requests
        // in this class.
        Disposables.INSTANCE.add(this, disposable);
    }

    /**
     * Fetches the latest dry message for id and passes it to showData unchanged. There is no extra
     * lift step here, so the unwrapped response goes straight to the subscriber as a
     * MarketDryMessage.
     */
    public void fetchDryMessage(int id) {
        final Disposable disposable = stockApi.getLatestDryMessages(id)
                .compose(RxHelper.applySchedulers())
                .lift(new WSCNRespFlow<>())
                .subscribeWith(new WSCNSubscriber<MarketDryMessage>(getView()) {
                    @Override
                    public void onNext(MarketDryMessage marketDryMessage) {
                        handleDryMessage(marketDryMessage);
                    }

                    void handleDryMessage(MarketDryMessage message) {
                        if (AnnouncementPresenter.this.getView() != null) {
                            AnnouncementPresenter.this.getView().showData(message);
                        }
                    }
                });
        Disposables.INSTANCE.add(this, disposable);
    }

    /**
     * Generic in T because showData receives both MarketAnnouncementData and MarketDryMessage. The
     * presenter uses the raw type, so nothing checks which of the two arrives.
     */
    public interface IAnnouncementView<T> extends IView {
        void showData(T data);
    }

}
