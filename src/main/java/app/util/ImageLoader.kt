/*
 * Glide wrappers that load any model Glide accepts, such as a URL string, into an ImageView or a
 * CustomTarget. Each request is tied to the given context through Glide.with. Placeholder and
 * error resource ids are optional. Some variants apply a circle crop; others center-crop and then
 * round the corners, converting the radius from dp with dpToPx.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import ui.dimension.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget

fun ImageView.loadImage(
    context:Context,
    url:Any?,
    placeholderResId:Int=0,
    errorResId:Int=0,
){
    Glide.with(context).load(url)
        .apply(
            RequestOptions.placeholderOf(placeholderResId)
                .error(errorResId)
        )
        .into(this)
}

fun loadBitmap(
    context:Context,
    url:Any?,
    target:CustomTarget<Bitmap>,
){
    // Loads the model as a Bitmap with no transformation and delivers it to the caller's target.
    Glide.with(context).asBitmap().load(url).into(target)
}

fun loadCircleBitmap(
    context:Context,
    url:Any?,
    placeholderResId:Int=0,
    errorResId:Int=0,
    target:CustomTarget<Bitmap>,
){
    // The resource ids default to 0 when the caller gives none.
    Glide.with(context).asBitmap().load(url)
        .apply(RequestOptions.circleCropTransform().placeholder(placeholderResId).error(errorResId)).into(target)
}

/**
 * Despite the name, this applies a circle crop as well as the placeholder.
 */
fun ImageView.loadImageWithPlaceholder(
    context:Context,
    url:Any?,
    placeholderResId:Int=0, errorResId:Int=0){
    Glide.with(context).load(url)
        .apply(RequestOptions.circleCropTransform().placeholder(placeholderResId).error(errorResId))
        .into(this)
}

fun ImageView.loadRoundedImage(
    context: Context, url:Any?,
    radius: Float,     placeholderResId:Int=0, errorResId:Int=0,) {
    Glide.with(context).load(url)
        .apply(
            RequestOptions().transform(CenterCrop(), RoundedCorners(context.dpToPx(radius)))
                .placeholder(placeholderResId)
                .error(errorResId))
        .into(this)
}


fun ImageView.loadRoundedImageWithError(
    context: Context,
    url:Any?,
    radius: Float,
    fadeTime:Int=0,
    placeholderResId:Int=0, errorResId:Int=0,){
    // fadeTime is the cross-fade duration in milliseconds; the default of 0 gives no visible fade.
    Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade(fadeTime))
        .apply(
            RequestOptions().transform(CenterCrop(), RoundedCorners(context.dpToPx(radius)))
                .placeholder(placeholderResId)
                .error(errorResId)
        )
        .into(this)
}
