package com.qualeno.lib.enumclass;

/**
 * Each constant carries a display string that starts with a numeric code; BusinessHandler shows it
 * in toasts and logs.
 */
public enum SenderStatus {
	/** response code 如下所示 **/
	CANCLE("-100 服务被取消"), //服务被取消
	CACHE_NODIFF_WITH_SERVER("200 缓存数据与服务器数据无差异"), //缓存数据与服务器数据无差异
	GET_CACHE_SUCCESS("200 获取缓存数据成功"),	//获取缓存数据成功
	SUCCESS("200 服务成功"), //服务成功
	
	/** 302  URL redirection 重定向 **/
	SC_MOVED_TEMPORARILY("302  URL redirection重定向"),
	
	/** self defined  正在进行 **/
	ONGOING("100 服务正在进行"),
	
	/** parser error **/
	PARSE_ERROR("-97 返回数据解析错误"),
    /** others  **/
	BAD_REQUEST("400 错误请求"),
    UNAUTHORIZED("401 认证失败"),
    NOT_FOUND("404 未找到"),
    REQUEST_TIMEOUT("408 请求超时"),
    INTERNAL_SERVER_ERROR("500服务器内部错误"),
    
    NO_NETWORK("-99 无网络"), //无网络

    OTHER_HTTPERROR("-98 其他HTTP错误"); //其他HTTP错误

    private String message;
    
    SenderStatus(String message){
    	// Messages are set through a public setter, so any caller can change the text for every
    	// user of that constant.
    	this.setMessage(message);
    }

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
