/*
 * Argument key names for passing a refusal reason and a department ID.
 */
package app.house.look.tab

// 传参键
object ExtraKeys {
    const val REFUSE_REASON = "refuse_reason"
    const val DEPT_ID = "dept_id"
}
