/*
 * Holds the two listing-type strings: for sale and for rent.
 */
package app.house.filter

object FilterConstants {
    //出售
    const val TYPE_FIRST = "出售"

    //出租
    const val TYPE_SECOND = "出租"
}
