/*
 * Third-party sign-in body built either from an open id and a token or from a single code, on top
 * of the BaseSign fields.
 */
package com.qualeno.meepo.bean.user;

public class ThirdSignIn extends BaseSign {
    public String open_id;
    public String token;
    public String code;

    public static ThirdSignIn getBody(String open_id, String token) {
        ThirdSignIn thirdSignIn = new ThirdSignIn();
        thirdSignIn.open_id = open_id;
        thirdSignIn.token = token;
        return thirdSignIn;
    }

    /**
     * Code-only form; open_id and token are left null.
     */
    public ThirdSignIn(String code) {
        this.code = code;
    }

    /**
     * getBody depends on this no-argument constructor, because declaring the code constructor
     * removes Java's implicit default one.
     */
    public ThirdSignIn() {
    }
}
