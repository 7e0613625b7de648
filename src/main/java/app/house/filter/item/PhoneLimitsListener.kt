package app.house.filter.item

interface PhoneLimitsListener{

    fun onBaseChanged(type: String, isChecked: Boolean,text: String,other:String = "",
                      filterOf: String = "")
}
