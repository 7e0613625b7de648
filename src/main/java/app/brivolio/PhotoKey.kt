package app.brivolio

/**
 * 照片键名常量
 */
object PhotoKey {
    /** 照片 */
    const val photo = "Photo"
}
