package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import f.b.n_2
import f.b.s
import f.l.e.d_2

/**
 * id is annotated to accept only a color resource.
 */
fun Context.getColorCompat(@n_2 id: Int): Int {
    return d_2.f(this, id)
}

/**
 * The result is nullable, so callers must handle a missing drawable.
 */
fun Context.getDrawableCompat(@s id: Int): Drawable? {
    return d_2.i(this, id)
}
