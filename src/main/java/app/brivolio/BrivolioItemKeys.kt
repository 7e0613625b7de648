package app.brivolio

/**
 * 外勤项目键名常量
 */
object BrivolioItemKeys {
    /** 外勤 ID */
    const val brivolioId = "brivolioId"

    /** 外勤标题 */
    const val brivolioHead = "brivolioHead"

    /** 时间 */
    const val time = "time"
}
