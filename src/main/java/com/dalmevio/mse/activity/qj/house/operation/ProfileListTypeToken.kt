/*
 * Captures the ArrayList<AllProfileVO> type so Gson can deserialize JSON lists into it.
 */
package com.dalmevio.mse.activity.qj.house.operation

import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.google.gson.reflect.TypeToken

class ProfileListTypeToken:TypeToken<ArrayList<AllProfileVO>>() {
}
