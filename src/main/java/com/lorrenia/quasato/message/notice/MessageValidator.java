/*
 * Decides whether a message item bean carries enough data to be shown for its numeric type.
 * isBeanValidForType switches on the type and combines small predicates: user ids and names
 * present with matching sizes, object ids, names or pictures present, non-empty song, recording or
 * comment strings, gift availability, thresholds on getNum, and the restricted-variant flag from
 * AppConfig. Any type not listed returns false. Only isBeanValidForType and the *Missing checks
 * accept a null bean; the other helpers read fields directly and expect a non-null one.
 */
package com.lorrenia.quasato.message.notice;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.StringUtils;
import com.lorrenia.config.AppConfig;
import com.lorrenia.quasato.message.bean.MessageGiftBean;
import com.lorrenia.quasato.message.bean.MessageItemBean;

import java.util.List;

/**
 * Message data validation and consistency checks.
 */
public class MessageValidator {

    /**
     * Common validation: check if user data is OK
     */
    public static boolean isUserDataValid(MessageItemBean bean) {
        // hasUserIds and hasUserNames run first so the size() calls never see a null list; for
        // example 3 ids with 2 names fails because the counts differ.
        return hasUserIds(bean) && hasUserNames(bean)
                && bean.userIds.size() == bean.getUserNames().size();
    }

    /**
     * Common validation: check if group message data is OK
     */
    public static boolean isGroupMessageValid(MessageItemBean bean) {
        // When the count is 2 or more, at least two users are needed: num 3 with a single user
        // fails, while num 1 with a single user passes.
        if (bean.getNum() >= 2) {
            return isUserDataValid(bean) && bean.getUserNames().size() >= 2 && bean.userIds.size() >= 2;
        } else {
            return isUserDataValid(bean);
        }
    }

    /**
     * Check if user names are available
     */
    public static boolean hasUserNames(MessageItemBean bean) {
        return isNotEmpty(bean.getUserNames());
    }

    /**
     * Check if user IDs are available
     */
    public static boolean hasUserIds(MessageItemBean bean) {
        return isNotEmpty(bean.userIds);
    }

    /**
     * Check if object and user data are OK
     */
    public static boolean hasObjectAndUsers(MessageItemBean bean) {
        return hasObjectIdsAndNames(bean) && isUserDataValid(bean);
    }

    /**
     * Check if object IDs and names are available
     */
    public static boolean hasObjectIdsAndNames(MessageItemBean bean) {
        return hasObjectIds(bean) && hasObjectNames(bean);
    }

    /**
     * Check if object names are available
     */
    public static boolean hasObjectNames(MessageItemBean bean) {
        return isNotEmpty(bean.getObjectNames());
    }

    /**
     * Check if object IDs are available
     */
    public static boolean hasObjectIds(MessageItemBean bean) {
        return isNotEmpty(bean.getObjectIds());
    }

    /**
     * Check if object pictures are available
     */
    public static boolean hasObjectPics(MessageItemBean bean) {
        return isNotEmpty(bean.getObjectPics());
    }

    /**
     * Check if all gifts are available
     */
    public static boolean areAllGiftsAvailable(MessageItemBean bean) {
        // Expects a non-null gift list; an empty list passes, so callers that need at least one
        // gift (type 10010) check isNotEmpty first.
        for (MessageGiftBean messageGiftBean : bean.getGiftList()) {
            if (!messageGiftBean.isAvaliable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats a null list and an empty list alike, returning false for both.
     */
    public static boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isSongNameMissing(MessageItemBean bean) {
        // A null bean counts as missing, so the negated form used in isBeanValidForType also
        // rejects null beans.
        return bean == null || TextUtils.isEmpty(bean.getSongName());
    }

    public static boolean isRecIdMissing(MessageItemBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getRecId());
    }

    public static boolean isSongIdMissing(MessageItemBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getSongId());
    }

    /**
     * Validate message bean by type
     */
    public static boolean isBeanValidForType(MessageItemBean bean) {
        if (bean == null) {
            return false;
        } else {
            // Each case picks the data that message type needs; several types share a rule through
            // fall-through groups.
            switch (bean.getType()) {
                case 1:
                    return isUserDataValid(bean);

                case 2:
                case 5:
                case 6:
                case 10:
                case 14:
                case 15:
                case 16:
                case 17:
                case 19:
                case 29:
                case 30:
                case 31:
                case 32:
                    return isUserDataValid(bean);

                case 3:
                    // In the restricted variant type 3 is always rejected, whatever data the bean
                    // carries.
                    if (AppConfig.AppConfigFlags.isRestrictedVariant()) {
                        return false;
                    }
                    return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 4:
                    // The threshold here is strictly greater than 2, so num 2 takes the else
                    // branch and needs a song name and recording id instead of two users.
                    if (bean.getNum() > 2) {
                        return isUserDataValid(bean) && bean.getUserNames().size() >= 2 && bean.userIds.size() >= 2;
                    } else {
                        return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);
                    }

                case 7:
                    return isUserDataValid(bean);

                case 8:
                    // hasObjectAndUsers already requires non-empty object ids and names; the extra
                    // rule is at least two of each.
                    return hasObjectAndUsers(bean) && hasObjectIds(bean) && hasObjectNames(bean)
                            && bean.getObjectNames().size() >= 2 && bean.getObjectIds().size() >= 2;

                case 9:
                    return isUserDataValid(bean) && hasObjectNames(bean);

                case 11:
                case 12:
                    return isUserDataValid(bean) && bean.getUserNames().size() >= 2 && bean.userIds.size() >= 2;

                case 13:
                    return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 18:
                    return isUserDataValid(bean) && areAllGiftsAvailable(bean);

                case 20:
                    return isGroupMessageValid(bean);

                case 21:
                case 22:
                case 23:
                case 24:
                    return isGroupMessageValid(bean);

                case 25:
                case 26:
                case 27:
                case 28:
                    // These four types also need a non-empty comment on top of valid user data.
                    return isUserDataValid(bean) && !TextUtils.isEmpty(bean.getComment());

                // Type 100 is accepted without checking any field.
                case 100:
                    return true;

                case 101:
                case 102:
                    // These types depend only on song name and recording id; user data is not
                    // checked.
                    return !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 103:
                    return bean.getNum() > 0 && !isSongNameMissing(bean) && !isSongIdMissing(bean);

                case 104:
                    // Only subtypes 1 to 3 are accepted, each requiring a positive num; subtype 3
                    // also needs song name and recording id.
                    switch (bean.subtype) {
                        case 1:
                            return bean.subtype > 0 && bean.getNum() > 0;
                        case 2:
                            return bean.subtype > 0 && bean.getNum() > 0;
                        case 3:
                            return bean.subtype > 0 && bean.getNum() > 0 && !isSongNameMissing(bean) && !isRecIdMissing(bean);
                        default:
                            return false;
                    }

                case 105:
                    // Subtypes 1 and 2 pass without any data check; every other subtype fails.
                    switch (bean.subtype) {
                        case 1:
                            return true;
                        case 2:
                            return true;
                        default:
                            return false;
                    }

                // Types 1001 and 1002 are always rejected.
                case 1001:
                    return false;

                case 1002:
                    return false;

                case 10001:
                    return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 10002:
                    // Here a count of 2 or more needs only valid user data plus object ids and
                    // pictures; below 2, two users are also required, so num 1 with one user
                    // fails.
                    if (bean.getNum() >= 2) {
                        return isUserDataValid(bean) && hasObjectIds(bean) && hasObjectPics(bean);
                    } else {
                        return isUserDataValid(bean) && bean.getUserNames().size() >= 2 && bean.userIds.size() >= 2
                                && hasObjectIds(bean) && hasObjectPics(bean);
                    }

                case 10003:
                    // With num 2 or more, at least two object ids and two object names are needed;
                    // otherwise one of each, plus valid user data, is enough.
                    if (bean.getNum() >= 2) {
                        return hasObjectAndUsers(bean) && hasObjectIdsAndNames(bean)
                                && bean.getObjectIds().size() >= 2 && bean.getObjectNames().size() >= 2;
                    } else {
                        return hasObjectAndUsers(bean);
                    }

                case 10004:
                case 10005:
                    return isUserDataValid(bean) && bean.userIds.size() >= 2 && bean.getUserNames().size() >= 2;

                case 10006:
                    // A num above 1 needs only valid user data; num 1 or less needs at least two
                    // users.
                    if (bean.getNum() > 1) {
                        return isUserDataValid(bean);
                    } else {
                        return isUserDataValid(bean) && bean.userIds.size() >= 2 && bean.getUserNames().size() >= 2;
                    }

                case 10007:
                    // Rejected in the restricted variant; otherwise needs two users plus song name
                    // and recording id.
                    if (AppConfig.AppConfigFlags.isRestrictedVariant()) {
                        return false;
                    }
                    return isUserDataValid(bean) && bean.getUserNames().size() >= 2 && bean.userIds.size() >= 2
                            && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 10008:
                    return isUserDataValid(bean);

                case 10009:
                    return isUserDataValid(bean);

                case 10010:
                    // The gift list must be non-empty before areAllGiftsAvailable runs, since an
                    // empty list would pass that check.
                    return hasObjectIds(bean) && hasObjectPics(bean) && isUserDataValid(bean)
                            && isNotEmpty(bean.getGiftList()) && areAllGiftsAvailable(bean);

                case 10011:
                    return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 10012:
                    if (AppConfig.AppConfigFlags.isRestrictedVariant()) {
                        return false;
                    }
                    return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 10013:
                    return isUserDataValid(bean) && !isSongNameMissing(bean) && !isRecIdMissing(bean);

                case 10014:
                    // Every accepted subtype needs valid user data and a positive num; subtype 3
                    // also needs song name and recording id, and unknown subtypes fail.
                    switch (bean.subtype) {
                        case 1:
                            return isUserDataValid(bean) && bean.getNum() > 0
                                    && (bean.subtype == 1 || bean.subtype == 2 || bean.subtype == 3);
                        case 2:
                            return isUserDataValid(bean) && bean.getNum() > 0;
                        case 3:
                            return isUserDataValid(bean) && bean.getNum() > 0 && !isSongNameMissing(bean)
                                    && !isRecIdMissing(bean);
                        default:
                            return false;
                    }

                case 10015:
                    // With num 2 or more a song name is required; otherwise a comment and at least
                    // two users are required.
                    if (bean.getNum() >= 2) {
                        return isUserDataValid(bean) && !TextUtils.isEmpty(bean.getSongName());
                    } else {
                        return isUserDataValid(bean) && !TextUtils.isEmpty(bean.getComment())
                                && bean.userIds.size() >= 2 && bean.getUserNames().size() >= 2;
                    }

                case 30001:
                    // Rejected in the restricted variant; otherwise every listed string must be
                    // non-null and non-empty, the rank tag list non-empty, and object ids and
                    // names present.
                    if (AppConfig.AppConfigFlags.isRestrictedVariant()) {
                        return false;
                    }
                    return StringUtils.isNotNullOrEmpty(bean.getRedirectUrl())
                            && StringUtils.isNotNullOrEmpty(bean.getText()) && isNotEmpty(bean.recordingRankTagBeanList)
                            && StringUtils.isNotNullOrEmpty(bean.getRecId())
                            && StringUtils.isNotNullOrEmpty(bean.getSongPic())
                            && StringUtils.isNotNullOrEmpty(bean.getSongName())
                            && StringUtils.isNotNullOrEmpty(bean.getSongId()) && hasObjectIdsAndNames(bean);

                // Unlisted types fail, so a new message type is rejected until a case is added
                // here.
                default:
                    return false;
            }
        }
    }
}
