/*
 * Declares the string key "houseId" as a shared constant.
 */
package app.house

const val houseIdKey = "houseId"
