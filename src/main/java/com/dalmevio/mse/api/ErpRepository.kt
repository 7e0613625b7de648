/*
 * Collects common request parameters from stored preferences and device data, and turns
 * ErpResponse envelopes into BaseResult values. A subclass runs its request inside safeApiCall,
 * which moves the call onto the IO dispatcher and turns any thrown Exception into
 * BaseResult.Error. The call hands the response to executeResponse, which maps code 0 to Success
 * with the data and any other code to Error carrying desc and code.
 */
package com.dalmevio.mse.api

import android.content.Context
import android.util.Log
import app.util.TAG
import app.util2.DeviceId
import com.dalmevio.mse.EallApplication
import com.example.eallnetwork.client.base.BaseResult
import com.example.eallnetwork.client.base.ExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

open class ErpRepository {
    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getMap() declared below.
     */
    @get:JvmName("mapValue")
    val  map: MutableMap<String, String> = EallApplication.getInstance().run {
        val sp = getSharedPreferences("token", Context.MODE_PRIVATE)
        val um = UrlManager(EallApplication.getInstance())
        hashMapOf(
            "token" to sp.getString("token", "")!!,
            "b_p" to "android",
            "b_v" to um.version,
            "udid" to um.udId,
            "b_w" to UrlManager.getScreenWidth(this).toString(),
            "device_id" to DeviceId(this).getDeviceId2(),
            "deviceModel" to um.androidVersion,
            "app_name" to "SampleApp"
        )
    }

    /** The common parameters, under the name the subclasses call. */
    fun getMap(): MutableMap<String, String> = map

    /** A missing response (a null body) is an error. */
    suspend fun <T : Any> executeResponse(response: ErpResponse<T>?): BaseResult<T> =
        if (response == null) BaseResult.Error(ExceptionHandler.ResponseException("")) else executeResponse(response, null, null)

    /**
     * 统一处理Response
     */
    suspend fun <T : Any> executeResponse(response: ErpResponse<T>, successBlock: (suspend CoroutineScope.() -> Unit)? = null, errorBlock: (suspend CoroutineScope.() -> Unit)? = null): BaseResult<T> {
        // coroutineScope makes the blocks CoroutineScope receivers and returns only after they and
        // any children they launch have finished.
        return coroutineScope {
            Log.d(TAG, "executeResponse: ")
            Log.d(TAG, "executeResponse: ${response.code}")
            // Only 0 is success: code 5 runs errorBlock and returns Error with desc and 5.
            if (0 != response.code) {
                errorBlock?.let { it() }
                BaseResult.Error(ExceptionHandler.ResponseException(response.desc), response.code)
            } else {
                successBlock?.let { it() }
                BaseResult.Success(response.data)
            }
        }
    }

    suspend fun <T : Any> safeApiCall(errorMessage: String = "", call: suspend () -> BaseResult<T>): BaseResult<T> {
        return try {
            // An Exception thrown in call, such as a network failure, comes back as
            // BaseResult.Error built by ExceptionHandler.handleException.
            withContext(Dispatchers.IO) { call() }
        } catch (e: Exception) {
            BaseResult.Error(ExceptionHandler.handleException(e))
        }
    }
}
