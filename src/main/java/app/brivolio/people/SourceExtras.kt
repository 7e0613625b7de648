/*
 * Shared string key naming the source data value in one place.
 */
package app.brivolio.people

object SourceExtras {
    const val sourceDataKey = "sourceData"
}
