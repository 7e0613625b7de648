package app.brivolio

/**
 * 外勤列表键名
 */
object BrivolioListKey {
    /**
     * BrivolioSheetFragment reads its MutableList<BrivolioTypeVO> argument under this key.
     */
    const val BrivolioListKey = "BrivolioList"
}
