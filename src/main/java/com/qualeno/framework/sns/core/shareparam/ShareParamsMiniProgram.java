/*
 * Mini program card data on top of the base title, content and link: a thumbnail, the page path
 * inside the mini program, its type and the user name. Several setters are aliases of others so
 * callers can use either name. WSCNShare reads the values back when it builds the WeChat request.
 */
package com.qualeno.framework.sns.core.shareparam;

/**
 * A WeChat mini program card; the target url is the web page shown where mini programs are not supported.
 */
public class ShareParamsMiniProgram extends BaseShareParam {
    private ShareImage thumb;
    private String miniProgramPath;
    /**
     * Passed as is to WXMiniProgramObject.miniprogramType; 0 unless set.
     */
    private int miniProgramType;
    /**
     * Empty or null means the mini program set in SharePlatformConfigHelper is used.
     */
    private String userName;

    public ShareParamsMiniProgram() {
    }

    public ShareParamsMiniProgram(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    public void setImage(ShareImage image) {
        setThumb(image);
    }

    public void setThumbnail(ShareImage image) {
        setThumb(image);
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String path) {
        miniProgramPath = path;
    }

    public void setPath(String path) {
        setMiniProgramPath(path);
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int type) {
        miniProgramType = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Description and webpage url map onto the base content and target url.
     */
    public void setDescription(String description) {
        setContent(description);
    }

    public void setWebpageUrl(String url) {
        setTargetUrl(url);
    }
}
