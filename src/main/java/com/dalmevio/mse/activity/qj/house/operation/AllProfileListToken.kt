/*
 * Gives Gson the full generic type needed to deserialize a list of AllProfileVO.
 */
package com.dalmevio.mse.activity.qj.house.operation

import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.google.gson.reflect.TypeToken

class AllProfileListToken: TypeToken<ArrayList<AllProfileVO?>?>()
