/*
 * Eight suspend functions each fetch the ShareApi service from ErpRetrofitClient, call one
 * endpoint with the caller's params, and pass the response to executeResponse inside safeApiCall.
 * The BaseResult that safeApiCall produces is what the caller receives. The repository holds no
 * fields, so calls share no state and need no order.
 */
package app.district.callback

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.model.track.FilterProfileData
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.dalmevio.mse.entity.model.track.ShareRecordVO
import com.dalmevio.mse.entity.model.track.SubmitShareVO
import com.dalmevio.mse.entity.model.track.WeChatListVO
import com.dalmevio.mse.entity.model.track.WeChatModifyData
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

class WeChatRepository : BaseRepository() {

    /**
     * params is typed Any and reaches ShareApi unchanged; nothing here checks its shape.
     */
    suspend fun getFilterProfile(params: Any): BaseResult<FilterProfileData?> {
        return safeApiCall {
            // The service is looked up anew on every call instead of being kept in a field, so
            // each method stands alone.
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .fetchCustomerProfile(params)
            executeResponse(response)
        }
    }

    suspend fun getShareList(params: Any): BaseResult<List<ShareHouseListData>> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .fetchExclusiveHouseList(params)
            executeResponse(response)
        }
    }

    /**
     * Returns the same item type as getShareList, but through the fetchShareHouseList endpoint
     * instead of fetchExclusiveHouseList.
     */
    suspend fun getShareRecordHouseList(params: Any): BaseResult<List<ShareHouseListData>> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .fetchShareHouseList(params)
            executeResponse(response)
        }
    }

    suspend fun getShareRecordList(params: Any): BaseResult<List<ShareRecordVO>> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .fetchShareRecords(params)
            executeResponse(response)
        }
    }

    suspend fun getWeChatInfo(param: Any): BaseResult<WeChatModifyData?> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .fetchCustomerInfo(param)
            executeResponse(response)
        }
    }

    /**
     * Unlike the other single-object reads, the type parameter here is non-nullable WeChatListVO.
     */
    suspend fun getWeChatList(params: Any): BaseResult<WeChatListVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .fetchCustomerList(params)
            executeResponse(response)
        }
    }

    /**
     * The payload type is Any?, so callers get no typed data back from this modify call, only the
     * BaseResult wrapper.
     */
    suspend fun modifyWeChatInfo(params: Any): BaseResult<Any?> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .modifyCustomer(params)
            executeResponse(response)
        }
    }

    /**
     * Sends through the addShareBehavior endpoint; the SubmitShareVO payload is nullable.
     */
    suspend fun submitShare(params: Any): BaseResult<SubmitShareVO?> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(ShareApi::class.java)
                .addShareBehavior(params)
            executeResponse(response)
        }
    }
}
