/*
 * Bundles the pull-new list, the main data list and the customer task totals into one value.
 */
package com.dalmevio.mse.entity.vo.customer_plan

data class CustomerPlanVO(val pullNew: ArrayList<PullNew>, val mainData: ArrayList<MainData>, val customerTaskTotal: CustomerTaskTotal)
