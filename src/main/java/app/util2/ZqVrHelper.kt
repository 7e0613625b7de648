/*
 * Builds the dialogs and background requests for ordering VR capture of a house, and forwards
 * take-look messages to a real-time messaging client. checkVROrder starts the flow: it shows the
 * loading dialog, reads the house code from a JSON parameter and launches a load in the
 * companion's scope. From there an existing order goes to showVROperationDialog, while picking a
 * platform and photographer goes through showVRPlatformDialog. VrDialogManager forwards to the
 * companion's private helpers and launches its requests in that same MainScope, so every coroutine
 * here runs on the main thread under one shared scope. Inside the platform dialog,
 * PhotographerAdapter holds the single selected id that the confirm button reads. loginVR needs a
 * non-empty token before it logs in, and pushVRMessage needs a logged-in client, sends one stored
 * message and then clears it.
 */
package app.util2

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.entity.dto.house_vr.CancelVROrderDTO
import com.dalmevio.mse.entity.dto.house_vr.CreateVROrderDTO
import com.dalmevio.mse.entity.vo.house_vr.CreateVRSuccessVO
import com.dalmevio.mse.entity.vo.house_vr.TalvoNoOrderVO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookContentVO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookExtInfoVO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookMessageVO
import com.dalmevio.mse.entity.vo.house_vr.VRPhotographerVO
import com.taizou.yfsaas.R
import app.talvono.api.TalvoNoRepository
import house.operation.api.HouseOperationRepository
import app.ui.floating.UiStateHolder
import app.dialog.ActivityRouter
import app.dialog.showTwoButtonDialog
import app.dialog.PrefsStore
import app.util.showToast
import app.file.JsonUtils
import com.vr.rtm.VrRtmClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.util.visible
import app.util.gone
import app.util.setVisible
import androidx.core.view.isVisible
import androidx.core.view.isInvisible
import app.dialog.formatTimestamp
import ui.dimension.joinArray

class ZqVrHelper {

	/**
	 * Inner, so each instance needs an enclosing ZqVrHelper; the platform dialog creates a
	 * throwaway one just to build it.
	 */
	inner class PhotographerAdapter :
		BaseQuickAdapter<VRPhotographerVO, BaseViewHolder>(R.layout.item_photographer) {
		/**
		 * Single-selection state: at most one photographer id, or null for none. convert compares
		 * each row against it, so after changing it the rows must be rebound to redraw their
		 * ticks.
		 */
		private var selectedId: String? = null
		init {
			// 绑定子 View ID 用于点击
			addChildClickViewIds(R.id.cbItem)
		}

		override fun convert(holder: BaseViewHolder, item: VRPhotographerVO) {
			holder.setText(R.id.tvName, item.username)
			holder.setText(R.id.tvCount, item.total)

			val checkBox = holder.getView<CheckBox>(R.id.cbItem)
			// isInvisible hides the box but keeps its space, so rows stay aligned. The box shows
			// only when total is exactly equal to the string resource; any other count text hides
			// it.
			checkBox.isInvisible = item.total !=
				context.getString(
					R.string.vr_to_be_filmed_count,
				)
			// The checked state is recomputed from selectedId on every bind, so a recycled row
			// never carries another row's tick.
			checkBox.isChecked = (selectedId == item.id)
		}

		fun getSelectedId(): String? = selectedId
		fun setSelectedId(id: String?) {
			selectedId = id
		}
	}

	/**
	 * The steps of the VR take-look flow as LoadOrderContinuation, LoadPhotographersContinuation
	 * and VrShowConnectionListener call them: confirm and dialogs of this helper, requests
	 * through the coroutines of this package in ZqVrHelper's scope.
	 */
	object VrDialogManager {
		/**
		 * Reading the Lazy's value creates the repository on first access and reuses it
		 * afterwards; getCreateRepo below does the same.
		 */
		fun getCancelRepo(repo: Lazy<TalvoNoRepository>): TalvoNoRepository = repo.value

		fun getCreateRepo(repo: Lazy<TalvoNoRepository>): TalvoNoRepository = repo.value

		fun showCancelConfirm(activity: BaseActivity, dto: CancelVROrderDTO, platform: String) =
			confirmCancelVROrder(activity, dto, platform)

		fun showOperationDialog(
			activity: BaseActivity,
			order: TalvoNoOrderVO,
			operation: String,
			onOperation: View.OnClickListener,
		): Dialog = showVROperationDialog(activity, order, operation, onOperation)

		/** Asks the platform configuration, then picks the platform (and photographer) by dialog or directly. */
		fun showPlatformPicker(activity: BaseActivity, callBack: (String, String?) -> Unit) {
			// The loading dialog is shown before the request starts, and nothing in this method
			// hides it.
			activity.loadingDialog.show()
			// The repository is wrapped in lazy, so it is built only when the coroutine first uses
			// it.
			launch { vrPlatformCoroutine(activity, callBack, lazy { HouseOperationRepository() }) }
		}

		fun submitPlatformOrder(activity: BaseActivity, order: TalvoNoOrderVO, dto: CreateVROrderDTO) {
			activity.loadingDialog.show()
			// activity.token2 is read at submit time and sent as the only "token" entry of the
			// request parameters.
			launch { createVROrderCoroutine(dto, mapOf("token" to activity.token2), activity, lazy(ZqApiFactory), order) }
		}

		fun requestTakeLookToken(context: Context, callback: (String) -> Unit) {
			// Unlike the two calls above, this one shows no loading dialog.
			launch { takeLookTokenCoroutine(context, callback, lazy(TakeLookServiceProvider)) }
		}
	}

	/**
	 * The companion is itself a CoroutineScope backed by MainScope, so every launch in this file
	 * runs on the main dispatcher under a SupervisorJob. One failed request does not cancel the
	 * others.
	 */
	companion object : CoroutineScope by MainScope() {

		private const val TAG = "ZQVRUtil"

		/** 确认后取消VR订单 **/
		private fun confirmCancelVROrder(activity: BaseActivity, cancelVROrderDTO: CancelVROrderDTO, platform: String) {
			// The handler keeps the activity, DTO and platform that its onConfirm needs for the
			// cancel request.
			val handler = CancelVROrderDialogHandler(activity, cancelVROrderDTO, platform)
			// The platform name is formatted into the question. Only the confirm button has an
			// action; the decline button is passed null.
			showTwoButtonDialog(
				activity,
				activity.getString(R.string.create_vr_cancel_confirm, platform),
				"是",
				"否",
				// The handler closes nothing itself here: the two-button dialog closes on its own
				// tap, then the cancel request runs under the loading dialog.
				{ handler.onConfirm(null) },
				null,
			)
		}

		/**
		 * Going by the code, onSuccess runs when the cancel button is tapped. onCancelSuccess runs
		 * on confirm and receives the chosen platform and the photographer id, or null for the
		 * photographer when the list is hidden.
		 */
		internal fun showVRPlatformDialog(
			activity: BaseActivity,
			orderStatus: String,
			takeLookShareUrl: String?,
			onSuccess: View.OnClickListener? = null,
			onCancelSuccess: (videoPlatform: String, photographerId: String?) -> Unit,
		): Dialog {


			val view = LayoutInflater.from(activity).inflate(R.layout.dialog_vr_platform, null)
			val tvPlatform = view.findViewById<TextView>(R.id.tvPlatform)
			val rgPlatform = view.findViewById<RadioGroup>(R.id.rgPlatform)
			val tvCamera = view.findViewById<TextView>(R.id.tvCamera)
			val rgCamera = view.findViewById<RadioGroup>(R.id.rgCamera)
			val rvPhotographer = view.findViewById<RecyclerView>(R.id.rvPhotographer)
			val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
			val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

			// Starts on the first platform option. For example, orderStatus "A+B" shows the radio
			// group and keeps this default until the user picks, while orderStatus "A" shows "A"
			// as plain text and uses "A" as the platform.
			var videoPlatform = activity.getString(R.string.vr_123)
			val mAdapter by lazy {
				ZqVrHelper().PhotographerAdapter()
			}

			rvPhotographer.layoutManager = LinearLayoutManager(activity)
			rvPhotographer.adapter = mAdapter

			rvPhotographer.gone()

			// 含有"+"时可选择平台，否则只显示固定平台
			rgPlatform.setVisible(orderStatus.contains("+"))
			tvPlatform.setVisible(!orderStatus.contains("+"))
			if (!orderStatus.contains("+")) {
				tvPlatform.text = orderStatus
				videoPlatform = orderStatus
			}
			// Any checked id other than rb123 maps to the second platform. The photographer list
			// is refetched only while it is visible, and that also clears the selection.
			rgPlatform.setOnCheckedChangeListener { group, checkedId ->
				videoPlatform = when (checkedId) {
					R.id.rb123 -> activity.getString(R.string.vr_123)
					else -> activity.getString(R.string.vr_zq)
				}
				if (rvPhotographer.isVisible) {
					getPhotographers(activity, videoPlatform) { list ->
						mAdapter.setSelectedId(null)
						mAdapter.setNewInstance(list)
					}
				}
			}
			// The camera choice appears only when takeLookShareUrl is exactly "是"; null or any
			// other text hides both the label and the group.
			rgCamera.setVisible(takeLookShareUrl == "是")
			tvCamera.setVisible(rgCamera.isVisible)
			// This is set only inside the callback, after the list arrives. A second tap before
			// then starts another request. The list is loaded again when the platform changes.
			var flag = false
			// Together with flag, this remembers which platform the loaded list belongs to, so
			// reopening the list on an unchanged platform skips the request.
			var loadedPlatform: String? = null
			rgCamera.setOnCheckedChangeListener { group, checkedId ->
				if (checkedId == R.id.rbSecond) {
					rvPhotographer.visible()

					// 平台不变时摄影师列表只加载一次
					if (!flag || loadedPlatform != videoPlatform) {
						// Captured before the request, so the callback records the platform that
						// was actually asked for even if the radio changes while the request runs.
						val platform = videoPlatform
						getPhotographers(activity, platform) { list ->
							mAdapter.setSelectedId(null)
							mAdapter.setNewInstance(list)
							loadedPlatform = platform
							flag = true
						}
					}
				} else {
					// Hiding the list keeps the selected id, but confirm ignores it while the list
					// is hidden.
					rvPhotographer.gone()
				}
			}

			// Unticking clears the selection. The full refresh rebinds every row, so a previously
			// ticked row loses its tick through convert.
			fun selectPhotographer(box: CheckBox, vo: VRPhotographerVO) {
				if (box.isChecked) {
					mAdapter.setSelectedId(vo.id)
				} else {
					mAdapter.setSelectedId(null)
				}

				// 刷新 RecyclerView 的其他项
				mAdapter.notifyDataSetChanged()
			}

			mAdapter.setOnItemClickListener { _, _, position ->
				val photographerVO = mAdapter.data[position]
				// The tapped row's box is toggled first and the selection then follows its new
				// state. A click listener is also put on the box so that direct taps on it update
				// the selection too.
				val checkBox = mAdapter.getViewByPosition(position, R.id.cbItem) as CheckBox
				checkBox.isChecked = !checkBox.isChecked
				checkBox.setOnClickListener {
					// The position is looked up at click time because the row may have been
					// rebound to another item since the listener was attached.
					val pos = rvPhotographer.findContainingViewHolder(checkBox)?.adapterPosition ?: RecyclerView.NO_POSITION
					if (pos != RecyclerView.NO_POSITION && pos < mAdapter.data.size) {
						selectPhotographer(checkBox, mAdapter.data[pos])
					}
				}
				selectPhotographer(checkBox, photographerVO)
			}


			// Neither back nor an outside touch closes the dialog, so only the two buttons dismiss
			// it.
			val customDialog = Dialog(activity, R.style.IOSDialog)
			customDialog.setContentView(view)
			customDialog.setCanceledOnTouchOutside(false)
			customDialog.setCancelable(false)
			customDialog.show()

			tvCancel.setOnClickListener {
				customDialog.dismiss()
				onSuccess?.onClick(it)
			}

			tvConfirm.setOnClickListener {
				// While the list is shown a photographer is required; the toast appears and the
				// dialog stays open.
				if (rvPhotographer.isVisible && mAdapter.getSelectedId() == null) {
					activity.showToast("请选择摄影师")
					return@setOnClickListener
				}

				onCancelSuccess(videoPlatform, if (rvPhotographer.isVisible) mAdapter.getSelectedId() else null)
				customDialog.dismiss()
			}

			return customDialog
		}

		/**
		 * The two platforms return differently shaped results: the platform matching vr_zq reads
		 * top-level fields, and any other platform reads the nested data object.
		 */
		internal fun showCreateSuccessDialog(
			context: Context,
			successVO: CreateVRSuccessVO,
			platform: String,
			onGoCamera: View.OnClickListener? = null,
			onCancel: View.OnClickListener? = null,
		): Dialog {
			val view = LayoutInflater.from(context).inflate(R.layout.dialog_vr_create_success, null)
			val tvTips = view.findViewById<TextView>(R.id.tvTips)
			val tvPhotographer = view.findViewById<TextView>(R.id.tvPhotographer)
			val tvPlatform = view.findViewById<TextView>(R.id.tvPlatform)
			val clAccount = view.findViewById<ConstraintLayout>(R.id.clAccount)
			val tvAccount = view.findViewById<TextView>(R.id.tvAccount)
			val clPassword = view.findViewById<ConstraintLayout>(R.id.clPassword)
			val tvPassword = view.findViewById<TextView>(R.id.tvPassword)
			val tvGoCamera = view.findViewById<TextView>(R.id.tvGoCamera)
			val v1 = view.findViewById<View>(R.id.v1)
			val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

			if (platform == context.getString(R.string.vr_zq)) {
				tvTips.text = context.getString(R.string.create_vr_success, successVO.cancelDecision, successVO.expireTime)
				tvPhotographer.text = joinArray(arrayOf(successVO.photographerUsername, successVO.photoDeptName), " ")
				tvPlatform.text = context.getString(R.string.vr_camera_tips, platform)
				tvAccount.text = successVO.userNameZq
				tvPassword.text = successVO.defaultPassZq
				// 账号、密码和拍摄入口只对摄影师本人显示
				clAccount.setVisible(successVO.photographerUserId == successVO.loginUserId)
				clPassword.setVisible(successVO.photographerUserId == successVO.loginUserId)
				tvGoCamera.setVisible(successVO.photographerUserId == successVO.loginUserId)
				v1.setVisible(successVO.photographerUserId == successVO.loginUserId)
			} else {
				tvTips.text = context.getString(
					R.string.create_vr_success,
					successVO.data?.cancelDecision,
					successVO.data?.expireTime,
				)
				tvPhotographer.text = joinArray(arrayOf(successVO.data?.vRShootingUserName, successVO.data?.vRShootingDeptName), " ", )
				tvPlatform.text = context.getString(R.string.vr_camera_tips, context.getString(R.string.vr_123_app))
				tvAccount.text = successVO.data?.userName123
				tvPassword.text = successVO.data?.defaultPass123
				// If data is null, both sides are null and compare equal, so these rows are shown.
				clAccount.setVisible(successVO.data?.vRShootingUserId == successVO.data?.loginUserId)
				clPassword.setVisible(successVO.data?.vRShootingUserId == successVO.data?.loginUserId)
				tvGoCamera.setVisible(successVO.data?.vRShootingUserId == successVO.data?.loginUserId)
				v1.setVisible(successVO.data?.vRShootingUserId == successVO.data?.loginUserId)
			}

			val dialog = Dialog(context, R.style.IOSDialog)
			dialog.setContentView(view)
			dialog.setCanceledOnTouchOutside(false)
			dialog.setCancelable(false)
			dialog.show()

			tvCancel.setOnClickListener {
				dialog.dismiss()
				onCancel?.onClick(it)
			}

			// onGoCamera runs before the dismiss, while the dialog still exists.
			tvGoCamera.setOnClickListener {
				onGoCamera?.onClick(it)
				dialog.dismiss()
			}

			return dialog
		}

		private fun fetchVRToken(context: Context, onSuccess: (String) -> Unit) {
			// An empty token leaves onSuccess uncalled, so the login never starts.
			VrDialogManager.requestTakeLookToken(context) { token ->
				if (token.isNotEmpty()) onSuccess(token)
			}
		}

		/** 获取待拍摄VR的摄影师列表接口 **/
		private fun getPhotographers(activity: BaseActivity, videoPlatform: String, onSuccess: (ArrayList<VRPhotographerVO>) -> Unit) {
			// Each call shows the loading dialog again; a repeat tap before the list arrives
			// starts a second request.
			val params = mapOf("token" to activity.token2)
			activity.loadingDialog.show()
			launch { loadPhotographers(videoPlatform, params, activity, lazy(VrApiFactory), onSuccess) }
		}

		/**
		 * When the package is missing, a browser view of the download page opens. Otherwise the
		 * app's splash activity is started by its explicit component.
		 */
		internal fun openVR123App(context: Context) {
			if (!CommonUtils.isPackageInstalled(context, "com.kanfang123.vrhouse.measurement")) {
				val httpHead = "https://"
				val url = httpHead + "solution.123kanfang.com/officialWebsite/#/appDownload?type=ai"
				val intent = Intent("android.intent.action.VIEW")
				intent.data = Uri.parse(url)
				context.startActivity(intent)
			} else {  //如果已经安装了VR123

				try {
					val intent = Intent()
					val cn = ComponentName(
						"com.kanfang123.vrhouse.measurement",
						"com.kanfang123.vrhouse.measurement.feature.splash.SplashActivity"
					)
					intent.action = Intent.ACTION_MAIN
					intent.addCategory(Intent.CATEGORY_LAUNCHER)
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
					// Activity.
					intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
					intent.component = cn
					context.startActivity(intent)
				} catch (e: Exception) {
					context.showToast(
						"跳转异常，请检查跳转配置、包名及Activity访问权限"
					)
				}
			}
		}

		/**
		 * When installed, the app is opened through a custom action with the order's zqUrl as
		 * data, so it receives that order's address.
		 */
		internal fun openZqApp(context: Context, talvoNoOrderVO: TalvoNoOrderVO) {

			if (!CommonUtils.isPackageInstalled(context, "com.zhongqu.vr")) {
				val url = "https://www.pgyer.com/L100_Android_User"
				val intent = Intent("android.intent.action.VIEW")
				intent.data = Uri.parse(url)
				context.startActivity(intent)
			} else {
				val intent = Intent()
				val cn = Uri.parse(talvoNoOrderVO.zqUrl)
				intent.action = "com.zhongqu.vr.launch"
				intent.data = cn
				context.startActivity(intent)
			}
		}

		/**
		 * The count decides the branch. For example, count "2" uses the order's top-level fields
		 * and the vr_zq label, while a null or "0" count uses noFinishVrTask and the vr_123_app
		 * label. takeLookShareUrl is used here only as text inside the operation label.
		 */
		internal fun showVROperationDialog(
			activity: Context,
			talvoNoOrderVO: TalvoNoOrderVO,
			takeLookShareUrl: String?,
			onSuccess: View.OnClickListener? = null,
			onCancelSuccess: View.OnClickListener? = null,
		): Dialog {

			val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_vr_operation, null)
			val tvMessage = inflate.findViewById<TextView>(R.id.tvMessage)
			val tvTips = inflate.findViewById<TextView>(R.id.tvTips)
			val tvUser = inflate.findViewById<TextView>(R.id.tvUser)
			val tvPhotographer = inflate.findViewById<TextView>(R.id.tvPhotographer)
			val tvTime = inflate.findViewById<TextView>(R.id.tvTime)
			val tvStatus = inflate.findViewById<TextView>(R.id.tvStatus)
			val tvCamera = inflate.findViewById<TextView>(R.id.tvCamera)
			val tvPlatform = inflate.findViewById<TextView>(R.id.tvPlatform)
			val clAccount = inflate.findViewById<ConstraintLayout>(R.id.clAccount)
			val tvAccount = inflate.findViewById<TextView>(R.id.tvAccount)
			val clPassword = inflate.findViewById<ConstraintLayout>(R.id.clPassword)
			val tvPassword = inflate.findViewById<TextView>(R.id.tvPassword)
			val tvOperation = inflate.findViewById<TextView>(R.id.tvOperation)
			val tvCancel = inflate.findViewById<TextView>(R.id.tvCancel)

			// The operation row is hidden by default and shown only when cancel is allowed and the
			// share text is non-empty.
			tvOperation.gone()


			val iosDialog = Dialog(activity, R.style.IOSDialog)
			iosDialog.setContentView(inflate)
			iosDialog.setCanceledOnTouchOutside(false)
			iosDialog.setCancelable(false)

			if (talvoNoOrderVO.count != null && talvoNoOrderVO.count!!.toInt() > 0) {
				tvMessage.text = activity.getString(R.string.create_vr_fail_content, talvoNoOrderVO.taskStatus)
				tvTips.text = activity.getString(R.string.create_vr_success, talvoNoOrderVO.cancelDecision, talvoNoOrderVO.expireTime)
				tvUser.text = joinArray(arrayOf(talvoNoOrderVO.orderUsername, talvoNoOrderVO.orderDeptName), " ")
				tvPhotographer.text = joinArray(arrayOf(
						talvoNoOrderVO.photographerUsername,
						talvoNoOrderVO.photoDeptName,
					), " ", )
				talvoNoOrderVO.createTime?.let {
					// createTime is converted to Long and formatted. When it is absent, the time
					// view keeps its layout text.
					tvTime.text = formatTimestamp(it.toLong(), "yyyy-MM-dd HH:mm:ss", )
				}
				tvStatus.text = talvoNoOrderVO.taskStatus
				tvPlatform.text = activity.getString(R.string.vr_camera_tips, activity.getString(R.string.vr_zq))
				tvAccount.text = talvoNoOrderVO.username
				tvPassword.text = talvoNoOrderVO.pwd

				if (talvoNoOrderVO.cancelPri == true && takeLookShareUrl.isNullOrEmpty().not()) {
					tvOperation.text = activity.getString(
						R.string.vr_operation_text,
						takeLookShareUrl,
					)
					tvOperation.visible()
				}

				clAccount.setVisible(talvoNoOrderVO.photographerUserId == talvoNoOrderVO.loginUserId)
				clPassword.setVisible(talvoNoOrderVO.photographerUserId == talvoNoOrderVO.loginUserId)
				tvCamera.setVisible(talvoNoOrderVO.photographerUserId == talvoNoOrderVO.loginUserId)
				// Opens the capture app matching this branch, then closes the dialog.
				tvCamera.setOnClickListener {
					openZqApp(activity, talvoNoOrderVO)
					iosDialog.dismiss()
				}
			} else {
				// Semicolons are stripped from the status, here and again for tvStatus.
				val taskStatus = talvoNoOrderVO.noFinishVrTask?.taskStatus?.replace(";", "")
				tvMessage.text = activity.getString(R.string.create_vr_fail_content, taskStatus)
				tvTips.text = activity.getString(
					R.string.create_vr_success,
					talvoNoOrderVO.noFinishVrTask?.cancelDecision,
					talvoNoOrderVO.noFinishVrTask?.expireTime,
				)
				tvUser.text = joinArray(arrayOf(
						talvoNoOrderVO.noFinishVrTask?.operatorUserName,
						talvoNoOrderVO.noFinishVrTask?.operatorDeptName,
					), " ", )
				tvPhotographer.text = joinArray(arrayOf(
						talvoNoOrderVO.noFinishVrTask?.vRShootingUserName,
						talvoNoOrderVO.noFinishVrTask?.vRShootingDeptName,
					), " ", )
				talvoNoOrderVO.noFinishVrTask?.createTime?.let {
					tvTime.text = formatTimestamp(it.toLong(), "yyyy-MM-dd HH:mm:ss", )
				}
				tvStatus.text = talvoNoOrderVO.noFinishVrTask?.taskStatus?.replace(";", "")
				tvPlatform.text = activity.getString(R.string.vr_camera_tips, activity.getString(R.string.vr_123_app))
				tvAccount.text = talvoNoOrderVO.noFinishVrTask?.vrUserName
				tvPassword.text = talvoNoOrderVO.noFinishVrTask?.vrUserPwd

				if (talvoNoOrderVO.noFinishVrTask?.ifCancelTask == true && takeLookShareUrl.isNullOrEmpty().not()) {
					tvOperation.text = activity.getString(
						R.string.vr_operation_text,
						takeLookShareUrl,
					)
					tvOperation.visible()
				}

				clAccount.setVisible(
					talvoNoOrderVO.noFinishVrTask?.vRShootingUserId == talvoNoOrderVO.loginUserId,
				)
				clPassword.setVisible(
					talvoNoOrderVO.noFinishVrTask?.vRShootingUserId == talvoNoOrderVO.loginUserId,
				)
				tvCamera.setVisible(
					talvoNoOrderVO.noFinishVrTask?.vRShootingUserId == talvoNoOrderVO.loginUserId,
				)
				tvCamera.setOnClickListener {
					openVR123App(activity)
					iosDialog.dismiss()
				}
			}

			// Listeners set after show still take effect, because the views stay attached to the
			// dialog.
			iosDialog.show()

			tvCancel.setOnClickListener {
				iosDialog.dismiss()
				onCancelSuccess?.onClick(it)
			}

			// onSuccess belongs to the operation row, not the cancel button; it runs before the
			// dismiss.
			tvOperation.setOnClickListener {
				onSuccess?.onClick(it)
				iosDialog.dismiss()
			}

			return iosDialog
		}

		/** 查询房源的VR订单 **/
		fun checkVROrder(activity: BaseActivity, uriParam: String, myHouseId: String) {
			activity.loadingDialog.show()
			val params = mapOf("token" to activity.token2)
			// JSONObject throws JSONException when uriParam is not a JSON object. optString
			// returns an empty string when house_code is missing instead of throwing.
			val vrId = JSONObject(uriParam).optString("house_code")
			// An unfinished order is shown (with its cancel entry); without one the platform is
			// picked and an order created.
			launch { loadOrder(myHouseId, vrId, params, activity, lazy(VrApiFactory)) }
		}

		/**
		 * fromId and the fetched token are passed together to the client login; with an empty
		 * token the login is never attempted.
		 */
		fun loginVR(fromId: String, context: Context) {
			fetchVRToken(context) {
				VrRtmClient.login(context, fromId, it)
			}
		}

		fun logoutVR() {
			VrRtmClient.logout()
		}

		@JvmStatic
		fun pushVRMessage(context: Context) {
			// When not logged in, the method returns before the try, so the stored message and the
			// take-look flag are left as they are.
			if (!VrRtmClient.isLoggedIn()) {
				// Flutter 页面不提示登录
				if (ActivityRouter.getInstance().topActivity !is SingleFlutterActivity) {
					context.showToast("请登录vr")
				}
				return
			}

			try {
				// Any failure from here on, such as a missing key for getString or text that does
				// not parse, is caught and printed, and the finally block still runs.
				val takeLookMessageVO = PrefsStore.getString("vr_take_look_message")
				val json = JSONObject(takeLookMessageVO)

				// The name is wrapped in TakeLookExtInfoVO and serialized to a JSON string first,
				// so it travels as a string nested inside the outer JSON.
				val contentVO = json.run {
					TakeLookMessageVO(
						TakeLookContentVO(
							getString("vrUrl"),
							getString("mp_h5_rtm_id"),
							getString("mp_rtm_id"),
							JsonUtils.toJson(
								TakeLookExtInfoVO(
									getString("name"),
								),
							),
							getString("work_bg"),
						),
						getString("type"),
						getString("platform"),
						getString("take_look_uuid"),
					)
				}

				val pushVRMessage: String = JsonUtils.toJson(contentVO)

				Log.i(TAG, "pushVRMessage: $pushVRMessage")
				VrRtmClient.getInstance().sendMessage(pushVRMessage)
			} catch (e: Exception) {
				e.printStackTrace()
			} finally {
				PrefsStore.putString("vr_take_look_message", "")
				UiStateHolder.takeLookActive.update(false)
			}
		}


	}
}
