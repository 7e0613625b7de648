/*
 * Holds the string keys for map parameters: community id and name, house type, ambitus type and
 * coordinates.
 */
package app.map.adapter

/**
 * 地图参数
 */
object MapKeys {

    const val KEY_COMMUNITY_ID = "mapCommunityId"
    const val KEY_COMMUNITY_NAME = "mapCommunityName"
    const val KEY_HOUSE_TYPE = "mapHouseType"
    const val KEY_AMBITUS_TYPE = "mapAmbitusType"
    const val KEY_LONGITUDE = "longitude"
    const val KEY_LATITUDE = "latitude"
}
