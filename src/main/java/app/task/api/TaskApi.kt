/*
 * Declares the Retrofit endpoints of a task-management backend: listing tasks by stage, claiming,
 * completing and redeeming tasks, and reading or writing review records, punishment vouchers,
 * tags, rules, dictionary groups, button permissions and summary data. Every method sends its
 * token string as a "token" header and uses an absolute URL, so Retrofit uses that URL in place of
 * any base URL. The summaryReview and punishVoucher paths take POST with an upload DTO to add a
 * record and PUT with a modify DTO to change one. Several paths have two methods with the same
 * verb, parameters and return type (completeTask and finishTask both GET complete/{taskId}), so
 * either name reaches the same endpoint.
 */
package app.task.api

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
import com.example.eallnetwork.client.base.BaseResponse

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit builds the implementation at runtime, so each method is a suspend call that must run
 * inside a coroutine. With a nullable return type, a successful reply with no body gives null, and
 * a non-2xx reply throws HttpException. Int path values are written in decimal: page 2 and size 20
 * on getCanTakeOnTasks request taskList/canTakeOn/2/20. String path values such as group are
 * URL-encoded before substitution. Paged list calls return their TaskDetailVO list wrapped in
 * TaskResultVO. Single-record calls return a BaseResponse around the VO or String directly. Action
 * calls return BaseResponse<Any>.
 */
interface TaskApi {


    // 完成任务
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/complete/{taskId}")
    suspend fun completeTask(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<Any>?

    // 为任务添加规则
    @POST("https://tasks.example/task-management/taskSystem/Rules/addition")
    suspend fun addTaskRule(
        @Header("token") token: String,
        @Body addTaskRuleDTO: AddTaskRuleDTO
    ): BaseResponse<Any>?

    // 获取指定的字典项
    @GET("https://tasks.example/task-management/taskSystem/pub/dict/{group}")
    suspend fun getDictByGroup(
        @Header("token") token: String,
        @Path("group") group: String
    ): BaseResponse<ArrayList<TaskDictVO>>?

    // 获取回访详情
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/summaryReviewDetails/{taskId}")
    suspend fun getSummaryReviewDetails(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<ArrayList<SummaryReviewVO>>?

    // 任务奖励兑换
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/redemptionRewards/{taskId}")
    suspend fun getRedemptionRewards(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<Any>?

    // 获取通话记录
    @POST("https://tasks.example/task-management/taskSystem/peopleTask/callRecords")
    suspend fun uploadCallRecords(
        @Header("token") token: String,
        @Body callRecordDTO: CallRecordDTO
    ): BaseResponse<ArrayList<CallRecordVO>>?

    // 提交任务回访记录
    @POST("https://tasks.example/task-management/taskSystem/peopleTask/summaryReview")
    suspend fun uploadReview(
        @Header("token") token: String,
        @Body uploadReviewDTO: UploadReviewDTO
    ): BaseResponse<Any>?

    // 任务按钮权限
    @POST("https://tasks.example/task-management/taskSystem/pub/buttonPermissions")
    suspend fun getButtonPermissions(
        @Header("token") token: String,
        @Body buttonPermissionsDTO: ButtonPermissionsDTO
    ): BaseResponse<ArrayList<ButtonPermissionsVO>>?

    // 待认领任务
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/canTakeOn/{page}/{size}")
    suspend fun getCanTakeOnTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 待兑换奖励任务
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/toBeRedeemed/{page}/{size}")
    suspend fun getToBeRedeemedTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 提交处罚凭证
    @POST("https://tasks.example/task-management/taskSystem/peopleTask/punishVoucher")
    suspend fun uploadPunishVoucher(
        @Header("token") token: String,
        @Body uploadPunishVoucherDTO: UploadPunishVoucherDTO
    ): BaseResponse<Any>?

    // 处罚凭证详情
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/punishVoucherDetails/{taskId}")
    suspend fun getPunishVoucherDetails(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<ArrayList<PunishVoucherVO>>?

    // 获取指定任务的学习信息
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/reviewLearning/{taskId}")
    suspend fun getReviewLearning(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<ReviewLearningVO>?

    // 认领任务
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/claimTask/{taskId}")
    suspend fun claimTask(
        @Header("token") token: String,
        @Path("taskId") taskId: Int,
    ): BaseResponse<Any>?

    // 修改处罚凭证
    @PUT("https://tasks.example/task-management/taskSystem/peopleTask/punishVoucher")
    suspend fun modifyPunishVoucher(
        @Header("token") token: String,
        @Body modifyPunishVoucherDTO: ModifyPunishVoucherDTO
    ): BaseResponse<Any>?

    // 获取任务规则页资源的id
    @GET("https://tasks.example/task-management/taskSystem/pub/taskRulesPageResourcesId")
    suspend fun getTaskRulesResourceId(
        @Header("token") token: String
    ): BaseResponse<String>?

    // 修改任务回访信息
    @PUT("https://tasks.example/task-management/taskSystem/peopleTask/summaryReview")
    suspend fun modifyReview(
        @Header("token") token: String,
        @Body modifyReviewDTO: ModifyReviewDTO
    ): BaseResponse<Any>?

    // 添加任务标签
    @POST("https://tasks.example/task-management/taskSystem/taskTag/addition")
    suspend fun addTaskTag(
        @Header("token") token: String,
        @Body taskTagDTO: TaskTagDTO
    ): BaseResponse<Any>?

    // 回顾分享任务
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/reviewSharing/{page}/{size}")
    suspend fun getReviewSharingTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 搜索任务标签
    @GET("https://tasks.example/task-management/taskSystem/taskTag/search")
    suspend fun getTaskTags(@Header("token") token: String): BaseResponse<ArrayList<TaskTagVO>>?

    // 添加任务规则的默认值
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/addTaskRules/defaultValue")
    suspend fun getDefaultTaskRuleValue(
        @Header("token") token: String
    ): BaseResponse<AddTaskRuleDTO>?

    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/reviewSharing/{page}/{size}")
    suspend fun fetchReviewSharingTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 进行中的任务
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/ongoing/{page}/{size}")
    suspend fun fetchOngoingTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 完成任务
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/complete/{taskId}")
    suspend fun finishTask(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<Any>?

    // 任务细则
    @GET("https://tasks.example/task-management/taskSystem/staging/ruleDescription/{taskId}")
    suspend fun getRuleDescription(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<String>?

    // 任务与奖励汇总数据
    @GET("https://tasks.example/task-management/taskSystem/staging/tasksAndRewardsSummaryData")
    suspend fun getTasksAndRewardsSummary(
        @Header("token") token: String
    ): BaseResponse<TaskSummaryDataVO>?

    //待回顾

    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/toBeReview/{page}/{size}")
    suspend fun getToBeReview(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?


    //进行中的任务

    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/ongoing/{page}/{size}")
    suspend fun getOngoing(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 任务细则
    @GET("https://tasks.example/task-management/taskSystem/staging/ruleDescription/{taskId}")
    suspend fun fetchRuleDescription(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<String>?

    @GET("https://tasks.example/task-management/taskSystem/staging/tasksAndRewardsSummaryData")
    suspend fun fetchTasksAndRewardsSummary(
        @Header("token") token: String
    ): BaseResponse<TaskSummaryDataVO>?

    @GET("https://tasks.example/task-management/taskSystem/peopleTask/summaryReviewDetails/{taskId}")
    suspend fun fetchSummaryReviewDetails(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<ArrayList<SummaryReviewVO>>?
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/punishVoucherDetails/{taskId}")
    suspend fun fetchPunishVoucherDetails(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<ArrayList<PunishVoucherVO>>?

    // 获取指定任务的学习信息
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/reviewLearning/{taskId}")
    suspend fun fetchReviewLearning(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<ReviewLearningVO>?

    // 认领任务
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/claimTask/{taskId}")
    suspend fun requestClaimTask(
        @Header("token") token: String,
        @Path("taskId") taskId: Int
    ): BaseResponse<Any>?

    // 任务奖励兑换
    @GET("https://tasks.example/task-management/taskSystem/peopleTask/redemptionRewards/{taskId}")
    suspend fun fetchRedemptionRewards(
        @Header("token") token: String,
        @Path("taskId") taskId: Int,
    ): BaseResponse<Any>?

    // 待认领任务
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/canTakeOn/{page}/{size}")
    suspend fun fetchCanTakeOnTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 待兑换奖励任务
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/toBeRedeemed/{page}/{size}")
    suspend fun fetchToBeRedeemedTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 待回顾
    @GET("https://tasks.example/task-management/taskSystem/staging/taskList/toBeReview/{page}/{size}")
    suspend fun fetchToBeReviewTasks(
        @Header("token") token: String,
        @Path("page") page: Int,
        @Path("size") size: Int
    ): BaseResponse<TaskResultVO<ArrayList<TaskDetailVO>>>?

    // 提交任务回访记录
    @POST("https://tasks.example/task-management/taskSystem/peopleTask/summaryReview")
    suspend fun submitReview(
        @Header("token") token: String,
        @Body uploadReviewDTO: UploadReviewDTO
    ): BaseResponse<Any>?

    // 重新提交任务待复盘回访
    @PUT("https://tasks.example/task-management/taskSystem/peopleTask/summaryReview")
    suspend fun resubmitReview(
        @Header("token") token: String,
        @Body modifyReviewDTO: ModifyReviewDTO
    ): BaseResponse<Any>?

    // 搜索任务标签
    @GET("https://tasks.example/task-management/taskSystem/taskTag/search")
    suspend fun fetchTaskTags(@Header("token") token: String): BaseResponse<ArrayList<TaskTagVO>>?

    // 提交处罚凭证
    @POST("https://tasks.example/task-management/taskSystem/peopleTask/punishVoucher")
    suspend fun submitPunishVoucher(
        @Header("token") token: String,
        @Body uploadPunishVoucherDTO: UploadPunishVoucherDTO
    ): BaseResponse<Any>?

    // 修改处罚凭证
    @PUT("https://tasks.example/task-management/taskSystem/peopleTask/punishVoucher")
    suspend fun updatePunishVoucher(
        @Header("token") token: String,
        @Body modifyPunishVoucherDTO: ModifyPunishVoucherDTO
    ): BaseResponse<Any>?

    // 获取通话记录
    @POST("https://tasks.example/task-management/taskSystem/peopleTask/callRecords")
    suspend fun saveCallRecords(
        @Header("token") token: String,
        @Body callRecordDTO: CallRecordDTO
    ): BaseResponse<ArrayList<CallRecordVO>>?

    // 获取指定的字典项
    @GET("https://tasks.example/task-management/taskSystem/pub/dict/{group}")
    suspend fun fetchDictByGroup(
        @Header("token") token: String,
        @Path("group") group: String
    ): BaseResponse<ArrayList<TaskDictVO>>?

    @GET("https://tasks.example/task-management/taskSystem/peopleTask/addTaskRules/defaultValue")
    suspend fun getDefaultTaskRule(
        @Header("token") token: String
    ): BaseResponse<AddTaskRuleDTO>?

    // 任务按钮权限
    @POST("https://tasks.example/task-management/taskSystem/pub/buttonPermissions")
    suspend fun fetchButtonPermissions(
        @Header("token") token: String,
        @Body buttonPermissionsDTO: ButtonPermissionsDTO
    ): BaseResponse<ArrayList<ButtonPermissionsVO>>?

    // 添加任务标签
    @POST("https://tasks.example/task-management/taskSystem/taskTag/addition")
    suspend fun submitTaskTag(
        @Header("token") token: String,
        @Body taskTagDTO: TaskTagDTO
    ): BaseResponse<Any>?

    // 为任务添加规则
    @POST("https://tasks.example/task-management/taskSystem/Rules/addition")
    suspend fun submitTaskRule(
        @Header("token") token: String,
        @Body addTaskRuleDTO: AddTaskRuleDTO
    ): BaseResponse<Any>?

    @GET("https://tasks.example/task-management/taskSystem/pub/taskRulesPageResourcesId")
    suspend fun getTaskRulesPageResourcesId(
        @Header("token") token: String
    ): BaseResponse<String>?

}
