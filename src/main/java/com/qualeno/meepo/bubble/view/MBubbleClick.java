/*
 * Click listener that opens either a stock page or a theme page through Router, chosen by the type
 * given at construction.
 */
package com.qualeno.meepo.bubble.view;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.robin.Router;

public class MBubbleClick implements View.OnClickListener {
    public static final int TYPE_STOCK = 1;
    public static final int TYPE_THEME = 2;

    private int type; //跳转的类型
    private String code; //股票代码或题材id
    private Object[] args; //参数

    /**
     * For TYPE_STOCK, args must hold at least one value, which is used as the last path segment;
     * TYPE_THEME reads only code.
     */
    public MBubbleClick(int type, String code, Object... args) {
        this.type = type;
        this.code = code;
        this.args = args;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any other type does nothing on click.
        switch (type) {
            case TYPE_STOCK://股票名称
                    Router.open("https://market.example/web/stocks/" + code + "/" + args[0]);
                break;
            case TYPE_THEME: //题材名称
                    Router.open("https://market.example/theme/" + code);
                break;
        }
    }
}
