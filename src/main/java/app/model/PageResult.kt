/*
 * Holds one page of results: an optional total count and a mutable, nullable payload.
 */
package app.model

data class PageResult<T>(
    val totalSize: Int?,
    var data: T?
) {
    override fun toString(): String {
        return "PageResultVO(totalSize=$totalSize, data=$data)"
    }
}
