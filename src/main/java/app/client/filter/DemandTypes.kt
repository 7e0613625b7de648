/*
 * Holds the two demand-type labels, buy and rent.
 */
package app.client.filter

object DemandTypes {
    const val DEMAND_TYPE_ONE= "求购" // 求购
    const val DEMAND_TYPE_TWO = "求租" // 求租
}
