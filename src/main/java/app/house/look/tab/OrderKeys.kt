/*
 * Holds an error code value and argument keys for data type and order number.
 */
package app.house.look.tab

/**
 * 常量键定义
 */
object OrderKeys {
    const val ERROR_CODE = -101
    const val DATA_TYPE = "data_type"
    const val ORDER_NUM = "order_num"
}
