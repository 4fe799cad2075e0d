/*
 * Generic websocket command envelope holding a command name and a typed payload. getConfVerChannel
 * builds the ENTER_CHANNEL request that joins one fixed broadcast channel by name.
 */
package com.qualeno.meepo.bean.ws;

public class WsCommand<T> {
    //这次请求的命令类型
    //ENTER_CHANNEL通道订阅
    public String command;
    //命令对应的数据内容
    public T data;

    /**
     * Uses raw types, so the payload is untyped; here it is a WsCommandChannelName.
     */
    public static WsCommand getConfVerChannel() {
        WsCommand command = new WsCommand();
        command.command = "ENTER_CHANNEL";
        WsCommandChannelName channelName = new WsCommandChannelName();
        channelName.chann_name = "baoer-broadcast";
        command.data = channelName;
        return command;
    }

    //所有加入频道，都是 chann_name
    public static class WsCommandChannelName {
        public String chann_name;
    }
}
