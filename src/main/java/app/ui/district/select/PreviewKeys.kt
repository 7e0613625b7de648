/*
 * Bundle keys for the photo list and the starting photo position.
 */
package app.ui.district.select

const val PHONE_LIST_KEY = "phone_list"
const val PHOTO_POSITION_KEY = "PHOTO_POSITION"
