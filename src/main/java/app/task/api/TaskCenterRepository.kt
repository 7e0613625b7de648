/*
 * Wraps the task-center calls (claiming, finishing and paging tasks, tags, punish vouchers,
 * summary reviews and rewards) in suspend functions that a caller awaits from a coroutine. Every
 * function follows the same path. Inside safeApiCall it gets a TaskApi service from
 * ErpRetrofitClient and calls one service method, passing the token and the caller's arguments on
 * unchanged. It then hands that response to executeResponse, whose value becomes the returned
 * BaseResult. The class has no fields, so its calls share no state here and may run in any order.
 */
package app.task.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.base.TaskResultVO
import com.dalmevio.mse.entity.dto.task.AddTaskRuleDTO
import com.dalmevio.mse.entity.dto.task.ButtonPermissionsDTO
import com.dalmevio.mse.entity.dto.task.CallRecordDTO
import com.dalmevio.mse.entity.dto.task.ModifyPunishVoucherDTO
import com.dalmevio.mse.entity.dto.task.ModifyReviewDTO
import com.dalmevio.mse.entity.dto.task.TaskTagDTO
import com.dalmevio.mse.entity.dto.task.UploadPunishVoucherDTO
import com.dalmevio.mse.entity.dto.task.UploadReviewDTO
import com.dalmevio.mse.entity.vo.task.ButtonPermissionsVO
import com.dalmevio.mse.entity.vo.task.CallRecordVO
import com.dalmevio.mse.entity.vo.task.PunishVoucherVO
import com.dalmevio.mse.entity.vo.task.ReviewLearningVO
import com.dalmevio.mse.entity.vo.task.SummaryReviewVO
import com.dalmevio.mse.entity.vo.task.TaskDetailVO
import com.dalmevio.mse.entity.vo.task.TaskDictVO
import com.dalmevio.mse.entity.vo.task.TaskSummaryDataVO
import com.dalmevio.mse.entity.vo.task.TaskTagVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult
import java.util.ArrayList

/**
 * Extends BaseRepository, which supplies safeApiCall and executeResponse. It takes no constructor
 * arguments, so a caller can create an instance wherever one is needed.
 */
class TaskCenterRepository : BaseRepository() {


    /**
     * Sends the rule body as given. Because the result is typed BaseResult<Any>, callers learn
     * success or failure but get no typed payload. A value returned by getTaskDefaultValue has the
     * same AddTaskRuleDTO type and can be passed straight back here.
     */
    suspend fun addTaskRule(token: String, taskRule: AddTaskRuleDTO): BaseResult<Any> {
        return safeApiCall {
            // The service is requested inside each call rather than kept in a field; every
            // function below repeats this step.
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.addTaskRule(token, taskRule)
            // The response is not inspected here; executeResponse alone turns it into the value of
            // the safeApiCall block, and that value is what the function returns.
            executeResponse(response)
        }
    }


    //添加出工标签
    suspend fun addTaskTag(token: String, addBody: TaskTagDTO): BaseResult<Any>{
        // Follows the same steps as addTaskRule: the tag body is forwarded unchanged and the
        // result is untyped.
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.addTaskTag(token, addBody)
            executeResponse(response)
        }
    }



    //权限验证
    suspend fun queryButtonPermissions(token: String, body: ButtonPermissionsDTO): BaseResult<ArrayList<ButtonPermissionsVO>>{
        // The result is the list of ButtonPermissionsVO for the permissions described in body, as
        // built by executeResponse from the service reply.
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.getButtonPermissions(token,body)
            executeResponse(response)
        }
    }


    /**
     * taskId is forwarded without checks, so 0 or a negative id reaches the service as it is.
     */
    suspend fun claimTask(token: String, taskId: Int): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.claimTask(token,taskId)
            executeResponse(response)
        }
    }


    /**
     * Calls the service's finishTask with the same token and id, and has no typed payload.
     */
    suspend fun completeTask(token: String,taskId: Int): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.finishTask(token,taskId)
            executeResponse(response)
        }
    }


    /**
     * The call goes through service.saveCallRecords and the result is typed as a list of
     * CallRecordVO. The parameter is named like its type, so inside the block CallRecordDTO refers
     * to the argument.
     */
    suspend fun getCallRecords(token: String, CallRecordDTO: CallRecordDTO): BaseResult<ArrayList<CallRecordVO>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.saveCallRecords(token,CallRecordDTO)
            executeResponse(response)
        }
    }



    /**
     * Paging is left to the service: pageNum and pageSize pass through untouched, so a call with 2
     * and 20 sends exactly 2 and 20. The TaskResultVO wrapper carries the ArrayList of
     * TaskDetailVO.
     */
    suspend fun getCanTakeOnTasks(token: String,pageNum: Int,pageSize: Int): BaseResult<TaskResultVO<ArrayList<TaskDetailVO>>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchCanTakeOnTasks(token,pageNum,pageSize)
            executeResponse(response)
        }
    }



    /**
     * Uses the same paging contract as getCanTakeOnTasks, backed by the service's
     * fetchOngoingTasks.
     */
    suspend fun getDoingTasks(token: String,pageNum: Int,pageSize: Int): BaseResult<TaskResultVO<ArrayList<TaskDetailVO>>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchOngoingTasks(token,pageNum,pageSize)
            executeResponse(response)
        }
    }


    /**
     * Returns the punish voucher entries for one task as a list of PunishVoucherVO.
     */
    suspend fun getPunishVoucherRecords(token: String,taskId: Int): BaseResult<ArrayList<PunishVoucherVO>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchPunishVoucherDetails(token,taskId)
            executeResponse(response)
        }
    }

    //获取资源id
    suspend fun getMenuId(token: String): BaseResult<String>{
        // The identifier comes back as a plain String from getTaskRulesPageResourcesId; this
        // function only forwards the token.
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.getTaskRulesPageResourcesId(token)
            executeResponse(response)
        }
    }

    /**
     * Uses the same pass-through paging as the other list functions, backed by
     * getReviewSharingTasks.
     */
    suspend fun getReviewShareTasks(token: String,pageNum: Int,pageSize: Int): BaseResult<TaskResultVO<ArrayList<TaskDetailVO>>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.getReviewSharingTasks(token,pageNum,pageSize)
            executeResponse(response)
        }
    }


    /**
     * Returns the summary review entries for one task as a list of SummaryReviewVO.
     */
    suspend fun getSummaryReview(token: String,taskId:Int): BaseResult<ArrayList<SummaryReviewVO>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.getSummaryReviewDetails(token,taskId)
            executeResponse(response)
        }
    }

    /**
     * Unlike the other reads, the payload is typed as AddTaskRuleDTO, the same type that
     * addTaskRule sends.
     */
    suspend fun getTaskDefaultValue(token: String): BaseResult<AddTaskRuleDTO>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.getDefaultTaskRule(token)
            executeResponse(response)
        }
    }

    //按分组获取任务字典
    suspend fun getTaskDict(token: String, group: String): BaseResult<ArrayList<TaskDictVO>>{
        // group is forwarded verbatim to fetchDictByGroup; an empty or unknown group is not
        // rejected here.
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchDictByGroup(token,group)
            executeResponse(response)
        }
    }

    /**
     * Returns the description for ruleId as a String; the id is not validated before the call.
     */
    suspend fun getTaskRule(token: String,ruleId:Int): BaseResult<String>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.getRuleDescription(token,ruleId)
            executeResponse(response)
        }
    }

    /**
     * Takes only the token and returns one TaskSummaryDataVO from fetchTasksAndRewardsSummary.
     */
    suspend fun getTaskSummaryData(token: String): BaseResult<TaskSummaryDataVO>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchTasksAndRewardsSummary(token)
            executeResponse(response)
        }
    }


    //出工标签
    suspend fun getTaskTag(token: String): BaseResult<ArrayList<TaskTagVO>>{
        // A read that takes only the token and returns the ArrayList of TaskTagVO from
        // fetchTaskTags.
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchTaskTags(token)
            executeResponse(response)
        }
    }



    /**
     * Uses the same pass-through paging, backed by fetchToBeRedeemedTasks.
     */
    suspend fun getRedeemedTasks(token: String,pageNum: Int,pageSize: Int): BaseResult<TaskResultVO<ArrayList<TaskDetailVO>>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchToBeRedeemedTasks(token,pageNum,pageSize)
            executeResponse(response)
        }
    }


    /**
     * Uses the same pass-through paging, backed by fetchToBeReviewTasks.
     */
    suspend fun getReviewTasks(token: String,pageNum: Int,pageSize: Int): BaseResult<TaskResultVO<ArrayList<TaskDetailVO>>>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchToBeReviewTasks(token,pageNum,pageSize)
            executeResponse(response)
        }
    }

    /**
     * Forwards the edited voucher body to updatePunishVoucher; like the other writes, it returns
     * an untyped result.
     */
    suspend fun modifyPunishVoucher(token: String,body: ModifyPunishVoucherDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.updatePunishVoucher(token,body)
            executeResponse(response)
        }
    }


    /**
     * Calls the service's resubmitReview with the edited review body; the result carries no typed
     * payload.
     */
    suspend fun modifySummaryReview(token: String,body: ModifyReviewDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.resubmitReview(token,body)
            executeResponse(response)
        }
    }


    /**
     * Calls fetchRedemptionRewards for the given task; the result is untyped, so callers see only
     * whether it succeeded.
     */
    suspend fun redeemReward(token: String,taskId: Int): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchRedemptionRewards(token,taskId)
            executeResponse(response)
        }
    }


    /**
     * Returns one ReviewLearningVO for the task rather than a list.
     */
    suspend fun reviewLearning(token: String,taskId: Int): BaseResult<ReviewLearningVO>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.fetchReviewLearning(token,taskId)
            executeResponse(response)
        }
    }


    /**
     * Sends a new voucher through submitPunishVoucher; modifyPunishVoucher handles later edits
     * with its own DTO type.
     */
    suspend fun uploadPunishVoucher(token: String,body: UploadPunishVoucherDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.submitPunishVoucher(token,body)
            executeResponse(response)
        }
    }

    /**
     * Sends a new review through submitReview; modifySummaryReview sends later changes with
     * ModifyReviewDTO.
     */
    suspend fun uploadSummaryReview(token: String,body: UploadReviewDTO): BaseResult<Any>{
        return safeApiCall {
            val service = ErpRetrofitClient.getService(TaskApi::class.java)
            val response = service.submitReview(token,body)
            executeResponse(response)
        }
    }




}
