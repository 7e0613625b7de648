/*
 * Pairs one page of LordaTecListVO rows with their PageInfo details.
 */
package com.dalmevio.mse.entity.vo.lordatec

data class LordaTecListResult(val list: ArrayList<LordaTecListVO>, val pageInfo: PageInfo)
