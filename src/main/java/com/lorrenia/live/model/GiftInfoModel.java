/*
 * Holds one gift's data: public fields for its id, price, type and resource URLs, plus backpack
 * counters. compareTo orders gifts by remaining_time and gift_id, and compares type first unless
 * both types are at or below the VIP-danmu value. clone gives each copy its own props format. The
 * is* checks classify a gift by its type code. use_limit text decides where a gift may be used,
 * and img_bag yields the zip and resource names that, joined to the gift resource folder, give the
 * local file path.
 */
package com.lorrenia.live.model;

import android.text.TextUtils;

import com.lorrenia.live.module.gift.GiftType;
import com.lorrenia.live.module.gift.download.GiftResourceManager;

public class GiftInfoModel implements Cloneable, Comparable<GiftInfoModel> {

    public int gift_id;
    public String name;
    public int gold;
    public int type;
    public int starlight;
    public String icon;
    public String image;
    public String img_bag;
    public int gift_num;
    public String use_limit;
    //背包数据
    public long remaining_time;
    public int remaining_count;
    public long expire_time;
    /**
     * Starts as an empty string, so getIds returns "" rather than null until setIds is called.
     */
    private String ids = "";


    private int send_type;

    /**
     *备注，type 属性值较为简单， 一级值比较，二级业务值比较
     */
    @Override
    public int compareTo(GiftInfoModel o) {
        int result = 0;

        // When both types are at or below DANMU_VIP's value, type itself is not compared and gifts
        // sort by remaining_time, then gift_id. Example: equal low types with remaining_time 50
        // and 20 give 30, so the gift with 20 sorts first.
        if (type <= GiftType.DANMU_VIP.value && o.type <= GiftType.DANMU_VIP.value) {
            //一级值
            result = (int) (remaining_time - o.remaining_time);

            if (result == 0) {
                result = gift_id - o.gift_id;
            }
        } else {
            //二级值
            result = type - o.type;

            if (result == 0) {
                result = (int) (remaining_time - o.remaining_time);

                if (result == 0) {
                    result = gift_id - o.gift_id;
                }
            }
        }

        return result;
    }

    @Override
    public Object clone() {
        GiftInfoModel stu = null;
        try {
            // super.clone copies every field value into the new object. propsFormat is then
            // replaced with its own clone, so changing the copy's props does not reach the
            // original.
            stu = (GiftInfoModel) super.clone();//浅复制
            if (stu != null) {
                stu.propsFormat = (GiftPropsInfo.PropsFormat) propsFormat.clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stu;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    @Override
    public String toString() {
        return "GiftInfoModel{" +
                "gift_id=" + gift_id +
                ", name='" + name + '\'' +
                ", gold=" + gold +
                ", type=" + type +
                ", starlight=" + starlight +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", img_bag='" + img_bag + '\'' +
                ", gift_num=" + gift_num +
                ", use_limit='" + use_limit + '\'' +
                '}';
    }

    public interface SendGiftType {
        int SEND_GIFT_FREE_TYPE = 0;
        int SEND_GIFT_TYPE = 1;
        int SEND_BAGGAGE_GIFT_TYPE = 2;
    }

    public interface LimitType {
        String LIVE = "LIVE";
        String RECORDING = "RECORDING";
        String KTV = "KTV";
        String KTV_CHAT = "KTV_CHAT";
    }

    private GiftPropsInfo.PropsFormat propsFormat;

    public GiftPropsInfo.PropsFormat getPropsFormat() {
        return propsFormat;
    }

    public void setPropsFormat(GiftPropsInfo.PropsFormat propsFormat) {
        this.propsFormat = propsFormat;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public boolean isFullScreenGift() {
        return type == GiftType.GIFT_FULL_SCREEN.value || type == GiftType.GIFT_FULL_SVGA.value;
    }

    public boolean isSVGAFullGift() {
        return type == GiftType.GIFT_FULL_SVGA.value;
    }

    /**
     * Backpack range runs from HORSE's type value up to, but not including, 1100.
     */
    public boolean isBackPack() {
        return type >= GiftType.HORSE.value && type < 1100;
    }

    public boolean isNormalGift() {
        return type == GiftType.GIFT_NORMAL.value;
    }

    public boolean isNormalDanmu() {
        return type == GiftType.DANMU_NORMAL.value;
    }

    public boolean isVipDanmu() {
        return type == GiftType.DANMU_VIP.value;
    }

    /**
     * 判断礼物是否可以在当前SDK场景使用
     *
     * @param limitType 渠道
     */
    public boolean isSourceMatch(String limitType) {
        // A null or empty use_limit gives false; otherwise it is a plain substring test, e.g.
        // use_limit "LIVE,KTV" with "KTV" gives true.
        return !TextUtils.isEmpty(use_limit) && use_limit.contains(limitType);
    }

    /**
     * 判断礼物是否可以在当前SDK场景使用
     *
     * @param activityId 活动ID
     */
    public boolean isActivitySource(String activityId) {
        // Wrapping both sides in commas makes only whole comma-separated entries match: use_limit
        // "12,34" becomes ",12,34,", which contains ",34," but not ",3,".
        String checkId = "," + use_limit + ",";
        return checkId.contains("," + activityId + ",");
    }

    public String getResourceFileName() {
        // Takes the text between the last slash and the last dot, e.g. "res/gift/rose.zip" gives
        // "rose". Without a slash or a dot, img_bag is returned unchanged, and an empty one gives
        // "".
        return TextUtils.isEmpty(img_bag) ? "" : img_bag.contains("/") && img_bag.contains(".") ? img_bag.substring(img_bag.lastIndexOf("/") + 1, img_bag.lastIndexOf(".")) : img_bag;
    }

    public String getZipFileName() {
        // Keeps everything after the last slash, e.g. "res/gift/rose.zip" gives "rose.zip", or ""
        // when img_bag is empty or has no slash.
        return TextUtils.isEmpty(img_bag) || !img_bag.contains("/") ? "" : img_bag.substring(img_bag.lastIndexOf("/") + 1);
    }

    public String getFilePath() {
        // When getZipFileName returns "", the result is just the resource folder path.
        return GiftResourceManager.getInstance().getFolderPath() + getZipFileName();
    }
}
