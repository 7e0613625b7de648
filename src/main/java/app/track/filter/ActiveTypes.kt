/*
 * Type keys that addButtons in ActiveFilterView matches to choose its target radio group.
 */
package app.track.filter

object ActiveTypes{
    const val ACTIVE_TIME = "活跃时间"
    const val ACTIVE_LEVEL = "活跃度"
}
