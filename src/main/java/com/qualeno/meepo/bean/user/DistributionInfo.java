/*
 * Data holder for a user's distribution account: code, level, last-quarter total, discount and
 * commission ratios, balances, timestamps, the amount needed for the next level, the withdrawal
 * account id and upgrade progress. All money and ratio values are floats. toString renders every
 * field for logging.
 */
package com.qualeno.meepo.bean.user;

public class DistributionInfo {
    public String id;
    public String userId;
    public String code;
    public int level;
    //上季度成交额
    public float totalAmount;
    public float discountRatio;
    public float commissionRatio;
    //用户总余额（金额包括现金提成/讲师提成）
    public float totalBalance;
    //取现前余额
    public float balance;
    public long createdAt;
    public long updatedAt;
    //下一等级需额
    public float nextLevelAmount;
    //提现帐户ID
    public String aliUserId;
    //升级进度
    public float upgradeProgress;

    /**
     * Fields are printed in a different order from their declarations, and createdAt appears under
     * the label created_at. Match on those labels when reading log output.
     */
    @Override
    public String toString() {
        return "DistributionInfo{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", code='" + code + '\'' +
                ", level=" + level +
                ", discountRatio=" + discountRatio +
                ", commissionRatio=" + commissionRatio +
                ", totalAmount=" + totalAmount +
                ", totalBalance=" + totalBalance +
                ", balance=" + balance +
                ", created_at=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", nextLevelAmount=" + nextLevelAmount +
                ", aliUserId='" + aliUserId + '\'' +
                ", upgradeProgress=" + upgradeProgress +
                '}';
    }
}
