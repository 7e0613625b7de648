/*
 * Puts each GarleDexApi endpoint behind a suspend method that returns a BaseResult instead of a
 * raw BaseResponse. All six methods take the same path: get the service from ErpRetrofitClient,
 * call the matching endpoint, and pass the response to executeResponse, all inside the inherited
 * safeApiCall block. The methods share no state and need no call order.
 */
package app.garledex

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.fast_reply.AddGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.DeleteGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.GarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.ModifyGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.SortGarleDexListDTO
import com.dalmevio.mse.entity.vo.fast_reply.GarleDexListVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

class GarleDexRepository: BaseRepository() {
    suspend fun getReplyList(dto: GarleDexListDTO): BaseResult<GarleDexListVO>{
        // Everything in the block, including getting the service, runs inside safeApiCall, so its
        // handling covers the whole call.
        return safeApiCall {
            val service = ErpRetrofitClient.getService(GarleDexApi::class.java)
            val response = service.getReplyList(dto)
            // The value of executeResponse is the last expression of the lambda, so it becomes
            // what safeApiCall gets back.
            executeResponse(response)
        }
    }

    /**
     * It takes the same plain BaseRequest as the API method and passes it through unchanged.
     */
    suspend fun replyInit(dto: BaseRequest): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(GarleDexApi::class.java)
            val response = service.replyInit(dto)
            executeResponse(response)
        }
    }

    suspend fun addReply(dto: AddGarleDexListDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(GarleDexApi::class.java)
            val response = service.addReply(dto)
            executeResponse(response)
        }
    }

    /**
     * The repository name updReply maps to the API method updateReply.
     */
    suspend fun updReply(dto: ModifyGarleDexListDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(GarleDexApi::class.java)
            val response = service.updateReply(dto)
            executeResponse(response)
        }
    }

    /**
     * The repository name delReply maps to the API method deleteReply.
     */
    suspend fun delReply(dto: DeleteGarleDexListDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(GarleDexApi::class.java)
            val response = service.deleteReply(dto)
            executeResponse(response)
        }
    }

    suspend fun sortReply(dto: SortGarleDexListDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(GarleDexApi::class.java)
            val response = service.sortReply(dto)
            executeResponse(response)
        }
    }
}
