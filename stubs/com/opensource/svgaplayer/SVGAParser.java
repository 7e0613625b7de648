// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer): reads an animation file from the
// app's assets and reports whether it is there; the animation itself is not decoded.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** onComplete with the file read from assets/name, or onError when it can't be read. */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(name)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) > 0) {
                // read through, so that a damaged file fails here
            }
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity());
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
