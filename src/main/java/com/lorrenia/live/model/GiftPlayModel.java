package com.lorrenia.live.model;

import android.graphics.drawable.AnimationDrawable;

import com.lorrenia.quasato.user.model.BaseUserModel;

/**
 * One gift to animate: what was sent, by whom, to whom and how many, with the extras a lucky box,
 * a path animation or an all-seat send carry.
 */
public class GiftPlayModel {
    public GiftInfoModel gift;
    public BaseUserModel fromUser;
    public BaseUserModel toUser;
    public int count;
    public long toUserId;
    public long toSubUserId;
    public long singingId;
    public String workId;
    public String batchId;
    public int totalTime;
    /** Frame animation of the gift's icon, built once its frames are on disk. */
    public AnimationDrawable animationDrawable;
    public boolean isAllSeatGuests;
    public int mAllSeatGuestcount;
    public boolean isFromLuckyBox;
    public String boxIcon;
    public LuckyBoxInfo luckyBoxInfo;
    public PathAnimBean pathAnimBean;
    /** The frame images of a normal gift's animation, in play order. */
    public java.util.List<String> mGiftPathList;

    public boolean isFromLuckyBox() {
        return isFromLuckyBox || luckyBoxInfo != null;
    }
}
