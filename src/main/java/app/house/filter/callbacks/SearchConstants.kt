/*
 * Holds one shared string key for house filter search.
 */
package app.house.filter.callbacks

object SearchConstants {
    const val houseFilterSearch = "house_filter_search"
}
