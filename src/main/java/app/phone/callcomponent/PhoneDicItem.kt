/*
 * Serializable data holder pairing a phone string with a tel_id and a mutable selection flag.
 */
package app.phone.callcomponent

import java.io.Serializable

/**
 * isSelected is a constructor var, so toggling it changes equals and hashCode results.
 */
data class PhoneDicItem(
    val phone: String,
    val tel_id: String,
    var isSelected: Boolean = false
) :  Serializable {
    override fun toString(): String {
        return "PhoneDicItem(phone=$phone, tel_id=$tel_id, isSelected=$isSelected)"
    }
}
