/*
 * Carries a page name and a bid as public fields, with constructors that fill the page name from a
 * plain string or from an enum constant's name.
 */
package com.qualeno.meepo.module.other;

import com.qualeno.lib.module.BusinessBean;
import com.qualeno.meepo.enumclass.AnalysisEnum;

public class StatModel extends BusinessBean {

    private static final long serialVersionUID = 1L;

    public String pageName;
    public String bid;

    public StatModel() {

    }

    /**
     * A null enum leaves pageName null; otherwise name() supplies the constant's declared name.
     */
    public StatModel(AnalysisEnum analysisEnum) {
        if (analysisEnum != null) {
            pageName = analysisEnum.name();
        }
    }

    public StatModel(String pageName) {
        this.pageName = pageName;
    }
}
