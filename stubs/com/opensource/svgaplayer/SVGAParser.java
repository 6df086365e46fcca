// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer): reads an animation file. The stand-in reads the
// stream and hands back an entity holding its size; an empty or unreadable stream is reported through onError.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        int total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) > 0) {
                total += n;
            }
        } catch (IOException e) {
            total = 0;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        if (total > 0) {
            callback.onComplete(new SVGAVideoEntity(total));
        } else {
            callback.onError();
        }
    }
}
