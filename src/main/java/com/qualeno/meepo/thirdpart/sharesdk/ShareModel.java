/*
 * Plain holder of per-platform share text, the link and image URLs, and a source tag, all read by
 * SharePopupWindow when sharing. The wechat fields feed the WeChat, QQ and email targets, the
 * weibo fields feed Weibo, and fromIn decides how WeChat Moments builds its title.
 */
package com.qualeno.meepo.thirdpart.sharesdk;

public class ShareModel {

	/**
	 * Values compared against fromIn; any other value leaves the WeChat Moments title unset.
	 */
	public static final String EVENT_DETAIL = "EVENT_DETAIL";
	public static final String STRATEGY_DETAIL = "STRATEGY_DETAIL";

	
	public String getWechat_title() {
		return wechat_title;
	}
	public void setWechat_title(String wechat_title) {
		this.wechat_title = wechat_title;
	}
	public String getWeibo_title() {
		return weibo_title;
	}

	public void setWeibo_title(String weibo_title) {
		this.weibo_title = weibo_title;
	}

	public String getWechat_text() {
		return wechat_text;
	}

	public void setWechat_text(String wechat_text) {
		this.wechat_text = wechat_text;
	}

	public String getWeibo_text() {
		return weibo_text;
	}

	public void setWeibo_text(String weibo_text) {
		this.weibo_text = weibo_text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}



	public String getFromIn() {
		return fromIn;
	}

	public void setFromIn(String fromIn) {
		this.fromIn = fromIn;
	}

	private String wechat_title;

	private String weibo_title;

	private String wechat_text;

	private String weibo_text;

	private String url;

	private String imageUrl;

	/**
	 * Starts non-null so the equals checks on fromIn in SharePopupWindow have a receiver unless
	 * setFromIn(null) is called.
	 */
	private String fromIn = "";

	
}
