/*
 * Wraps analytics calls for the share screens, so callers pass only ids, channels and outcomes.
 * Most methods send one logEvent with a page name, an event kind such as "show", "click" or
 * "hide", a label, the source name from StateManager, and a map from MapUtils.toMap, whose
 * arguments alternate between key and value. Most take the page from StateManager's current top
 * page; the share-page, web-share and friend-share methods use fixed page names. The two
 * strong-share methods use trackShow and trackClick instead. Recording show and click events take
 * their label from mediaTypeToAction.
 */
package com.lorrenia.quasato.share;

import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.quasato.media.MediaTypes;

public class ShareTracker {

    public static void logRecordingShow(String recordingID, String mediaType) {
        // The label is null when mediaTypeToAction matches no media type.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "show", mediaTypeToAction(mediaType), StateManager.getInstance().getSourceName(), MapUtils.toMap(
                "recording_id", recordingID,
                "media_type", mediaType
        ));
    }


    /**
     * The channel is sent under "params_channel". Here the media type only picks the label and is
     * not sent in the map.
     */
    public static void logRecordingClick(String recordingID, String channel, String mediaType) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", mediaTypeToAction(mediaType), StateManager.getInstance().getSourceName(), MapUtils.toMap(
                "recording_id", recordingID,
                "params_channel", channel
        ));
    }

    /**
     * Sends the result as "success" or "failed", and the number of chosen friends under
     * "choose_number".
     */
    public static void logInviteResult(String recordingID, String mediaType, int chooseCount, boolean result) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "invite", StateManager.getInstance().getSourceName(), MapUtils.toMap(
                "recording_id", recordingID,
                "media_type", mediaType,
                "choose_number", chooseCount,
                "result", result ? "success" : "failed"
        ));
    }

    public static void logStrongShareStart() {
        // Start and end both use the "strongshare" page and the "recording" label; start is logged
        // as a show and end as a click.
        EventLogger.getInstance().trackShow("strongshare", "recording", StateManager.getInstance().getSourceName(), null);
    }

    public static void logStrongShareEnd() {
        EventLogger.getInstance().trackClick("strongshare", "recording", StateManager.getInstance().getSourceName(), null);
    }

    public static void logShareClose(boolean shared) {
        // The flag is sent as the string "true" or "false", not as a boolean.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "close", StateManager.getInstance().getSourceName(), MapUtils.toMap(
                "result", shared ? "true" : "false"
        ));
    }

    public static String mediaTypeToAction(String mediaType) {
        // The checks run in this order and the first match wins. A type accepted by both
        // isCollabJoinType and isHookMedia therefore gives "join". Returns null when none matches.
        return MediaTypes.isCollabInviteCode(mediaType) ? "launch" :
                MediaTypes.isCollabJoinType(mediaType) ? "join" :
                        MediaTypes.isAudioOrVideoNativeType(mediaType) ? "solo" :
                                MediaTypes.isHookMedia(mediaType) ? "hook" : null;
    }

    public static void logSharePageShow(){
        // Sent with a null map, so the event carries no parameters.
        EventLogger.getInstance().logEvent("sharepage", "show", "sharewindow", StateManager.getInstance().getSourceName(),null);
    }

    public static void logSharePageHide(boolean haveShare){
        // Unlike logShareClose, the flag goes into the map as a boolean, under "share".
        EventLogger.getInstance().logEvent("sharepage", "hide", "sharewindow", StateManager.getInstance().getSourceName(), MapUtils.toMap(
            "share",haveShare));
    }


    public static void logFunctionPanelClick(String recordingID) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "function_panel", StateManager.getInstance().getSourceName(),
                MapUtils.toMap("recording_id", recordingID)
        );
    }

    public static void logPictureFunctionPanelClick(String pictureId) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "function_panel", StateManager.getInstance().getSourceName(),
                MapUtils.toMap("image_id", pictureId)
        );
    }

    public static void logPictureShareButtonClick(String pictureId) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "share_button", StateManager.getInstance().getSourceName(),
                MapUtils.toMap("image_id", pictureId)
        );
    }

    public static void logWhatsappShareClick(String recordingID) {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "share_whatsapp_button", StateManager.getInstance().getSourceName(),
                MapUtils.toMap("recording_id", recordingID)
        );
    }

    public static void logPictureWhatsappShareClick(String picture_Id,String tagId) {
        // Uses the same label as logWhatsappShareClick. The two are told apart by the image_id key
        // versus recording_id, and this one adds tag_id.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "share_whatsapp_button", StateManager.getInstance().getSourceName(),
                MapUtils.toMap("image_id", picture_Id, "tag_id", tagId)
        );
    }

    public static void logRecordingShareClick(String recordingID,String shareType){
        EventLogger.getInstance().logEvent("sharepage", "click", "share", StateManager.getInstance().getSourceName(), MapUtils.toMap(
                "recording_id",recordingID,
                "params_channel",shareType));
    }

    public static void logPictureShareClick(String pictureID,String tagId,String shareType){
        EventLogger.getInstance().logEvent("sharepage", "click", "share", StateManager.getInstance().getSourceName(), MapUtils.toMap(
            "image_id",pictureID,
            "params_channel",shareType, "tag_id", tagId));
    }

    public static void logVipShareClick(String shareType){
        EventLogger.getInstance().logEvent("sharepage", "click", "vip_share", StateManager.getInstance().getSourceName(), MapUtils.toMap(
            "params_channel",shareType));
    }

    public static void logShareToFriendVip(int shareCount){
        EventLogger.getInstance().logEvent("share_to_friend", "click", "vip_share", StateManager.getInstance().getSourceName(), MapUtils.toMap(
            "count",shareCount));
    }

    public static void logWebShareClick(String shareType,String recordingID,int isContested) {
        // isContested is sent unchanged as an int under "is_contested".
        EventLogger.getInstance().logEvent("sharepage_web", "click", "share", StateManager.getInstance().getSourceName(), MapUtils.toMap(
            "recording_id",recordingID,
            "params_channel",shareType,
            "is_contested",isContested
        ));
    }

    public static void logSongShareResult(String recordingID,String songID,  boolean success) {
        // The result is sent as "success" or "fail", unlike the "failed" that logInviteResult
        // uses.
        EventLogger.getInstance().logEvent(StateManager.getInstance().getTopPageName(), "click", "share", StateManager.getInstance().getSourceName(), MapUtils.toMap(
                "recording_id",recordingID,
                "song_id", songID,
                "result", success ? "success": "fail"
            ));
    }

}
