// Stand-in for the QQ open SDK error (com.tencent.tauth.UiError), not served.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
