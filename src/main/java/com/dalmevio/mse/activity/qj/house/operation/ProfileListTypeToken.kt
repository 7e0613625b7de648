package com.dalmevio.mse.activity.qj.house.operation

import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import i.p.d.e0.a_2

/**
 * The subclass keeps ArrayList<AllProfileVO> in its generic superclass signature, where reflection
 * can read it at runtime.
 */
class ProfileListTypeToken:a_2<ArrayList<AllProfileVO>>() {
}
