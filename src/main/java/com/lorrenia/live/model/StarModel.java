package com.lorrenia.live.model;

import com.lorrenia.quasato.user.model.NobleUserModel;
import com.lorrenia.quasato.user.model.PortraitPendantInfo;
import com.lorrenia.quasato.user.model.UserNameColorModel;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

/**
 * A user on a starlight (gift) ranking: who they are, the starlight counted for them and whether the
 * current user follows them.
 */
public class StarModel {
    public String uid;
    public String portrait;
    public String nick;
    public boolean isVip;
    public int vipLevel;
    public int userLevel;
    public boolean isFollow;
    public boolean isVerified;
    public VerifiedInfoModel verifiedInfoModel;
    public long starlight;
    public long send_gold;
    /**
     * The starlight already abbreviated for display ("1.2K"); when empty the number is formatted.
     */
    public String sl_abbr;
    public boolean isNoble;
    public boolean isNobleVisiable;
    public NobleUserModel nobleUserModel;
    public UserNameColorModel userNameColorModel;
    public PortraitPendantInfo portraitPendantInfo;
}
