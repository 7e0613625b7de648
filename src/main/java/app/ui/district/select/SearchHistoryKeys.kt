/*
 * Holds the single shared key string HISTORY_KEY for search history.
 */
package app.ui.district.select

const val HISTORY_KEY = "search_history"
