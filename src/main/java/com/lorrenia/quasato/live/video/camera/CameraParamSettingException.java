package com.lorrenia.quasato.live.video.camera;

/**
 * A camera that could not be opened or configured; the message is shown to the user.
 */
public class CameraParamSettingException extends Exception {

    public CameraParamSettingException(String message) {
        super(message);
    }
}
