// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer, JitPack only): the player's callback.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
