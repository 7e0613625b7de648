package app.brivolio

/**
 * 键名常量
 */
object SearchKeys {
    /** 时钟数据 */
    const val clockData = "clockData"

    /** 房屋类型 */
    const val typeHouse = "typeHouse"

    /** 搜索数据 */
    const val searchData = "searchData"
}
