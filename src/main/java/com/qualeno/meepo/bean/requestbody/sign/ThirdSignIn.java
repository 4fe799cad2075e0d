/*
 * Third-party sign-in body: getBody fills OpenId and Token, while the one-argument constructor
 * fills only the lowercase code field.
 */
package com.qualeno.meepo.bean.requestbody.sign;

public class ThirdSignIn extends BaseSign {

    public String OpenId;
    public String Token;

    public static ThirdSignIn getBody(String openId, String token) {
        ThirdSignIn body = new ThirdSignIn();
        body.OpenId = openId;
        body.Token = token;
        return body;
    }

    public String code;

    /**
     * getBody uses this constructor, so bodies it builds leave code null.
     */
    public ThirdSignIn() {
    }

    public ThirdSignIn(String code){
        this.code = code;
    }
}
