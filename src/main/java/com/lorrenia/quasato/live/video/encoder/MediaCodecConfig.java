/*
 * Holds one process-wide set of encoder settings: getInstance lazily creates the shared object,
 * and configure stores the frame rate, key-frame interval and bitrate, then logs them.
 */
package com.lorrenia.quasato.live.video.encoder;

import android.util.Log;

public class MediaCodecConfig {
  protected long keyFrameTime = 0;

  //帧率
  protected int frameRate;
  //视频码率
  protected long bitrate;
  //关键帧间隔门限
  protected int iframeInterval;

  protected long offset = 100;

  protected static MediaCodecConfig instance = null;

  public static MediaCodecConfig getInstance() {
    if (instance == null) {
      instance = new MediaCodecConfig();
    }
    return instance;
  }

  public void configure(int framerate, int iframeInterval, int bitrate) {
    frameRate = framerate;
    this.iframeInterval = iframeInterval;
    // keyFrameTime is the interval plus offset, e.g. 2 + 100 = 102.
    keyFrameTime = (long) iframeInterval + offset;
    this.bitrate = bitrate;

    // A zero frame rate throws ArithmeticException here because the log divides 1000 by it; 25 fps
    // logs 40ms.
    Log.d("MediaCodecProfile",
      "config," +
        "framerate:" + framerate +
        ",iframeinterval:" + iframeInterval +
        ",bitrate:" + bitrate +
        ",rate:" + (1000 / this.frameRate) + "ms");
  }
}
