/*
 * Loads the transaction home data for one view. loadHome reads the stored access token, signs the
 * current timestamp with it, calls getHome, and routes either the result or the error back to the
 * attached view. The subscription is registered in Disposables under this presenter. Both
 * callbacks check getView() because the view may be gone by the time the response arrives.
 */
package com.qualeno.meepo.transaction.business;

import com.qualeno.business.AbsPresenters;
import com.qualeno.business.IView;
import com.qualeno.framework.network.ApiFactory;
import com.qualeno.framework.rx.Disposables;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.transaction.TransUrl;
import com.qualeno.meepo.transaction.bean.TransactionMainEntity;
import com.qualeno.meepo.transaction.utils.ThothEncryptUtil;
import com.qualeno.meepo.transaction.utils.TransactionPreference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransactionPresenter extends AbsPresenters<TransactionPresenter.TransactionView> {


    private static final String TAG2 = "T.profile";
    private  TransactionApi api;

    public TransactionPresenter(TransactionView transactionView) {
        super(transactionView);
        // The API proxy is built once per presenter, against the API host.
        api = ApiFactory.create(TransactionApi.class, TransUrl.getApiHost());

    }

    public void loadHome() {
        String token = TransactionPreference.getInstance().getAccessToken();

        // Milliseconds since the epoch. The same string goes into the signed map and into the "_"
        // query parameter, so the sign covers exactly the value that is sent.
        String ts = String.valueOf(new Date().getTime());

        Map<String, String> map = new HashMap<>();
        map.put("_",ts);

        // Only the timestamp is signed; the token is the key appended before the final hash, as
        // signParams shows.
        String sign = ThothEncryptUtil.signParams(map,token);

        Disposables.INSTANCE.add(this, api.getHome(token,ts,sign)
                .compose(RxHelper.applySchedulers())
                .subscribe(profile -> this.onHomeLoaded(profile),
                        throwable -> this.onLoadError(throwable))
        );
    }


    private void onHomeLoaded(TransactionMainEntity result) throws Exception {
        if (getView()!=null){
            getView().showHome(result);
        }
    }

    /**
     * The shown text is a fixed prefix followed by the throwable's message. String concatenation
     * prints a null message as "null".
     */
    private void onLoadError(Throwable throwable) throws Exception {
        if (getView()!=null){
            getView().showError2("数据获取异常"+throwable.getMessage());
        }
    }


    public interface TransactionView extends IView {



        void showHome(TransactionMainEntity profileEntity);

        void showError2(String error);

    }
}
