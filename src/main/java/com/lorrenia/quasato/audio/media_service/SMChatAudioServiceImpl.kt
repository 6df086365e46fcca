/*
 * Connects a chat audio service to native code through JNI. It subclasses
 * SMRecorderAudioServiceImpl and replaces its creation and initialization hooks with external
 * functions. It also declares private native calls for stream type, voice mute, stopping and
 * background music, each taking a Long handle.
 */
package com.lorrenia.quasato.audio.media_service

import com.lorrenia.quasato.audio.SMRecordParams

/**
 * SMChat服务实现
 */
class SMChatAudioServiceImpl : SMRecorderAudioServiceImpl() {

    private external fun nativeSetPushStreamType(handle: Long, type: Int)
    private external fun setVoiceMute(handle: Long,type:Int)
    private external fun setBackgroundMusicVolume(handle: Long, volume: Float)
    private external fun stop(handle: Long)
    private external fun backgroundMusicStop(handle: Long)
    private external fun backgroundMusicPause(handle: Long)
    private external fun backgroundMusicResume(handle: Long)
    private external fun backgroundMusicIsPlaying(handle: Long): Int

    /**
     * 创建Native实例
     */
    override external fun nativeCreateService(): Long

    /**
     * 初始化native接口
     */
    override external fun initService(handle: Long, params: SMRecordParams)

}
