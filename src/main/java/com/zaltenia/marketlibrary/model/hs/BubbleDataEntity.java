/*
 * Mutable bean for one point of a bubble chart: a code and product name, three price-related
 * doubles, a related plate id and name, and a volume-ratio double. Each getter returns its field
 * as stored, and each setter overwrites it without checks.
 */
package com.zaltenia.marketlibrary.model.hs;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * 描述：大盘气泡图
 *
 */

public class BubbleDataEntity extends BaseEntity {
    /**
     * String fields stay null until set, and the getters pass null through rather than
     * substituting an empty string.
     */
    private String code;
    private double lastPx;
    private double pcp;
    private double pcr;
    private String prodName;
    /**
     * The id and the name are set separately, so nothing keeps them consistent with each other.
     */
    private long relatedPlateId;
    private String relatedPlateName;
    private double traddVolumeRatio;

    public String getCode() {
        return code;
    }

    public double getLastPx() {
        return lastPx;
    }

    public double getPcp() {
        return pcp;
    }

    public double getPcr() {
        return pcr;
    }

    public String getProdName() {
        return prodName;
    }

    public long getRelatedPlateId() {
        return relatedPlateId;
    }

    public String getRelatedPlateName() {
        return relatedPlateName;
    }

    public double getTraddVolumeRatio() {
        return traddVolumeRatio;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public void setPcp(double pcp) {
        this.pcp = pcp;
    }

    public void setPcr(double pcr) {
        this.pcr = pcr;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setRelatedPlateId(long relatedPlateId) {
        this.relatedPlateId = relatedPlateId;
    }

    public void setRelatedPlateName(String relatedPlateName) {
        this.relatedPlateName = relatedPlateName;
    }

    public void setTraddVolumeRatio(double traddVolumeRatio) {
        this.traddVolumeRatio = traddVolumeRatio;
    }
}
