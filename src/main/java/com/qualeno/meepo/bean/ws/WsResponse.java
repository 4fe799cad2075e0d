package com.qualeno.meepo.bean.ws;

//服务器响应的数据结构
public class WsResponse<T> {
    //返回数据的类型
    public String type;
    //类型对应的分页cursor游标，后续分页需要用到
    public String next_cursor;
    //在响应数据的情况下，对应的业务数据内容
    public T data;
}
