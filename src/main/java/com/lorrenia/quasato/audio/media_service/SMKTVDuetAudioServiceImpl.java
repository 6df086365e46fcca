/*
 * Overrides native creation again and adds a call that ties this instance to a second native
 * handle, imixerId.
 */
package com.lorrenia.quasato.audio.media_service;

public class SMKTVDuetAudioServiceImpl extends SMKTVAudioServiceImpl {


    @Override
    protected native long nativeCreateService();

    protected native void nativeSetPlayerInstance(long instanceId,long imixerId);


}
