/*
 * Holds the list-mode codes that StoreHouseListFragment branches on.
 */
package app.house.store

object HouseListMode {
    const val MY_ADD = 0
    const val MY_PRINCIPAL = 1
}
