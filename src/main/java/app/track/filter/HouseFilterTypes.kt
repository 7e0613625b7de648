/*
 * Label constants for the house filter categories.
 */
package app.track.filter

object HouseFilterTypes{
    const val customerType = "客户类型"
    const val houseType = "户型"
    const val rentPrice = "求租价格"
    const val buyPrice = "求购价格"
    const val area = "面积"
}
