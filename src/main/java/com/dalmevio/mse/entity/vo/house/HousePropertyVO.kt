/*
 * Holds one house listing's attributes as a mutable, Java-serializable bag of nullable properties,
 * including nested room, community and tax data. Callers set any subset of fields, and unset ones
 * stay null except a few that start with defaults. Nothing here validates values or checks fields
 * against each other, so prices, areas and floors stay raw strings.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a property changes it and stops older serialized objects from loading.
 */
class HousePropertyVO : Serializable {
    var roomCode: RoomCode? = null
    var source: String? = null
    var newcommunity: NewCommunity? = null
    var communityJson: CommunityJson? = null
    var houseId: String? = null //房源ID
    /**
     * Starts as a fixed literal, as status below does, so a new instance already carries a value
     * instead of null.
     */
    var houseQuality: String? = "二手" //房源品质
    var propertyAge: String? = null
    var type: String? = null
    var purpose: String? = null
    var produceDate: String? = null
    var rank: String? = null
    var property: String? = null
    var fitment: ArrayList<String>? = null
    var elevatorType: String? = null
    var landPlanning: String? = null
    var floor: String? = null
    var topFloor: String? = null
    var floorHeight: String? = null
    var decoration: String? = null
    var decorationTime: String? = null
    var paymentWay: String? = null
    var downPayments: String? = null
    var borderSituation: String? = null
    /**
     * These nullable Booleans keep three states: null means not provided, which differs from an
     * explicit false.
     */
    var isGift: Boolean? = null
    var houseMust: ArrayList<String>? = null
    var ownerName: String? = null
    var ownerGender: String? = null
    var tel: String? = null
    var state: List<String>? = null
    var isShare: Boolean? = null
    var ifOnly: Boolean? = null
    var floorRentPrice: String? = null
    var floorSalePrice: String? = null
    var decorationFee: String? = null
    var urgent: Boolean? = null
    var landStatus: String? = null
    var housingNature: String? = null
    var usableArea: String? = null
    var remark: String? = null
    var status: String? = "有效"
    var ladder: String? = null
    var isSealUp: Boolean? = null
    var salePrice: String? = null
    var rentPrice: String? = null
    var rentUnit: String? = null
    var visitWay: String? = null
    var area: String? = null
    var section: String? = null
    var room: String? = null
    var category: List<String>? = null
    var isPledge: Boolean? = null
    var public: Boolean? = true  //默认公开
    var officeLevel: String? = null
    var officeRealRate: String? = null
    var business: String? = null
    var kernelRemark: String? = null
    /**
     * Iterates in insertion order, and its values may be null.
     */
    var taxation: LinkedHashMap<String, String?>? = null
    var washroom: String? = null
    var livingRoom: String? = null
    var family: String? = null
    var ifHomeAppliance: Boolean? = null
    var homeAppliancePrice: String? = null
    var kitchen: String? = null
    var balcony: String? = null
    /**
     * These window flags and ifWebSite below default to false rather than null.
     */
    var ifWashroomWindow: Boolean? = false
    var ifKitchenWindow: Boolean? = false
    var buildingAge: String? = null//楼龄
    var buildingStructure: String? = null//楼栋结构
    var buildingType: String? = null//建筑类型
    var direction: String? = null //朝向

    var isSettle: Boolean? = null
    var isFacingStreet: Boolean? = null
    var ifWebSite:Boolean? = false

    var relation: String? = null //关联关系

}
