package app.brivolio

/**
 * 外勤功能键名常量
 */
object BrivolioKeys {
    /** 申请外勤 */
    const val applyBrivolio = "ApplyBrivolio"

    /** 外勤类型 */
    const val brivolioType = "brivolioType"

    /** 外勤详情 */
    const val brivolioDetails = "BrivolioDetails"

    /** 外勤取消 */
    const val brivolioCancel = "BrivolioCancel"

    /** 外勤位置 */
    const val brivolioPosition = "BrivolioPosition"

    /** 类型 */
    const val type = "type"

    /** ID */
    const val id = "id"
}
