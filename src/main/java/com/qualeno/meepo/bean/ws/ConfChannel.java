package com.qualeno.meepo.bean.ws;

import java.util.List;

//真实的业务数据
public class ConfChannel {
    //业务消息内容
    public String content;
    //对应的频道数据，通道number
    public List<String> channels;
}
