package app.house.detail.media

/**
 * Holds the string values that HouseImageFragment compares to pick which image list to show.
 */
object ImageTypes {
    /**
     * 直播获取的图片
     */
    const val IMAGE_TYPE_LIVE = "image_live"
    /**
     * 户型图片
     */
    const val IMAGE_TYPE_HOUSE_TYPE = "image_house_type"

}
