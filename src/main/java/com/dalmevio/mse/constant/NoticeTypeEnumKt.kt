/*
 * Looks up notice types by numeric id and builds one placeholder list row per NoticeTypeEnum
 * entry.
 */
package com.dalmevio.mse.constant

import com.dalmevio.mse.entity.vo.notify.NotifyListItem

import java.util.ArrayList

/**
 * A linear search in which the default argument lets 8.getModuleEnum() look up its receiver; an id
 * with no entry, such as 6 or 12, gives null.
 */
fun Int.getModuleEnum(typeId: Int = this): NoticeTypeEnum? {
    for (nte in NoticeTypeEnum.values()) {
        if (nte.typeId == typeId)
            return nte
    }
    return null
}

fun Int?.isMessageType(typeId: Int? = this): Boolean {
    if (typeId == null) {
        return false
    }
    // Ids 0 and 12 count as message types even though no enum entry has either.
    if (typeId == 0 || typeId == 12) {
        return true
    }
    for (mte in NoticeTypeEnum.values()) {
        val id = mte.typeId
        if (typeId != null && id == typeId)
            return true
    }
    return false
}

fun loadNotifyList(): ArrayList<NotifyListItem> {
    val list = ArrayList<NotifyListItem>()
    for (nte in NoticeTypeEnum.values()) {
        // Only id, icon and name come from the enum; every row starts with empty text and zero for
        // the two numeric fields.
        list.add(NotifyListItem(nte.typeId, nte.typeIcon, nte.typeName, "", "", 0L, 0))
    }
    return list
}
