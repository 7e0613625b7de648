package app.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import ui.dimension.dpToPx
import i.h.a.b
import i.h.a.r.r.d.e0
import i.h.a.r.r.d.l_2
import i.h.a.r.r.f.c
import i.h.a.v.i_2
import i.h.a.v.m.e_2

fun ImageView.loadImage(
    context:Context,
    url:Any?,
    errorResId:Int=0,
    placeholderResId:Int=0,
){
    // Resource ids default to 0, which is never a valid Android resource id.
    b.E(context).n(url)
        .a(
            i_2.n1(errorResId)
                .y(placeholderResId)
        )
        .m1(this)
}

fun loadBitmap(
    context:Context,
    url:Any?,
    target:e_2<Bitmap>,
){
    b.E(context).u().n(url).j1(target)
}

fun loadBitmapSized(
    context:Context,
    url:Any?,
    width:Int=0,
    height:Int=0,
    target:e_2<Bitmap>,
){
    // width and height default to 0 when the caller gives no size.
    b.E(context).u().n(url)
        .a(i_2.X0().y0(width).y(height)).j1(target)
}

fun ImageView.loadImageWithPlaceholder(
    context:Context,
    url:Any?,
    errorResId:Int=0, placeholderResId:Int=0){
    b.E(context).n(url)
        .a(i_2.X0().y0(errorResId).y(placeholderResId))
        .m1(this)
}

fun ImageView.loadRoundedImage(
    context: Context, url:Any?,
    radius: Float,     errorResId:Int=0, placeholderResId:Int=0,) {
    b.E(context).n(url)
        .a(
            i_2().Q0(l_2(), e0(context.dpToPx(radius)))
                .y0(errorResId)
                .y(placeholderResId))
        .m1(this)
}


fun ImageView.loadRoundedImageWithError(
    context: Context,
    url:Any?,
    radius: Float,
    fadeTime:Int=0,
    errorResId:Int=0, placeholderResId:Int=0,){
    // fadeTime defaults to 0, the same as the resource-id parameters.
    b.E(context).n(url).I1(c.o(fadeTime))
        .a(
            i_2().Q0(l_2(), e0(context.dpToPx(radius)))
                .y0(errorResId)
                .y(placeholderResId)
        )
        .m1(this)
}
