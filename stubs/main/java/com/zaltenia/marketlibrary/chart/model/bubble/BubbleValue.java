// Stand-in for the bubble chart library (com.zaltenia.marketlibrary.chart.model.bubble), which no registry
// serves: one bubble (x, y, size z) with the stock it stands for; setTarget moves it to new values at once
// (the stand-in does not animate).
package com.zaltenia.marketlibrary.chart.model.bubble;

/**
 * The no-argument constructor leaves the numbers at zero, the shape at CIRCLE and the strings and
 * label null. setLabel stores a new char array of the string, so getLabelAsChars is null only
 * before any label is set or after a null one.
 */
public class BubbleValue {

    private float volumeRatio;
    private float x;
    private float y;
    private float z;
    private BubbleShape shape = BubbleShape.CIRCLE;
    private boolean showLableName;
    private String prodName;
    private String code;
    private String relatedPlateName;
    private long relatedPlateId;
    private double lastPx;
    private char[] label;
    private int color;
    private int unLightColor;

    public BubbleValue() {
    }

    public BubbleValue(float volumeRatio, float x, float y, float z) {
        set(volumeRatio, x, y, z);
    }

    private void set(float volumeRatio, float x, float y, float z) {
        this.volumeRatio = volumeRatio;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setTarget(float volumeRatio, float x, float y, float z) {
        set(volumeRatio, x, y, z);
    }

    public float getVolumeRatio() {
        return volumeRatio;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setShape(BubbleShape shape) {
        this.shape = shape;
    }

    public void setShowLableName(boolean showLableName) {
        this.showLableName = showLableName;
    }

    public boolean isShowLableName() {
        return showLableName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRelatedPlateName(String relatedPlateName) {
        this.relatedPlateName = relatedPlateName;
    }

    public void setRelatedPlateId(long relatedPlateId) {
        this.relatedPlateId = relatedPlateId;
    }

    public double getLastPx() {
        return lastPx;
    }

    public void setLastPx(double lastPx) {
        this.lastPx = lastPx;
    }

    public char[] getLabelAsChars() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? null : label.toCharArray();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getUnLightColor() {
        return unLightColor;
    }

    public void setUnLightColor(int unLightColor) {
        this.unLightColor = unLightColor;
    }
}
