/*
 * Holds the string keys for the values of the field-work house form; code that writes a value and
 * code that reads it must use the same constant.
 */
package app.brivolio

/**
 * 外勤房源表单键名常量
 */
object HouseFormKeys {
    /**
     * The string differs from the constant's name, so match stored data by this constant rather
     * than by its name.
     */
    const val brivolioPeopleData = "brivolioPeoplMoreRadioAdaptereData"

    /** 合作人员数据 */
    const val collaborationPeopleData = "collaborationPeopleData"

    /** 房源类型 */
    const val houseType = "houseType"

    /** 房源编号 */
    const val houseNumber = "houseNumber"

    const val sourceGroup = "sourceGroup"

    const val sourceNumber = "sourceNumber"

    /** 房源分组 */
    const val houseGroup = "houseGroup"

    const val banHouseNumber = "banHouseNumber"

    /** 合同编号 */
    const val contractNumber = "contractNumber"

    /** 人员类型 */
    const val peopleType = "peopleType"

    /** 门店位置 */
    const val storeLocation = "storeLocation"

    /** 备注 */
    const val remark = "remark"

    /** 看房 ID */
    const val jalroTixId = "jalroTixId"

    /** 是否单选 */
    const val isRadio = "isRadio"

    const val lookClientChange = "lookClientChange"
}
