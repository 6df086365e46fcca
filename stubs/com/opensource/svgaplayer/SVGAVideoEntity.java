// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer): a parsed animation. The stand-in keeps only its size in bytes.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int byteCount;

    public SVGAVideoEntity(int byteCount) {
        this.byteCount = byteCount;
    }

    public int getByteCount() {
        return byteCount;
    }
}
