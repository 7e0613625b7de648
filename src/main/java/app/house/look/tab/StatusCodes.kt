/*
 * String status codes "1" to "11", each constant named after the value it holds.
 */
package app.house.look.tab

object StatusCodes {
    const val STATUS_1 = "1"
    const val STATUS_2 = "2"
    const val STATUS_3 = "3"
    const val STATUS_4 = "4"
    const val STATUS_5 = "5"
    const val STATUS_6 = "6"
    const val STATUS_7 = "7"
    const val STATUS_8 = "8"
    const val STATUS_9 = "9"
    const val STATUS_10 = "10"
    const val STATUS_11 = "11"
}
