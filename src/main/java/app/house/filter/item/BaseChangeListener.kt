/*
 * Callback for a filter item's change: its type, checked state and text.
 */
package app.house.filter.item

interface BaseChangeListener{

    fun onBaseChanged(type: String, isChecked: Boolean,text: String,other:String = "",
                      filterOf: String = "")
}
