package app.net.volley

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** Loads network images into views for the form screens. */
class VolleyHelper private constructor(private val context: Context) {

    /** Shows the image at [url] as the background of [view]; a failed load leaves the background as it was. */
    fun loadBackground(url: String?, view: View) {
        if (url.isNullOrEmpty()) return
        Glide.with(context).load(url).into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) = Unit

            override fun onResourceCleared(placeholder: Drawable?) {
                view.background = placeholder
            }
        })
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = VolleyHelper(context)
    }
}
