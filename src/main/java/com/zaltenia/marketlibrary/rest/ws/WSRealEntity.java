/*
 * Carries one subscribe or unsubscribe request. WebSocketService.send serializes it to JSON and
 * keys its subscription record by prod_codes.
 */
package com.zaltenia.marketlibrary.rest.ws;

import com.zaltenia.marketlibrary.model.BaseEntity;

public class WSRealEntity extends BaseEntity {
    public static final String COMMAND_SUBSCRIBE = "subscribe";
    public static final String COMMAND_UNSUBSCRIBE = "unsubscribe";
    /**
     * subscribe    订阅接口
     * unsubscribe  取消订阅接口
     */
    public String command;
    public String prod_codes;

    public WSRealEntity(String command, String prod_code) {
        this.command = command;
        this.prod_codes = prod_code;
    }
}
