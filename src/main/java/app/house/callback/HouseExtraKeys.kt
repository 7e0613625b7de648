/*
 * Key constants for fitment, document and house values; each string equals its constant's name.
 */
package app.house.callback

/**
 * 装修档次名称的Key
 */
const val FITMENT_NAME = "FITMENT_NAME"

/**
 * 装修信息实体类里面的Key
 */
const val FITMENT_INFO = "FITMENT_INFO"
const val DOCUMENT_ID = "DOCUMENT_ID"
const val HOUSE_ID = "HOUSE_ID"
