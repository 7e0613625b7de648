/*
 * Callback contract that receives the chosen parent and child category.
 */
package app.brivolio

/**
 * 外勤选择监听器
 */
interface BrivolioSelectListener {
    fun onBrivolioSelected(
        parentName: String?,
        parentId: String?,
        childName: String?,
        childId: String?
    )
}
