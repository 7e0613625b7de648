// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer): an ImageView that keeps
// whether its animation is running; as no animation is decoded, it shows its drawable as it is.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }
}
