// Stand-in for TUIKit's GlideEngine (not served): image loading handed on to Glide.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class GlideEngine {
    /** Loads a URL, file or drawable resource with the top-left and top-right corners rounded. */
    public static void loadTLRCornerImg(ImageView imageView, Object source) {
        float r = ScreenUtil.dp2px(6);
        Glide.with(imageView).load(source)
                .transform(new CenterCrop(), new GranularRoundedCorners(r, r, 0, 0))
                .into(imageView);
    }
}
