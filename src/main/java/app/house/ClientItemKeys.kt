/*
 * Declares the string keys "itemId" and "isClient" as shared constants.
 */
package app.house

const val itemIdKey = "itemId"
const val isClientKey = "isClient"
