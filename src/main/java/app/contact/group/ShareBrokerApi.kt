/*
 * Declares Retrofit suspend calls that post a ContactsShareDTO with a token header and return a
 * BaseResponse. Both methods target the same absolute endpoint, which takes precedence over the
 * client's base URL.
 */
package app.contact.group

import com.dalmevio.mse.entity.dto.ContactsShareDTO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ShareBrokerApi {
    @POST("https://api.example/contract-management-new/business/contractManagement/contract/sendShareBrokerUrl")
    suspend fun shareBrokerUrl(@Header("token") token:String, @Body dto: ContactsShareDTO): BaseResponse<Any>

    @POST("https://api.example/contract-management-new/business/contractManagement/contract/sendShareBrokerUrl")
    suspend fun shareBrokerUrlAgain(@Header("token") token:String, @Body dto: ContactsShareDTO): BaseResponse<Any>
}
