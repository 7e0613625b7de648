/*
 * Each invoke builds a new HouseOperationRepository, so the object serves as a plain factory
 * function.
 */
package com.dalmevio.mse.activity.qj.house.operation

import house.operation.api.HouseOperationRepository

/**
 * 创建 HouseOperationRepository 的工厂
 */
object HouseOperationRepositoryFactory:()->HouseOperationRepository  {
    override fun invoke(): HouseOperationRepository {
       return HouseOperationRepository()
    }
}
