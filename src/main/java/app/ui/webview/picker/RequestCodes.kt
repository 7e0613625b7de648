/*
 * Request code constant for a file chooser activity result.
 */
package app.ui.webview.picker

object RequestCodes {
    const val CHOOSER_REQUEST_CODE = 1112
}
