/*
 * Pairs one page of customer orders with its paging details.
 */
package com.dalmevio.mse.entity.vo.client_helper

import com.dalmevio.mse.entity.vo.house.PageInfo

data class WechatOrderVO(val list: ArrayList<CustomerOrderVO>, val pageInfo: PageInfo)
