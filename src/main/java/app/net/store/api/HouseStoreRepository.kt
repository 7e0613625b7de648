/*
 * Exposes ShareMaterialApi endpoints as suspend functions that return wrapped results. Every
 * method gets the service from ErpRetrofitClient.getService, awaits one endpoint call, and passes
 * the response to executeResponse. All of this runs inside safeApiCall, which is inherited from
 * BaseRepository. The class keeps no state of its own, so calls can be made in any order, and each
 * argument is forwarded to the endpoint unchanged.
 */
package app.net.store.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.dalmevio.mse.entity.dto.HouseStoreSetTopDTO
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.dto.share.ArticlePageDTO
import com.dalmevio.mse.entity.dto.share.PosterTemplatePageDTO
import com.dalmevio.mse.entity.dto.share.PropagandaPageDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.dto.share.SharePropagandaDTO
import com.dalmevio.mse.entity.vo.share.MaterialDicVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

/**
 * Has no constructor parameters or fields, so one instance can serve any number of calls.
 */
class HouseStoreRepository : BaseRepository(){

    /**
     * Only this method declares its return type. The others infer BaseResult's type argument from
     * whatever executeResponse yields for their endpoint.
     */
    suspend fun articleBusType(): BaseResult<List<MaterialDicVO>> = safeApiCall {
        // The service is looked up inside the call rather than stored. Every method here does the
        // same.
        val response = ErpRetrofitClient.getService(ShareMaterialApi::class.java).getArticleBusTypes()
        executeResponse(response)
    }


    suspend fun articleCity() = safeApiCall {
        val response = ErpRetrofitClient.getService(ShareMaterialApi::class.java).getArticleCities()
        executeResponse(response)
    }

    /**
     * The first three strings and the DTO are forwarded in this order, matching getArticlePage's
     * parameter order.
     */
    suspend fun articlePage(
        companyCode : String,
        sourceType: String,
        agentId: String,
        articlePageDTO: ArticlePageDTO
    ) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).getArticlePage(companyCode,
                    sourceType, agentId, articlePageDTO)
        executeResponse(response)
    }


    suspend fun articleType() = safeApiCall {
        val response = ErpRetrofitClient.getService(ShareMaterialApi::class.java).getArticleTypes()
        executeResponse(response)
    }


    /**
     * Takes the same HouseStoreSetTopDTO type as setTop and delete, so a caller can reuse one
     * object to toggle or remove an entry.
     */
    suspend fun cancelTop(houseStoreSetTopDTO: HouseStoreSetTopDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).cancelTop(houseStoreSetTopDTO)
        executeResponse(response)
    }

    suspend fun delete(houseStoreSetTopDTO: HouseStoreSetTopDTO) = safeApiCall {
        // Despite the method name delete, this calls the delMyStore endpoint.
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).delMyStore(houseStoreSetTopDTO)
        executeResponse(response)
    }

    /**
     * The DecisionDTO is sent as is, with no checks here.
     */
    suspend fun getDecision(dto: DecisionDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).getDecision(dto)
        executeResponse(response)
    }


    /**
     * Has the same three string parameters as housePosterPage but takes a PropagandaPageDTO and
     * calls getPropagandaPage instead.
     */
    suspend fun getPropagandaPage(sourceType: String,
                                  posterTitle: String,
                                  relativeHouse: String,
                                  propagandaPageDTO: PropagandaPageDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).getPropagandaPage(
                    sourceType, posterTitle, relativeHouse, propagandaPageDTO)
        executeResponse(response)
    }


    /**
     * Forwards sourceType, posterTitle and relativeHouse in the same order as getPropagandaPage,
     * with a PosterTemplatePageDTO as the last argument.
     */
    suspend fun housePosterPage(sourceType: String,
                                posterTitle: String,
                                relativeHouse: String,
                                posterTemplatePageDTO: PosterTemplatePageDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).getHousePosterPage(sourceType,
                    posterTitle, relativeHouse, posterTemplatePageDTO)
        executeResponse(response)
    }


    /**
     * The BaseRequest argument is named baseRequestMap and goes straight to getMobileProfile.
     */
    suspend fun mobileProfile(baseRequestMap: BaseRequest) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).getMobileProfile(baseRequestMap)
        executeResponse(response)
    }


    /**
     * The Int id is passed directly to queryHousePosterDetail.
     */
    suspend fun queryHousePosterDetail(id: Int) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).queryHousePosterDetail(id)
        executeResponse(response)
    }


    suspend fun setTop(houseStoreSetTopDTO: HouseStoreSetTopDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).setTop(houseStoreSetTopDTO)
        executeResponse(response)
    }


    suspend fun share(shareDto: ShareDto) = safeApiCall {
        // share calls the shareStoreNew endpoint, not one named share.
        val response = ErpRetrofitClient.getService(ShareMaterialApi::class.java).shareStoreNew(shareDto)
        executeResponse(response)
    }


    suspend fun shareBehaviorAdd(shareBehaviorDTO: ShareBehaviorDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).shareBehaviorAdd(shareBehaviorDTO)
        executeResponse(response)
    }


    /**
     * The parameter is named shareBehaviorDTO, but its type is SharePropagandaDTO, not
     * ShareBehaviorDTO.
     */
    suspend fun sharePropaganda(shareBehaviorDTO: SharePropagandaDTO) = safeApiCall {
        val response =
            ErpRetrofitClient.getService(ShareMaterialApi::class.java).sharePropaganda(shareBehaviorDTO)
        executeResponse(response)
    }


}
