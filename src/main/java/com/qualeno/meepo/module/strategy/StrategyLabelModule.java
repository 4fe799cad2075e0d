/*
 * Describes a strategy label by id, name and type, all starting as empty strings, and offers a
 * static factory that builds the built-in labels.
 */
package com.qualeno.meepo.module.strategy;

import android.content.Context;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.R;

import java.util.ArrayList;
import java.util.List;

public class StrategyLabelModule extends BusinessBean {

    private String label_id = "";
    private String label_name = "";
    private String label_type = "";

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLabel_type() {
        return label_type;
    }

    public void setLabel_type(String label_type) {
        this.label_type = label_type;
    }

    /**
     * Builds a new list on each call, in a fixed order: a strong-push label with id "2" and a name
     * written inline, then long-, middle- and short-term labels whose names come from string
     * resources and so follow the context's locale. Every label gets type "fixed". The context
     * must be non-null; otherwise getString throws after the first label has been built, and
     * nothing is returned. No other code holds the returned list, so callers may change it freely.
     */
    public static List<StrategyLabelModule> getFixedStrategyLabel(Context context) {
        List<StrategyLabelModule> labelModules = new ArrayList<StrategyLabelModule>();
        StrategyLabelModule strong_push = new StrategyLabelModule();
        strong_push.setLabel_type("fixed");
        strong_push.setLabel_name("强推个股");
        strong_push.setLabel_id("2");
        labelModules.add(strong_push);

        StrategyLabelModule long_term = new StrategyLabelModule();
        long_term.setLabel_type("fixed");
        long_term.setLabel_name(context.getString(R.string.long_term));
        long_term.setLabel_id("longTerm");
        labelModules.add(long_term);
        StrategyLabelModule middle_term = new StrategyLabelModule();
        middle_term.setLabel_type("fixed");
        middle_term.setLabel_name(context.getString(R.string.middle_term));
        middle_term.setLabel_id("middleTerm");
        labelModules.add(middle_term);
        StrategyLabelModule short_term = new StrategyLabelModule();
        short_term.setLabel_type("fixed");
        short_term.setLabel_name(context.getString(R.string.short_term));
        short_term.setLabel_id("shortTerm");
        labelModules.add(short_term);
        return labelModules;
    }
}
