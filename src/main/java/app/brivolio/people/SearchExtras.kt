/*
 * Shared string keys for search values, so readers and writers use identical names.
 */
package app.brivolio.people

object SearchExtras {
    const val typePageKey = "typePage"
    const val brivolioKey = "brivolioKey"
    const val searchDataKey = "searchData"
}
