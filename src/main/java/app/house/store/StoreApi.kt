package app.house.store

import com.dalmevio.mse.api.UrlConfig

/**
 * This list path is shared by both list modes and both house types; like the other V1 paths it
 * lies under UrlConfig.url.
 */
object StoreApi {
    val HOUSE_LIST_URL get() = UrlConfig.url + "V1/myStores/HouseList"
}
