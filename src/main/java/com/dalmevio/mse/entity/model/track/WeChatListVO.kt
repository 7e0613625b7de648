/*
 * Bundles one page of WeChatListData rows with its PageInfo paging details.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.entity.base.PageInfo

data class WeChatListVO(val list:ArrayList<WeChatListData>,val pageInfo: PageInfo)
