/*
 * Lambda that builds a new HouseOperationRepository each time it is invoked.
 */
package com.dalmevio.mse.activity.qj.house.operation

import house.operation.api.HouseOperationRepository

val ServiceFactory = { HouseOperationRepository() }
