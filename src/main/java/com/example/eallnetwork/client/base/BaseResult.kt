/*
 * Models an outcome as either Success, holding nullable data, or Error, holding an exception and a
 * code.
 */
package com.example.eallnetwork.client.base

sealed class BaseResult<out T> {

    data class Success<T>(var data: T?) : BaseResult<T>()

    /**
     * errCode is 0 unless the caller passes one.
     */
    data class Error(val exception: ExceptionHandler.ResponseException?, val errCode: Int = 0) : BaseResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=${data}]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
