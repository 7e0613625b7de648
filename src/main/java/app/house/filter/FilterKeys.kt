package app.house.filter

/**
 * Filter flag and list keys, including the brivolio-list flag.
 */
object FilterKeys {
    const val IS_LIST = "filter_is_list"

    const val LIST = "filter_list"

    const val HIDE = "filter_is_hide"

    //是否是跑盘列表
    const val BRIVOLIO = "filter_is_brivolio"
}
