/*
 * Declares Retrofit suspend calls for sharing material: article, propaganda and poster templates,
 * their dictionaries, poster details and share records, plus store house actions such as delete,
 * set top and cancel top. Calls whose annotation holds a full URL go to the material host and
 * ignore the client's base URL, while the V1 paths resolve against that base URL. The paged calls
 * send page and size as string path segments, along with a token header and a filter body. Several
 * methods come in pairs with the same verb, path and parameters, so either member of a pair sends
 * the same request.
 */
package app.net.store.api

import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.dalmevio.mse.entity.dto.HouseStoreSetTopDTO
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.dto.share.ArticlePageDTO
import com.dalmevio.mse.entity.dto.share.PosterTemplatePageDTO
import com.dalmevio.mse.entity.dto.share.PropagandaPageDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.dto.share.SharePropagandaDTO
import com.dalmevio.mse.entity.vo.HouseStoreLimitNumVO
import com.dalmevio.mse.entity.vo.PropagandaPageVO
import com.dalmevio.mse.entity.vo.house.MobileProfileVO
import com.dalmevio.mse.entity.vo.share.ArticlePageVO
import com.dalmevio.mse.entity.vo.share.ArticleTypeVO
import com.dalmevio.mse.entity.vo.share.MaterialDicVO
import com.dalmevio.mse.entity.vo.share.PosterTemplatePageVO
import com.dalmevio.mse.entity.vo.share.PosterTemplateVO
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.example.eallnetwork.client.base.BaseResponse

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit builds this interface's implementation at runtime from the annotations. Each method is
 * called from a coroutine and suspends until the response body is decoded into the declared
 * BaseResponse type. The articleBusType pair shows that only the annotations and parameters decide
 * the request: both methods send the same GET and differ only in declaring the list as
 * java.util.ArrayList or MutableList. In the paged calls, page and size go into the path as given,
 * so a caller passing "1" and "20" requests articlePage/1/20, with the filters in the body.
 */
interface ShareMaterialApi {

    //获取文章分享类型
    @GET("https://material.example/material/management/external/articleType/dict")
    suspend fun fetchArticleTypes():BaseResponse<ArrayList<ArticleTypeVO>>


    //获取文章分享类型
    @GET("https://material.example/material/management/external/articleType/dict")
    suspend fun getArticleTypes():BaseResponse<ArrayList<ArticleTypeVO>>

    /**
     * 文章模板
     */
    @POST("https://material.example/material/management/external/articlePage/{page}/{size}")
    suspend fun fetchArticlePage(
        @Header("token") token: String,
        @Path("page") page: String,
        @Path("size") size: String,
        @Body articlePageDTO: ArticlePageDTO
    ): BaseResponse<ArticlePageVO>


    /**
     * 文章模板
     */
    @POST("https://material.example/material/management/external/articlePage/{page}/{size}")
    suspend fun getArticlePage(
        @Header("token") token: String,
        @Path("page") page: String,
        @Path("size") size: String,
        @Body articlePageDTO: ArticlePageDTO
    ): BaseResponse<ArticlePageVO>


    /**
     * 获取文章分享城市
     */
    @GET("https://material.example/material/management/dictionary/articleCity")
    suspend fun getArticleCities():BaseResponse<MutableList<MaterialDicVO>>


    /**
     * 获取文章分享城市
     */
    @GET("https://material.example/material/management/dictionary/articleCity")
    suspend fun getArticleCityList():BaseResponse<MutableList<MaterialDicVO>>



    /**
     * 营销模板
     */
    @POST("https://material.example/material/management/external/propagandaPage/{page}/{size}")
    suspend fun getPropagandaPage(
        @Header("token") token: String,
        @Path("page") page: String,
        @Path("size") size: String,
        @Body articlePageDTO: PropagandaPageDTO
    ): BaseResponse<PropagandaPageVO>



    /**
     * 营销模板
     */
    @POST("https://material.example/material/management/external/propagandaPage/{page}/{size}")
    suspend fun fetchPropagandaPage(
        @Header("token") token: String,
        @Path("page") page: String,
        @Path("size") size: String,
        @Body articlePageDTO: PropagandaPageDTO
    ): BaseResponse<PropagandaPageVO>





    /**
     * The leading slash makes Retrofit resolve this path from the root of the base URL's host,
     * which drops any path segments the base URL carries. The same holds for getDecision and
     * shareBehaviorAdd. Paths without the slash, such as V1/myStores/setTop or those in
     * HouseStoreApi, are appended after the base URL's last slash instead. For example, with a
     * base URL whose path is /api/, this call resolves to /V1/signQuickly/mobileProfile, while
     * setTop resolves to /api/V1/myStores/setTop.
     */
    @POST("/V1/signQuickly/mobileProfile")
    suspend fun getMobileProfile(@Body body: BaseRequest): BaseResponse<MobileProfileVO>


    /**
     * 分享营销素材
     */
    @POST("https://material.example/material/management/external/sharePropaganda")
    suspend fun sharePropaganda(@Body body: SharePropagandaDTO): BaseResponse<Any>


    /**
     * 文章模板 海报详情
     */
    @GET("https://material.example/material/management/external/queryHousePosterDetail/{housePosterId}")
    suspend fun getHousePosterDetail(@Path("housePosterId") housePosterId:Int):BaseResponse<PosterTemplateVO>


    /**
     * 海报模板
     * 页码    page
     * 每页显示条数    size
     */
    @POST("https://material.example/material/management/external/housePosterPage/{page}/{size}")
    suspend fun getHousePosterPage(
        @Header("token") token: String,
        @Path("page") page: String,
        @Path("size") size: String,
        @Body articlePageDTO: PosterTemplatePageDTO
    ): BaseResponse<PosterTemplatePageVO>


    /**
     * 海报模板
     * 页码    page
     * 每页显示条数    size
     */
    @POST("https://material.example/material/management/external/housePosterPage/{page}/{size}")
    suspend fun fetchHousePosterPage(
        @Header("token") token: String,
        @Path("page") page: String,
        @Path("size") size: String,
        @Body articlePageDTO: PosterTemplatePageDTO
    ): BaseResponse<PosterTemplatePageVO>

    /**
     * 分享海报
     */
    @GET("https://material.example/material/management/external/queryHousePosterDetail/{housePosterId}")
    suspend fun queryHousePosterDetail(@Path("housePosterId") housePosterId:Int):BaseResponse<PosterTemplateVO>


    /**
     * 分享营销素材
     */
    @POST("https://material.example/material/management/external/sharePropaganda")
    suspend fun fetchSharePropaganda(@Body body: SharePropagandaDTO): BaseResponse<Any>


    /**
     * 获取文章业务类型
     */
    @GET("https://material.example/material/management/dictionary/articleBusType")
    suspend fun getArticleBusTypes():BaseResponse<ArrayList<MaterialDicVO>>


    /**
     * 获取文章业务类型
     */
    @GET("https://material.example/material/management/dictionary/articleBusType")
    suspend fun getArticleBusTypeList():BaseResponse<MutableList<MaterialDicVO>>


    /**
     * 获取决策信息
     */
    @POST("/V1/decision/getDecision")
    suspend fun getDecision(@Body body: DecisionDTO): BaseResponse<HouseStoreLimitNumVO>


    /**
     * 删除我的店铺房源
     */
    @POST("V1/myStores/delMyStore")
    suspend fun delMyStore(@Body body: HouseStoreSetTopDTO): BaseResponse<Any>


    /**
     * 店铺房源置顶
     */
    @POST("V1/myStores/setTop")
    suspend fun setTop(@Body body: HouseStoreSetTopDTO): BaseResponse<Any>


    /**
     * 取消店铺房源置顶
     */
    @POST("V1/myStores/cancelTop")
    suspend fun cancelTop(@Body body: HouseStoreSetTopDTO): BaseResponse<Any>


    /**
     * 分享行为记录
     */
    @POST("/V1/exclusive/shareBehaviorAdd")
    suspend fun shareBehaviorAdd(@Body body: ShareBehaviorDTO): BaseResponse<Any>


    /**
     * 分享店铺
     */
    @POST("V1/myStores/shareStoreNew")
    suspend fun shareStoreNew(@Body body: ShareDto): BaseResponse<ShareHouseStoreVO>

}
