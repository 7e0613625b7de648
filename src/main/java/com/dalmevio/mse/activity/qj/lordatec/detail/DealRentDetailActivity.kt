package com.dalmevio.mse.activity.qj.lordatec.detail

import android.app.Activity
import app.lordatec.callback.RentDetailInfoAdapter

class DealRentDetailActivity : Activity(){

    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    class OptionLinkedMap : LinkedHashMap<String, String>()

    /**
     * Each invoke builds a new instance, so callers never share one map or adapter.
     */
    object OptionLinkedMapFactory: () -> OptionLinkedMap {
        override fun invoke() = OptionLinkedMap()
    }

    object RentListFactory: () -> RentDetailInfoAdapter {
        override fun invoke() = RentDetailInfoAdapter()
    }

    object RentItemFactory: () -> RentDetailInfoAdapter {
        override fun invoke() = RentDetailInfoAdapter()
    }


    class StringLinkedMap : LinkedHashMap<String, String>()

    object StringLinkedMapFactory: () -> StringLinkedMap {
        override fun invoke() = StringLinkedMap()
    }


}
