package app.district.callback

/**
 * 房源区域类型
 */
object HouseAreaTypes {
    /**
     * These are compared as literal strings, so the exact lowercase spelling matters.
     */
    const val DISTRICT = "district"// 行政区域
    const val REGION = "region"// 城区
    const val COMMUNITY = "community"// 小区
}
