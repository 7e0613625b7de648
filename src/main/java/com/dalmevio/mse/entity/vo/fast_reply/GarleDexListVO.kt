/*
 * Holds one page of ListData entries together with its PageInfo.
 */
package com.dalmevio.mse.entity.vo.fast_reply

data class GarleDexListVO(
        val list: MutableList<ListData>,
        val pageInfo: PageInfo
)
