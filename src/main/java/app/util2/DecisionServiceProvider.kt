/*
 * Function object returning a new HouseOperationRepository on each invoke call.
 */
package app.util2

import house.operation.api.HouseOperationRepository

object DecisionServiceProvider : () -> HouseOperationRepository {
    override fun invoke(): HouseOperationRepository = HouseOperationRepository()
}
