/*
 * Holds one house listing as a serializable set of mostly nullable fields, with prices, areas,
 * floors and codes all kept as strings and only a few flags and a timestamp typed otherwise. Most
 * fields can be assigned freely, but address, title, the owner details, the internal codes, house
 * quality and inputUsername have private setters, so code outside this class can only read them.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

/**
 * Subclasses inherit every field, but they cannot assign the privately set ones either, because a
 * private setter is visible only inside HouseVO itself.
 */
open class HouseVO : Serializable {
    var id: String? = null
    /**
     * 地址
     */
    var address: String? = null
        /**
         * Only code inside this class can assign the address; to everyone else it is read-only and
         * starts as null.
         */
        private set
    /**
     * 建面
     */
    var area: String? = null
    /**
     * 均价
     */
    var averagePrice: String? = null
    var block: String? = null
    /**
     * 小区名称
     */
    var community: String? = null
    /**
     * 小区ID
     */
    var communityId: String? = null
    var contractCode: String? = null
        /**
         * 内部编号
         */
        private set
    /**
     * 封面图片
     */
    var coverImageUrl: String? = null
    /**
     * 创建时间
     */
    var createTime: Long? = null
    /**
     * 朝向
     */
    var direction: String? = null
    /**
     * 所属区域
     */
    var district: String? = null
    var districtId: String? = null
    var documentId: String? = null
    /**
     * 委托书编号
     */
    var entrustCode: String? = null
        private set
    /**
     * 楼层
     */
    var floor: String? = null
    /**
     * 房源特色
     */
    var houseComment: String? = null
    /**
     * 房源品质
     */
    var houseQuality: String? = null
        private set
    /**
     * 房源满意度
     */
    var houseSatisfaction: String? = null
    /**
     * 是否是我的房源
     */
    var ifMyStore: Boolean = false
    var keyCode: String? = null
        /**
         * 钥匙编号
         */
        private set
    var livingRoom: String? = null
    /**
     * 业主性别
     */
    var ownerGender: String? = null
        /**
         * Owner gender, name and phone all follow the same rule: readable anywhere, assignable
         * only within HouseVO.
         */
        private set
    /**
     * 业主姓名
     */
    var ownerName: String? = null
        private set
    /**
     * 业主电话
     */
    var ownerPhone: String? = null
        private set
    /**
     * 价格
     */
    var price: String? = null
    var public: String? = null
    /**
     * 用途
     */
    var purpose: String? = null
    /**
     * 所属区域
     */
    var region: String? = null
    var regionId: String? = null
    /**
     * 户型
     */
    var room: String? = null
    var roomCode: String? = null
        /**
         * 房间内部编号
         */
        private set
    /**
     * 状态
     */
    var status: String? = null
    var poolStatus: String? = null
    /**
     * 标签
     */
    var tag: Array<String>? = null
    /**
     * 标题
     */
    var title: String? = null
        private set
    var topFloor: String? = null
    /**
     * 类型
     */
    var type: String? = null
    /**
     * Unlike most fields, userName and department are non-null and start as an empty string, so
     * readers never need a null check for them.
     */
    var userName : String = ""
    /**
     * 所属门店
     */
    var department : String = ""
    var unitName: String? = null
    var unitPrice : String? = null

    var imageTag: String? = null
    var inputUsername: String? = null
        private set
    var visitDesc: String? = null
    /**
     * 是否被选中
     */
    var selected = false
}
