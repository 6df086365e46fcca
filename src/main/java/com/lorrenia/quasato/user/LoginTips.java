/*
 * Holds login-prompt strings, a list of Facebook permission names and login step numbers as public
 * statics for other code to read.
 */
package com.lorrenia.quasato.user;

import com.lorrenia.framework.utils.ResourceUtils;

public class LoginTips {

    /**
     * These strings are resolved once, when the class is first initialized. ResourceUtils must
     * already resolve strings by then, and later resource changes do not reach these values.
     */
    public static final String loginTipOther = ResourceUtils.getString(R.string.user_login_tips2_other);
    public static final String loginTipLike = ResourceUtils.getString(R.string.user_login_tip3_like);
    public static final String loginTipComment = ResourceUtils.getString(R.string.user_login_tip3_comment);
    public static final String loginTipRepost = ResourceUtils.getString(R.string.user_login_tip3_repost);
    public static final String loginTipPost = ResourceUtils.getString(R.string.user_login_tip3_post);
    public static final String loginTipMessage = ResourceUtils.getString(R.string.user_login_tip2_message);
    public static final String loginTipPersonal = ResourceUtils.getString(R.string.user_login_tip2_personal);
    public static final String loginTipFollow = ResourceUtils.getString(R.string.user_login_tip2_follow);
    public static final String loginTipFavor = ResourceUtils.getString(R.string.user_login_tip3_favor);

    /**
     * Callers get this one shared array instance; its order and contents are kept as written.
     */
    public static final String[] facebookPermissions = new String[]{"public_profile", "email", "user_friends", "user_birthday", "user_hometown", "user_gender"};

    /**
     * These are not final, unlike the fields above; 1, 2 and 3 number the login steps in order.
     */
    public static int loginStepOne = 1;
    public static int loginStepTwo = 2;
    public static int loginStepThree = 3;

}
