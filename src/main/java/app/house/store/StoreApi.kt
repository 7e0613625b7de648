package app.house.store

/**
 * This list path is shared by both list modes and both house types.
 */
object StoreApi {
    const val HOUSE_LIST_URL = "V1/myStores/HouseList"
}
