/*
 * Declares the string key "house_detail_vo" as a shared constant.
 */
package app.house

const val HOUSE_DETAIL_VO_KEY = "house_detail_vo"
