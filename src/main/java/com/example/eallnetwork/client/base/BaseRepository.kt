/*
 * Converts raw response wrappers into BaseResult values, with one success test per wrapper shape:
 * ZQVRBaseResponse by its msg, BaiduBaseResponse by its error_msg and BaseResponse by its
 * statusCode. The optional successBlock or errorBlock runs inside a coroutineScope before the
 * matching result is built. safeApiCall runs a call on Dispatchers.IO and turns any thrown
 * Exception into BaseResult.Error via ExceptionHandler.handleException, so a call passed to it can
 * fetch a response and hand it to one of the execute methods.
 */
package com.example.eallnetwork.client.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

open class BaseRepository {

    /**
     * Only a msg exactly equal to "success" (case-sensitive) counts as success; anything else
     * yields an Error carrying detail and code, after errorBlock has run.
     */
    suspend fun <T> ZQVRExecuteResponse(
        response: ZQVRBaseResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): BaseResult<T> {
        return coroutineScope {
            // 接口错误问题的判断 使用者自定义判读 可灵活应对各种原因导致的错误
            if (response.msg != "success") {
                errorBlock?.let { it() }
                BaseResult.Error(ExceptionHandler.ResponseException(response.detail), response.code)
            } else {
                successBlock?.let { it() }
                BaseResult.Success(response.data)
            }
        }
    }

    /**
     * Baidu compares against uppercase "SUCCESS", and error_msg itself becomes the exception
     * message.
     */
    suspend fun <T> BaiDuexecuteResponse(
        response: BaiduBaseResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): BaseResult<T> {
        return coroutineScope {
            // 接口错误问题的判断 使用者自定义判读 可灵活应对各种原因导致的错误
            if (response.error_msg != "SUCCESS") {
                errorBlock?.let { it() }
                BaseResult.Error(ExceptionHandler.ResponseException(response.error_msg), response.error_code)
            } else {
                successBlock?.let { it() }
                BaseResult.Success(response.result)
            }
        }
    }

    /**
     * Just invokes call and returns its value, with no dispatcher switch and no catch.
     */
    suspend fun <T> apiCall(call: suspend () -> BaseResponse<T>): BaseResponse<T> {
        return call()
    }


    /**
     * Only statusCode 1000 means success; for example 1001 gives Error with message and 1001.
     */
    suspend fun <T> executeResponse(
        response: BaseResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): BaseResult<T> {
        return coroutineScope {
            // 接口错误问题的判断 使用者自定义判读 可灵活应对各种原因导致的错误
            if (response.statusCode != 1000) {
                errorBlock?.let { it() }
                BaseResult.Error(ExceptionHandler.ResponseException(response.message), response.statusCode)
            } else {
                successBlock?.let { it() }
                BaseResult.Success(response.result)
            }
        }
    }

    /**
     * For the APIs declared with nullable answers (BaseResponse<T>? or BaseResponse<T?>?): a
     * missing response (a null body) is an error, a success hands on its result as
     * executeResponse does.
     */
    suspend fun <T> executeResponse(response: BaseResponse<T?>?): BaseResult<T> = when {
        // A null response yields an Error with an empty message and no code argument.
        response == null -> BaseResult.Error(ExceptionHandler.ResponseException(""))
        response.statusCode != 1000 -> BaseResult.Error(ExceptionHandler.ResponseException(response.message), response.statusCode)
        else -> BaseResult.Success(response.result)
    }

    /**
     * 包装所有的网络请求 捕获异常
     */
    suspend fun <T> safeApiCall(call: suspend () -> BaseResult<T>): BaseResult<T> {
        return try {
            // Exceptions thrown by call inside withContext propagate out to the catch below.
            withContext(Dispatchers.IO) {
                call()
            }
        } catch (e: Exception) {
            // 捕获异常以及知道错误返回类型的构建
            BaseResult.Error(ExceptionHandler.handleException(e))
        }
    }

}
