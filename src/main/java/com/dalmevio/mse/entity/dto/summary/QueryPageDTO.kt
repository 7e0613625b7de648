/*
 * Wraps paging settings and a generic query object for one paged request. Each outer constructor
 * builds pageInfo from a page and size plus either one sort and sortBy pair or a ready SortVO
 * list. The query comes from the caller or, when none is passed, is a bare object. PageInfo and
 * SortVO are nested so that callers build the whole structure through QueryPageDTO.
 */
package com.dalmevio.mse.entity.dto.summary

import java.util.ArrayList

class QueryPageDTO<T> {
    var pageInfo: PageInfo//分页信息
    var query: T//复杂查询对象，没有目前可提交{}

    /**
     * page 当前页
     * size 每页数量
     * sort 排序方向
     * sortBy 排序字段名称
     */
    constructor(page: Int, size: Int, sort: String?, sortBy: String?) {
        this.pageInfo = PageInfo(page, size, sort, sortBy)
        // When no query is passed, query holds a plain Any instance with no properties of its own.
        this.query = Any() as T
    }

    constructor(page: Int, size: Int, sortVO: ArrayList<SortVO>) {
        this.pageInfo = PageInfo(page, size, sortVO)
        this.query = Any() as T
    }

    constructor(page: Int, size: Int, sort: String?, sortBy: String?, query: T) {
        this.pageInfo = PageInfo(page, size, sort, sortBy)
        this.query = query
    }

    constructor(page: Int, size: Int, sortVO: ArrayList<SortVO>, query: T) {
        this.pageInfo = PageInfo(page, size, sortVO)
        this.query = query
    }

    constructor(pageInfo: PageInfo, query: T) {
        this.pageInfo = pageInfo
        this.query = query
    }

    class PageInfo {
        var page = 0// 当前页
        var size = 0// 每一页数量
        var sortVO = ArrayList<SortVO>()//排序字段和顺序

        /**
         * Leaves sortVO as the empty list set by its initializer.
         */
        constructor(page: Int, size: Int) {
            this.page = page
            this.size = size
        }

        constructor(page: Int, size: Int, sort: String?, sortBy: String?) {
            this.page = page
            this.size = size
            // Always adds exactly one entry, even when sort and sortBy are both null; page 1, size
            // 10, "asc", "house_count" gives a one-item sortVO.
            this.sortVO.add(SortVO(sort, sortBy))
        }

        constructor(page: Int, size: Int, sortVO: ArrayList<SortVO>) {
            this.page = page
            this.size = size
            this.sortVO = sortVO
        }

    }

    /**
     * sortVO:[
     * {
     * sort:"asc",
     * sortBy:"house_count"
     * },
     * {
     * sort:"asc",
     * sortBy:"follow_count"
     * }
     * ]
     */
    class SortVO(var sort: String?, var sortBy: String?)
}
