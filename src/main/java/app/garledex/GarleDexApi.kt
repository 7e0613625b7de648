/*
 * Retrofit interface declaring the six suspend POST calls under /V1/quicklyReply. Each one sends
 * its DTO as the request body and gets back a BaseResponse wrapper. Only the list call has a typed
 * payload; the other calls leave the payload as Any.
 */
package app.garledex

import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.fast_reply.AddGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.DeleteGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.GarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.ModifyGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.SortGarleDexListDTO
import com.dalmevio.mse.entity.vo.fast_reply.GarleDexListVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface GarleDexApi {
    /**
     * This is the only endpoint that returns a typed payload (GarleDexListVO). Its result is read
     * for data, not just for success.
     */
    @POST("/V1/quicklyReply/replyList")
    suspend fun getReplyList(@Body dto:GarleDexListDTO): BaseResponse<GarleDexListVO>
    /**
     * The body is the plain BaseRequest, with no reply-specific fields.
     */
    @POST("/V1/quicklyReply/replyInit")
    suspend fun replyInit(@Body dto: BaseRequest): BaseResponse<Any>
    @POST("/V1/quicklyReply/addReply")
    suspend fun addReply(@Body dto: AddGarleDexListDTO): BaseResponse<Any>
    @POST("/V1/quicklyReply/updReply")
    suspend fun updateReply(@Body dto: ModifyGarleDexListDTO): BaseResponse<Any>
    @POST("/V1/quicklyReply/delReply")
    suspend fun deleteReply(@Body dto: DeleteGarleDexListDTO): BaseResponse<Any>
    @POST("/V1/quicklyReply/replySort")
    suspend fun sortReply(@Body dto: SortGarleDexListDTO): BaseResponse<Any>
}
