package app.message.holder

import android.content.Context
import android.widget.ImageView
import app.util.loadImage

/** Shows a message's icon (an address or a drawable) in the view. */
fun ImageView.loadInto(context: Context, icon: Any?) = loadImage(context, icon)
