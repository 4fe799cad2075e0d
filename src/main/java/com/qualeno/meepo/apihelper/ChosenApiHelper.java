/*
 * Keeps the user's watch list of stocks on the server: adding, listing, checking, reordering and
 * removing entries. Each method reads the stored api key from DbLocation and builds a JSON body or
 * query text. It then passes that, a parser and the caller's BusinessHandler to an inherited
 * prepare method. The add, list, status and delete calls share AddChosenStockParser, while the
 * sort call uses CommResultParser. Entries are always tagged with type a_stock.
 */
package com.qualeno.meepo.apihelper;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.parsers.chosen.AddChosenStockParser;
import com.qualeno.meepo.parsers.common.CommResultParser;
import com.qualeno.meepo.sqllite.DbLocation;

import java.util.HashSet;

import org.apache.http.message.BasicNameValuePair;

public class ChosenApiHelper extends BaseApiHelper {
    public ChosenApiHelper() {
        super();
    }

    public ChosenApiHelper(Builder builder) {
        super(builder);
    }

    /**
     * Adding, listing and deleting all use this one path, so the HTTP method alone tells the
     * server which action is meant.
     */
    private static String URL_ADD_CHOSENSTOCK = "/v2/finance/asset/stars";
    private final static String URL_GET_FAV_CHOSEN = "/v2/finance/asset/stars";
    private final static String URL_DEL_FAV_CHOSEN = "/v2/finance/asset/stars";
    private final static String URL_SORT_CHOSEN = "/v2/finance/asset/stars/order";


    //增加自选股
    public void addChosenStock(BusinessHandler businessHandler,
                               HashSet<String> set_shares_no) {
        // The body takes the form {"stars": [{...}, {...}]}, with one object per symbol.
        StringBuffer json_data = new StringBuffer();
        json_data.append("{\"stars\": [");
        int i = 0;
        // HashSet gives no defined order, so the entries appear in the body in set order, not in
        // the order the caller added them.
        for (String symbol : set_shares_no) {
            // DateUtil.getDate2Unix() is called once per symbol, so each entry gets its own
            // createdAt stamp.
            String entry = "{ \"createdAt\": \"" + DateUtil.getDate2Unix() + "\", \"symbol\": \"" + symbol + "\" ,\"type\":\"a_stock\"}";
            json_data.append(entry);
            i++;
            // The counter puts a comma after every entry but the last. For two symbols, i is 1 and
            // then 2, so only the first entry gets a comma. An empty set yields {"stars": []}.
            if (i < set_shares_no.size()) {
                json_data.append(",");
            }
        }
        json_data.append("]}");
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareJsonPost(businessHandler, new AddChosenStockParser(),
                URL_ADD_CHOSENSTOCK,
                json_data.toString(),
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //获取自选股
    public void getFavChosen(BusinessHandler businessHandler) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        prepareGet(businessHandler, new AddChosenStockParser(),
                URL_GET_FAV_CHOSEN,
                new BasicNameValuePair("type", "a_stock"),
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //删除自选股
    public void delFavChosen(BusinessHandler businessHandler, HashSet<String> choice_set) {
        int i = 0;
        StringBuffer stringBuffer = new StringBuffer();
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // Symbols are joined with underscores in set order. For {A, B} the text may be A_B, and an
        // empty set leaves symbol= with nothing after it.
        for (String symbol : choice_set) {
            i++;
            stringBuffer.append(symbol);
            if (i < choice_set.size()) {
                stringBuffer.append("_");
            }
        }
        // The query is written into the path itself rather than passed as pairs, so symbol and
        // type reach the server through the path text.
        prepareDelete(businessHandler, new AddChosenStockParser(),
                URL_DEL_FAV_CHOSEN + "?symbol=" + stringBuffer.toString()
                        + "&type=a_stock",
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }

    //自选股排序
    public void sortFavChosen(BusinessHandler businessHandler, String json_data) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // The caller must supply the whole order body; it is passed through unchanged in a PUT.
        preparePut(businessHandler, new CommResultParser(),
                URL_SORT_CHOSEN,
                json_data,
                new BasicNameValuePair("Authorization", "token " + api_key));
    }

    //获取股票状态
    public void getFavChosenStatus(BusinessHandler businessHandler, String symbol) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // Same path and type pair as getFavChosen, with a symbol pair added to narrow the reply to
        // one stock.
        prepareGet(businessHandler, new AddChosenStockParser(),
                URL_GET_FAV_CHOSEN,
                new BasicNameValuePair("type", "a_stock"),
                new BasicNameValuePair("symbol", symbol),
                new BasicNameValuePair("Authorization", "token " + api_key));
    }

    //删除单个自选股
    public void delSingleFavChosen(BusinessHandler businessHandler, String symbol) {
        String api_key = DbLocation.getInstance().getKeyValue("apikey");
        // Removes one stock through the same query form as delFavChosen, without any joining.
        prepareDelete(businessHandler, new AddChosenStockParser(),
                URL_DEL_FAV_CHOSEN + "?symbol=" + symbol
                        + "&type=a_stock",
                new BasicNameValuePair("Authorization", "token " + api_key)
        );
    }
}
