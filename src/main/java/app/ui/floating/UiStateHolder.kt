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
    /** A VR showing was pushed (its message is in prefs "vr_take_look_message"). */
    val vrTakeLookEvent = LiveEvent<Boolean>()
    /** The pushed VR showing's flag under the name the VR helper clears it by. */
    val takeLookActive get() = vrTakeLookEvent
}

/** A value that observers get on the main thread, whichever thread posts it. */
class LiveEvent<T> : MutableLiveData<T>() {
    fun post(value: T) = postValue(value)
    fun update(value: T) = postValue(value)
}
