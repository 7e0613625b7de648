/*
 * Declares Retrofit suspend endpoints for certification results, login-decision queries, mobile
 * sign-in cancellation, creating people contracts and signing people. Every @POST carries an
 * absolute URL, which Retrofit uses in place of the client's base URL, so each host is chosen here
 * and not by the client. The methods come in pairs that share request and response types. Some
 * pairs differ in host, while others repeat the same address under a second name. All replies are
 * wrapped in BaseResponse.
 */
package flutter.contract.api

import com.dalmevio.mse.entity.dto.contract.ContractCreateDTO
import com.dalmevio.mse.entity.dto.contract.ContractCreateVO
import com.dalmevio.mse.entity.dto.contract.PeopleSignDTO
import com.dalmevio.mse.entity.dto.contract.PeopleSignVO
import com.dalmevio.mse.entity.dto.hsl.OSCheckRealNameDTO
import com.dalmevio.mse.entity.vo.hsl.IOpenAuthenticationVO
import com.dalmevio.mse.entity.vo.hsl.OSCheckRealNameVO
import com.example.eallnetwork.client.base.BaseResponse

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ContractApi {
    /**
     * This real-name check and its fallback are the only calls without a "token" header. They send
     * just the DTO as the JSON body.
     */
    @POST("https://dev-certification.example/organization/hsl/os/people/certificationResults")
    suspend fun checkRealName(@Body dto: OSCheckRealNameDTO): BaseResponse<OSCheckRealNameVO>

    /**
     * This has the same contract as checkRealName but is posted to a different host.
     */
    @POST("https://certification.example/organization/hsl/os/people/certificationResults")
    suspend fun checkRealNameFallback(@Body dto: OSCheckRealNameDTO): BaseResponse<OSCheckRealNameVO>

    /**
     * The token travels in a custom header named "token", not in Authorization. The reply is a
     * list of IOpenAuthenticationVO.
     */
    @POST("https://gateway.example/authentication/base/authentication/loginDecision/query")
    suspend fun queryLoginDecision(@Header("token") token: String): BaseResponse<ArrayList<IOpenAuthenticationVO>>

    @POST("https://dev-gateway.example/authentication/base/authentication/loginDecision/query")
    suspend fun queryLoginDecisionFallback(@Header("token") token: String): BaseResponse<ArrayList<IOpenAuthenticationVO>>

    /**
     * The payload is typed as Any, so no response shape is enforced for cancellation.
     */
    @POST("https://auth-gateway.example/authentication/base/authentication/mobileSignIn/cancellation")
    suspend fun cancelMobileSignIn(@Header("token") token: String): BaseResponse<Any>

    @POST("https://auth-gateway.example/authentication/base/authentication/mobileSignIn/cancellation")
    suspend fun cancelMobileSignInSecondary(@Header("token") token: String): BaseResponse<Any>

    @POST("https://contracts.example/contract-management-new/business/contractManagement/contract/createPeopleContract")
    suspend fun createPeopleContract(@Header("token") token: String, @Body dto: ContractCreateDTO): BaseResponse<ArrayList<ContractCreateVO>>

    @POST("https://contracts.example/contract-management-new/business/contractManagement/contract/createPeopleContract")
    suspend fun createPeopleContractSecondary(@Header("token") token: String, @Body dto: ContractCreateDTO): BaseResponse<ArrayList<ContractCreateVO>>

    /**
     * The whole list is sent as the request body in one call, so several signers go out in a
     * single request and get a single PeopleSignVO back.
     */
    @POST("https://contracts.example/contract-management-new/business/signManagement/sign/signPeople")
    suspend fun signPeople(@Header("token") token: String, @Body list: ArrayList<PeopleSignDTO>): BaseResponse<PeopleSignVO>

    @POST("https://contracts.example/contract-management-new/business/signManagement/sign/signPeople")
    suspend fun signPeopleSecondary(@Header("token") token: String, @Body list: ArrayList<PeopleSignDTO>): BaseResponse<PeopleSignVO>
}
