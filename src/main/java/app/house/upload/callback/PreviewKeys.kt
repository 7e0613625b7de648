/*
 * Bundle keys the preview fragment reads: image list, start page, type labels.
 */
package app.house.upload.callback

object PreviewKeys {
    const val imageListKey = "preview_image_list"
    const val imagePositionKey = "preview_image_position"
    const val imageSelectKey = "preview_image_select"
}
