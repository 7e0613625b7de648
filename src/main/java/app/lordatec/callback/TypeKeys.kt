/*
 * Holds the key string for a type entry and its two integer values.
 */
package app.lordatec.callback

object TypeKeys {
    const val typeKey = "type"
    const val typeZero = 0
    const val typeOne = 1
}
