/*
 * Exposes five of the ContractApi calls as suspend methods that return BaseResult. Each method
 * runs the same chain: it fetches the ContractApi service from ErpRetrofitClient, awaits the
 * endpoint, hands the BaseResponse to executeResponse, and runs all of that inside the block given
 * to safeApiCall. The class keeps no state of its own. The endpoint variant is fixed per method
 * and does not always match the method's name: certification uses the fallback host, and signing
 * and cancellation use the secondary methods.
 */
package flutter.contract.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.contract.ContractCreateDTO
import com.dalmevio.mse.entity.dto.contract.ContractCreateVO
import com.dalmevio.mse.entity.dto.contract.PeopleSignDTO
import com.dalmevio.mse.entity.dto.contract.PeopleSignVO
import com.dalmevio.mse.entity.dto.hsl.OSCheckRealNameDTO
import com.dalmevio.mse.entity.vo.hsl.IOpenAuthenticationVO
import com.dalmevio.mse.entity.vo.hsl.OSCheckRealNameVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

import java.util.ArrayList

/**
 * 合约仓库
 */
class ContractRepository : BaseRepository() {

    /**
     * 检查实名认证
     */
    suspend fun certificationResults(dto: OSCheckRealNameDTO): BaseResult<OSCheckRealNameVO> {
        // The request runs only when safeApiCall invokes this block, and executeResponse sees the
        // reply only after the suspend call resumes.
        return safeApiCall {
            executeResponse(
                ErpRetrofitClient.getService(ContractApi::class.java).checkRealNameFallback(
                    dto
                )
            )
        }
    }

    /**
     * 创建合约
     */
    suspend fun createPeopleContract(
        token: String,
        dto: ContractCreateDTO
    ): BaseResult<ArrayList<ContractCreateVO>> {
        return safeApiCall {
            executeResponse(
                ErpRetrofitClient.getService(ContractApi::class.java).createPeopleContract(
                    token,
                    dto
                )
            )
        }
    }

    /**
     * 查询登录决策
     */
    suspend fun queryOpenAuthentications(token: String): BaseResult<ArrayList<IOpenAuthenticationVO>> {
        return safeApiCall {
            executeResponse(
                ErpRetrofitClient.getService(ContractApi::class.java).queryLoginDecision(
                    token
                )
            )
        }
    }

    /**
     * 签约创建接口
     */
    suspend fun signPeople(
        token: String,
        list: ArrayList<PeopleSignDTO>
    ): BaseResult<PeopleSignVO> {
        return safeApiCall {
            executeResponse(
                ErpRetrofitClient.getService(ContractApi::class.java).signPeopleSecondary(
                    token,
                    list
                )
            )
        }
    }

    /**
     * 注销移动端登录
     */
    suspend fun writeOffUrl(token: String): BaseResult<Any> {
        return safeApiCall {
            executeResponse(
                ErpRetrofitClient.getService(ContractApi::class.java).cancelMobileSignInSecondary(
                    token
                )
            )
        }
    }
}
