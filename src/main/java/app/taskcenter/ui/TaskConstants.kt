/*
 * Holds the string keys used by the task-center screens. The constant's value, not its name, is
 * the literal key, and the casing can differ: jumpUrlType is "JumpUrlType", while addTaskRuleDto
 * is "add_task_rule_dto".
 */
package app.taskcenter.ui

object TaskConstants {
    /** addTaskRuleDto  */
    const val addTaskRuleDto = "add_task_rule_dto"

    /** 任务等级  */
    const val taskLevel = "taskLevel"

    const val punishWay = "punishWay"

    const val punishVoucher = "punishVoucher"

    const val expirationDateType = "expirationDateType"

    /** 跳转url 类型  */
    const val jumpUrlType = "JumpUrlType"

    /** 任务要求key  */
    const val taskRequirements = "taskRequirements"

    /** 业务行为key */
    const val businessAction = "businessAction"

    /** 业务行为-浏览文章 */
    const val browseArticles = "browseArticles"

    /** 业务行为-考试 */
    const val examination = "examination"
}
