/*
 * Holds the argument keys PreviewPictureFragment reads: start position, photo list.
 */
package app.approve.ui

object PreviewExtras {

    const val PHOTO_POSITION = "PHOTO_POSITION"

    const val PHONE_LIST = "phone_list"

}
