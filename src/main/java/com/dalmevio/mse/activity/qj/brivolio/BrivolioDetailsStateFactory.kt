/*
 * Each call builds a new HouseListAdapter constructed with -1; no instance is reused.
 */
package com.dalmevio.mse.activity.qj.brivolio

import app.house.adapter.HouseListAdapter

object BrivolioDetailsStateFactory : () -> HouseListAdapter {
    override fun invoke(): HouseListAdapter {
        return HouseListAdapter(-1)
    }
}
