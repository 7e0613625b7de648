/*
 * Holds string keys for contact type, relation, deal and completion code, plus integer type and
 * code values.
 */
package app.lordatec.callback

object ContactKeys {
    const val contactsType = "contacts_type"
    const val contactRelation = "contact_Relation"
    const val dealId = "dealId"
    const val completeCode = "completeCode"
    const val typeFirst = 1
    const val typeSecond = 2
    const val codeOne = 101
    const val codeTwo = 102
}
