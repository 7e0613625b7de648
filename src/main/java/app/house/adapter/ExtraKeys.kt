/*
 * Intent extra key names; FollowRecordAdapter uses two to open the share screen.
 */
package app.house.adapter

object ExtraKeys {
    const val FOLLOW_ID = "followId"
    const val RESOURCE_TYPE = "resourceType"
    const val IS_SHARE_RECORD = "isShareRecord"
}
