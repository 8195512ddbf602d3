/*
 * Holds a user's remaining power count plus VIP and reward-ad settings, read from JSON through the
 * Gson names below. The nested RewardAdConverter is a greenDAO PropertyConverter, so a RewardAd
 * can be kept as one JSON string column and read back through JsonUtils. isValid is true only
 * while power_left is above zero. RewardAd.rewardAdValid is true only when open_status is exactly
 * 1. The full constructor assigns every instance field.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.library.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.Serializable;

public class PowerLeft implements Serializable {

    private String star_autokid;
    /**
     * Fixed serialVersionUID; changing it makes instances serialized with the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 4340825675714502560L;
    public int user_id;
    public int power_left;
    public boolean is_first;
    private boolean is_vip;
    // 今日会员下次刷新体力值
    @SerializedName("vip_base_power")
    public int vipPowerLimit;
    // 每次看广告可领取的体力值
    @SerializedName("power_per_reward")
    public int onceRewardPowerCount;
    // 每天刷新体力值会重置为该值
    @SerializedName("normal_base_power")
    public int normalBasePower;

    /**
     * The JSON key reward_ad maps here to a nested object, which RewardAdConverter can turn into a
     * JSON string for a database column.
     */
    @SerializedName("reward_ad")
    private RewardAd rewardAd;

    public boolean getIs_first() {
        return is_first;
    }

    /**
     * Returns the same is_vip value as isVIP below.
     */
    public boolean getIs_vip() {
        return is_vip;
    }

    public int getNormalBasePower() {
        return normalBasePower;
    }

    public int getOnceRewardPowerCount() {
        return onceRewardPowerCount;
    }

    public int getPower_left() {
        return power_left;
    }

    public RewardAd getRewardAd() {
        return rewardAd;
    }

    public String getStar_autokid() {
        return star_autokid;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getVipPowerLimit() {
        return vipPowerLimit;
    }

    public boolean isVIP() {
        return is_vip;
    }

    /**
     * Zero or a negative count, for example power_left = 0, gives false.
     */
    public boolean isValid() {
        return power_left > 0;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setNormalBasePower(int normalBasePower) {
        this.normalBasePower = normalBasePower;
    }

    public void setOnceRewardPowerCount(int onceRewardPowerCount) {
        this.onceRewardPowerCount = onceRewardPowerCount;
    }

    public void setPower_left(int power_left) {
        this.power_left = power_left;
    }

    public void setRewardAd(RewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    public void setStar_autokid(String star_autokid) {
        this.star_autokid = star_autokid;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVipPowerLimit(int vipPowerLimit) {
        this.vipPowerLimit = vipPowerLimit;
    }

    /**
     * Static nested class, so it can be created without an enclosing PowerLeft instance.
     */
    public static class RewardAd implements Serializable {
        // 激励广告是否开启 1为开启，0为关闭
        public int open_status;
        public String type;
        public String text;
        public String ad_type;
        public String reward_video_channel;

        /**
         * Any other value, including 0 or an unexpected 2, reads as closed.
         */
        public boolean rewardAdValid() {
            return open_status == 1;
        }
    }

    /**
     * 广告配置序列化转换器
     */
    public static class RewardAdConverter implements PropertyConverter<RewardAd, String> {

        @Override
        public String convertToDatabaseValue(RewardAd rewardAd) {
            return JsonUtils.toJson(rewardAd);
        }

        @Override
        public RewardAd convertToEntityProperty(String databaseValue) {
            return JsonUtils.fromJson(databaseValue, RewardAd.class);
        }
    }

    /**
     * The no-arg constructor leaves numbers at zero, booleans false and references null, as the
     * language defaults give.
     */
    public PowerLeft() {
    }

    /**
     * Takes all nine values. The private fields star_autokid, is_vip and rewardAd can otherwise be
     * set only through their setters.
     */
    public PowerLeft(String star_autokid, int user_id, int power_left, boolean is_first, boolean is_vip, int vipPowerLimit, int onceRewardPowerCount, int normalBasePower, RewardAd rewardAd) {
        this.star_autokid = star_autokid;
        this.user_id = user_id;
        this.power_left = power_left;
        this.is_first = is_first;
        this.is_vip = is_vip;
        this.vipPowerLimit = vipPowerLimit;
        this.onceRewardPowerCount = onceRewardPowerCount;
        this.normalBasePower = normalBasePower;
        this.rewardAd = rewardAd;
    }
}
