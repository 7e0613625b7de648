/*
 * Callback for status filter picks: a group type, the checked state and the label text, plus two
 * optional strings.
 */
package app.house.filter.provider.status

interface HouseChangeListener {
    fun onHouseChanged(type: String, isChecked: Boolean,text: String,other:String = "",
                       filterOf: String = "")
}
