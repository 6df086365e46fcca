package com.lorrenia.live.model;

/**
 * A pendant shown over a room or recording: an image, or a Lottie animation packed in a zip, and
 * where a tap leads.
 */
public class PendantInfoModel {
    public static final String STATE_TYPE_LOTTIE = "lottie";

    public String id;
    public String image_url;
    public String state_type;
    public String jump_target_type;
    public String jump_target;
    public Extra extra;

    public boolean isLottieStateType() {
        return STATE_TYPE_LOTTIE.equals(state_type);
    }

    /** The folder the zip unpacks into. */
    public String getResourceFileName() {
        return "pendant_" + id;
    }

    public String getZipFileName() {
        return getResourceFileName() + ".zip";
    }

    public static class Extra {
        public PendantRankModel rank;
    }
}
