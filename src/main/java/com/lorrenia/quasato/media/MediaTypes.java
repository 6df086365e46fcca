/*
 * The nine constants split into four audio types and five video types: solo, collab invite, collab
 * join and freestyle in each form, with hook on the video side only. The narrow checks each match
 * one constant, and the wider checks are ORs of them. So isAudioType and isVideoType together
 * cover all nine constants and never both return true. isHookMedia and isCollabInviteCode only
 * pass through to isHookType and isCollabInviteType.
 */
package com.lorrenia.quasato.media;

import android.text.TextUtils;

/**
 * The media_type strings the server and the recorder use for a recording, and checks on them.
 * A null or unknown type matches no check.
 */
public class MediaTypes {

    public static final String AUDIO = "audio";
    public static final String AUDIO_COLLAB_INVITE = "audio_collab_invite";
    public static final String AUDIO_COLLAB_JOIN = "audio_collab_join";
    public static final String AUDIO_FREESTYLE = "audio_freestyle";
    public static final String VIDEO_NATIVE = "video_native";
    /**
     * HOOK has no audio counterpart, and isVideoType includes it, so hook recordings count as
     * video.
     */
    public static final String HOOK = "hook";
    public static final String VIDEO_COLLAB_INVITE = "video_collab_invite";
    public static final String VIDEO_COLLAB_JOIN = "video_collab_join";
    public static final String VIDEO_FREESTYLE = "video_freestyle";

    /** Solo audio only. */
    public static boolean isAudioTrackType(String type) {
        return TextUtils.equals(type, AUDIO);
    }

    /** Solo video only. */
    public static boolean isVideoNativeType(String type) {
        return TextUtils.equals(type, VIDEO_NATIVE);
    }

    public static boolean isHookType(String type) {
        return TextUtils.equals(type, HOOK);
    }

    public static boolean isHookMedia(String type) {
        return isHookType(type);
    }

    /**
     * True only for the two solo types. For example, "audio_freestyle" gives false here but true
     * for isAudioType.
     */
    public static boolean isAudioOrVideoNativeType(String type) {
        return isAudioTrackType(type) || isVideoNativeType(type);
    }

    public static boolean isAudioCollabInviteType(String type) {
        return TextUtils.equals(type, AUDIO_COLLAB_INVITE);
    }

    public static boolean isVideoCollabInviteType(String type) {
        return TextUtils.equals(type, VIDEO_COLLAB_INVITE);
    }

    public static boolean isAudioCollabJoinType(String type) {
        return TextUtils.equals(type, AUDIO_COLLAB_JOIN);
    }

    public static boolean isVideoCollabJoinType(String type) {
        return TextUtils.equals(type, VIDEO_COLLAB_JOIN);
    }

    /**
     * Both invite forms give true, while "audio_collab_join" and "video_collab_join" give false.
     */
    public static boolean isCollabInviteType(String type) {
        return isAudioCollabInviteType(type) || isVideoCollabInviteType(type);
    }

    public static boolean isCollabInviteCode(String type) {
        return isCollabInviteType(type);
    }

    public static boolean isCollabJoinType(String type) {
        return isAudioCollabJoinType(type) || isVideoCollabJoinType(type);
    }

    /** Every audio type, freestyle included. */
    public static boolean isAudioType(String type) {
        // The freestyle types have no narrow check of their own, so they are compared with the
        // constant directly here and in isVideoType.
        return isAudioTrackType(type) || isAudioCollabInviteType(type) || isAudioCollabJoinType(type)
                || TextUtils.equals(type, AUDIO_FREESTYLE);
    }

    /** Every video type: solo, hook, collab and freestyle. */
    public static boolean isVideoType(String type) {
        return isVideoNativeType(type) || isHookType(type) || isVideoCollabInviteType(type)
                || isVideoCollabJoinType(type) || TextUtils.equals(type, VIDEO_FREESTYLE);
    }
}
