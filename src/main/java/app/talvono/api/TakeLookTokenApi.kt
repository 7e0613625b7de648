/*
 * Declares a Retrofit endpoint that posts a TakeLookTokenDTO to an absolute URL, so Retrofit uses
 * that URL instead of the client's base URL.
 */
package app.talvono.api

import com.dalmevio.mse.entity.dto.house_vr.TakeLookTokenDTO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookTokenVO
import com.example.eallnetwork.client.base.ZQVRBaseResponse

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST

interface TakeLookTokenApi {
    @Multipart
    @POST("https://open.3dnest.cn/api/v2/op/token/takelook/")
    suspend fun getTakeLookToken(@Body dto: TakeLookTokenDTO): ZQVRBaseResponse<TakeLookTokenVO>
}
