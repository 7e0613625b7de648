package app.ui.floating

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

object UiStateHolder: ViewModel(){
    @JvmField
    var showLoading :MutableLiveData<Boolean> = MutableLiveData()
    @JvmField
    var showError:MutableLiveData<Boolean> = MutableLiveData()
    var stateFlag:MutableLiveData<Boolean> = MutableLiveData()
    @JvmField
    var showEmpty:MutableLiveData<Boolean> = MutableLiveData()
    @JvmField
    var showRefresh:MutableLiveData<Boolean> = MutableLiveData()
}
