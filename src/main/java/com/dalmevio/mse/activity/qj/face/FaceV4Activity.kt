/*
 * Runs a full-screen front-camera face check that can sign the user in, collect a portrait, or
 * produce a watermarked field photo, with fingerprint and account-password sign-in as
 * alternatives. Setup fills the mode flags from the intent, then checks permissions and binds
 * CameraX; a tap on the capture button goes takeFacePhoto → processCapturedImage → compressPic. In
 * compressPic, collect mode uploads the photo to OSS and posts its object name. Verify mode posts
 * the photo for face verification and then signs in, after which onLoginSuccess stores the session
 * or field mode uploads the watermarked photo and returns it as the result. isBrivolio,
 * isCollectFace, faceFile and timeText are shared across these steps. The nested objects turn raw
 * server responses into UI changes on a given activity.
 */
package com.dalmevio.mse.activity.qj.face

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.LoginResultEntity
import com.dalmevio.mse.entity.dto.FaceLoginDTO
import com.dalmevio.mse.module.Global
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import app.util2.PermissionHelper
import app.dialog.addWatermark
import app.dialog.captureView
import app.util.getColorCompat
import app.util.TAG
import app.util.showToast as showToastMessage
import app.common.im.helper.FaceStatusReporter
import core.mse.app.listener.face.FaceV4Listener
import app.face.FaceRepository
import app.face.FaceV4Callback
import app.face.FaceV4DataCallback
import app.face.FaceV4DialogCallback
import app.face.bitmapToJpegBytes
import app.face.getFaceImageFile
import app.face.rotateBitmap
import app.util2.DialogHelper as AlertUtil
import app.util2.BackstageApi
import app.util2.DeviceId
import app.util2.EntityJsonParser
import core.mse.app.util.FingerprintHelper
import app.util2.MediaPicker
import app.util2.OssUploader as OssUtils
import app.util2.ResponseHandler
import app.file.ImmersiveUtils
import app.util.ToastUtils as ToastUtils2
import app.util2.ZqVrHelper
import app.chart.widget.showArrearsDialog
import app.chart.widget.showFingerprintDialog
import app.chart.widget.showPasswordDialog
import app.chart.widget.showContentConfirmDialog
import app.file.FileUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.buffer
import okio.sink
import org.json.JSONException
import org.json.JSONObject
import ui.dimension.dpToPxInt
import app.util2.CommonUtils
import app.util.visible
import app.util.gone
import app.util.setVisible
import app.util.SpUtils
import app.approve.ui.deleteFileTree
import app.approve.ui.getStorageDir
import app.util2.postToUrl
import app.util2.requestWithQuery

/**
 * 人脸认证：拍照识别登录，也可指纹或账号密码登录
 *  外勤模式下拍照后回传带时间地点水印的照片
 */

class FaceV4Activity : BaseVMActivity(), FaceV4Listener, FingerprintHelper.Callback,
    CoroutineScope by MainScope() {

    /**
     * Created when the fingerprint entry is tapped; dismissed after a successful fingerprint
     * login, by handleFaceResponse, and by the error lambda of the entry-visibility query.
     */
    private var fingerprintDialog: Dialog? = null
    /**
     * The three camera fields are filled in startCamera's listener, so they stay null until the
     * provider future completes.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    /**
     * Created in initView and shut down in onDestroy; the capture callbacks in takeFacePhoto run
     * on this single thread.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Counts only face-verification failures reported through showVerifyFailure; sign-in errors
     * after a passed verification do not add to it.
     */
    private var tipFailCount = 0
    /**
     * Holds the decoded, rotated frame of the latest capture; it is replaced on every capture.
     */
    private var faceBitmap: Bitmap? = null
    /**
     * Field-photo mode from the "isBrivolio" extra: it shows the location overlay and cancel
     * button and uses a larger capture size. A face sign-in returns a photo result instead of
     * storing a session, and back presses are allowed.
     */
    var isBrivolio = false
    /**
     * From the "collectFace" extra: the photo is uploaded as the user's portrait instead of being
     * verified.
     */
    private var isCollectFace = false
    private var location: String? = null
    /**
     * The HH:mm string shown on screen, returned as the "time" extra by both field-mode results.
     */
    var timeText: String? = null
    /**
     * The 480x640 copy of the capture, written only in field mode, and the source of the
     * watermarked upload after sign-in.
     */
    var faceFile: File? = null
    private var lastTapMillis: Long = 0
    /**
     * The same array is used for the first request and for the recheck after returning from
     * settings. On M and above it also asks for the two storage permissions; below M it asks only
     * for camera and both location permissions.
     */
    private val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        arrayOf(
            "android.permission.CAMERA",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    } else {
        arrayOf(
            "android.permission.CAMERA",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
        )
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_face4
    }

    /**
     * Reads isBrivolio, isCollectFace and location, which initView fills from the intent, so it
     * shows the right mode only once initView has run.
     */
    override fun initData() {
        findViewById<ConstraintLayout>(R.id.clLocation).setVisible(isBrivolio)
        findViewById<TextView>(R.id.tvCancel).setVisible(isBrivolio)
        (findViewById<PreviewView>(R.id.viewFinder).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Sets the preview's top margin to 3/7 of the screen height minus half the screen
            // width plus 40dp, using integer division. Example: 1920 high and 1080 wide at 3x
            // density gives 1920/7*3 = 822, minus 540, plus 120 = 402px.
            setMargins(
                0,
                CommonUtils.getScreenHeight(this@FaceV4Activity) / 7 * 3 - CommonUtils.getScreenWidth(this@FaceV4Activity) / 2 + this@FaceV4Activity.dpToPxInt(40), 0, 0
            )
        }
        if (isBrivolio) {
            // Time and date are formatted from one timestamp so the two labels agree; the same
            // time string is kept for the result.
            val currentMillis = System.currentTimeMillis()
            val time = SimpleDateFormat("HH:mm").format(Date(currentMillis))
            val date = SimpleDateFormat("yyyy.MM.dd").format(Date(currentMillis))
            findViewById<TextView>(R.id.tvTime)?.text = time
            timeText = time
            findViewById<TextView>(R.id.tvDate)?.text = date
            findViewById<TextView>(R.id.tvLocation)?.text = location
        }
        if (isCollectFace) {
            findViewById<TextView>(R.id.tvFaceTips)?.text = "请采集人脸，保持画面清晰可见"
        } else {
            findViewById<TextView>(R.id.tvFaceTips)?.text = "请面对镜头, 保持画面清晰可见"
        }
        // The click handler hides the button so no second capture starts. It only reappears
        // through showRetake, showVerifyFailure or the sign-in error branch.
        findViewById<Button>(R.id.btTakePic)?.run {
            text = "拍照"
            setOnClickListener {
                lastTapMillis = System.currentTimeMillis()
                this@FaceV4Activity.findViewById<TextView>(R.id.tvFaceTips)?.setTextColor(
                    this@FaceV4Activity.getColorCompat(R.color.black_33)
                )
                if (isCollectFace)
                    this@FaceV4Activity.findViewById<TextView>(R.id.tvFaceTips)?.text = "采集中"
                else
                    this@FaceV4Activity.findViewById<TextView>(R.id.tvFaceTips)?.text = "识别中"

                gone()
                takeFacePhoto()
            }
        }
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener { v ->
            finish()
        }
        // Runs after the listeners are set; the camera starts here when permissions are already
        // held, otherwise after the permission result.
        checkPermissions()
    }

    /**
     * Binding happens on the main executor once the provider is ready. Failures are only logged,
     * which leaves the preview empty.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            preview = Preview.Builder().build()
                .also { mPreview ->
                    mPreview.setSurfaceProvider(
                        findViewById<PreviewView>(R.id.viewFinder).surfaceProvider
                    )
                }
            // Field mode asks for 750x1334 and verify/collect mode for 480x640, both with
            // ROTATION_90; processCapturedImage later rotates by the reported degrees.
            imageCapture = if (isBrivolio) {
                ImageCapture.Builder()
                    .setTargetRotation(Surface.ROTATION_90)
                    .setTargetResolution(Size(750, 1334))
                    .build()
            } else {
                ImageCapture.Builder()
                    .setTargetRotation(Surface.ROTATION_90)
                    .setTargetResolution(Size(480, 640))
                    .build()
            }

            val cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

            try {
                // Unbinds first so a repeated call, after a permission grant or a return from
                // settings, binds preview and capture to a clean provider.
                cameraProvider?.unbindAll()
                val camera = cameraProvider?.bindToLifecycle(
                    this,
                    cameraSelector, preview, imageCapture
                )
                camera?.cameraControl?.enableTorch(true)
            } catch (exc: Exception) {
                Log.e(this.TAG, "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * onCaptureSuccess runs on cameraExecutor, so image handling moves to the main thread through
     * lifecycleScope. onError goes to showRetake, which posts its UI work itself.
     */
    private fun takeFacePhoto() {
        imageCapture?.takePicture(
            cameraExecutor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(imageProxy: ImageProxy) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        processCapturedImage(imageProxy)
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    showRetake("拍照失败")
                }
            },
        )
    }

    /**
     * Either requests permissions, continuing in onRequestPermissionsResult, or starts the camera
     * straight away.
     */
    private fun checkPermissions() {
        if (!PermissionHelper.hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, PermissionHelper.permissionRequestCode)
        } else {
            startCamera()
        }
    }

    /**
     * Returns without any UI change when the file bytes cannot be read. Otherwise it uploads the
     * bytes to OSS and posts the object name as "url" to the portrait endpoint. The response goes
     * to FaceV4DataCallback; the error lambda toasts the response and offers a retake.
     */
    private fun saveFaceFile(file: File) {
        val portrait = FileUtils.readBytes(file) ?: return
        OssUtils.upload(
            this,
            OssUtils.buildDealImageKey(),
            portrait,
            object : OssUtils.UploadCallback2 {
                override fun onProgress(currentSize: Long, totalSize: Long) {}
                override fun fail(msg: String?) {
                    ToastUtils2.show("采集照片失败")
                    showRetake("照片上传失败")
                }
                override fun onResult(ossName: String) {
                    val params = linkedMapOf("url" to ossName)
                    this@FaceV4Activity.postToUrl(UrlManager.getPeoplePortrait(), params, FaceV4DataCallback(this@FaceV4Activity), { response ->
                        ToastUtils2.show(response)
                        showRetake("采集失败")
                    })
                }
            }
        )
    }

    /**
     * Compression runs first in both modes. Collect mode hands the compressed file to
     * saveFaceFile. Verify mode sends it as "filename", using the original file's name, together
     * with id, device_id and udid.
     */
    private fun compressPic(photoFile: File) {
        MediaPicker.compressFile(this, photoFile, object : MediaPicker.Callback() {
            override fun onSuccess(file: File) {
                if (isCollectFace) {
                    saveFaceFile(file)
                } else {
                    val requestForms = ArrayList<MultipartBody.Part>()
                    // 采集照片 传递图片信息，上传
                    val files = MultipartBody.Part.createFormData(
                        "filename",
                        photoFile.name,
                        RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
                    )
                    // Stops before building any request when no id came from the intent or the
                    // stored "fromId".
                    if (verifyId == "") {
                        ToastUtil.toastShortMessage("验证id不能为空")
                        return
                    }
                    val id = MultipartBody.Part.createFormData("id", verifyId)
                    val deviceId = MultipartBody.Part.createFormData(
                        "device_id",
                        DeviceId(this@FaceV4Activity).getDeviceId2()
                    )
                    val udid = MultipartBody.Part.createFormData("udid", urlManager.udId)
                    requestForms.add(files)
                    requestForms.add(id)
                    requestForms.add(deviceId)
                    requestForms.add(udid)
                    lifecycleScope.launch {
                        // Two requests in order: verifyFace must succeed before faceLogin is tried
                        // with the udid and company code.
                        when (val faceResult = FaceRepository().verifyFace(requestForms)) {
                            is BaseResult.Success -> {
                                // 验证通过 验证登陆
                                val requst = FaceLoginDTO(
                                    urlManager.udId,
                                    UrlConfig.companyCode
                                )
                                when (val loginResult = FaceRepository().faceLogin(requst)) {
                                    is BaseResult.Success -> {
                                        // In field mode a successful sign-in does not store a
                                        // session; it uploads the watermarked 480x640 copy and
                                        // finishes with a result.
                                        if (isBrivolio) {
                                            faceFile?.let {
                                                compressAndUploadBrivolio(it)
                                            }
                                        } else {
                                            onLoginSuccess(loginResult.data)
                                            loginSuccessTime = System.currentTimeMillis()
                                        }
                                    }

                                    is BaseResult.Error -> {
                                        // Shows the same failure UI as showVerifyFailure but does
                                        // not count toward the three-failure prompt, and it toasts
                                        // the server message.
                                        findViewById<TextView>(R.id.tvFaceTips)?.visible()
                                        findViewById<TextView>(R.id.tvFaceTips)?.setTextColor(
                                            this@FaceV4Activity.getColorCompat(R.color.red_4f)
                                        )
                                        findViewById<TextView>(R.id.tvFaceTips)?.text = "认证失败"
                                        findViewById<Button>(R.id.btTakePic)?.text = "重拍"
                                        findViewById<ProgressBar>(R.id.svgLoadView)?.gone()
                                        findViewById<Button>(R.id.btTakePic)?.visible()
                                        ToastUtils2.show(loginResult.exception?.errMsg)
                                    }
                                }
                            }

                            is BaseResult.Error -> {
                                // The server's error message is appended to the tip, e.g. "认证失败 -
                                // " followed by the message.
                                showVerifyFailure("认证失败 - ${faceResult.exception?.errMsg}")
                            }
                        }
                    }
                }
            }

            // Compression errors are logged and offer a retake; no request is sent.
            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                showRetake("图片处理失败")
            }
        })

    }

    /**
     * Posts to the UI thread because it is reached from camera, compression and OSS callbacks. The
     * tip color is left as it is, and the failure count does not change.
     */
    private fun showRetake(tips: String) {
        runOnUiThread {
            findViewById<TextView>(R.id.tvFaceTips)?.text = tips
            findViewById<ProgressBar>(R.id.svgLoadView)?.gone()
            findViewById<Button>(R.id.btTakePic)?.text = "重拍"
            findViewById<Button>(R.id.btTakePic)?.visible()
        }
    }

    /**
     * Shows the failure in red, restores the retake button and counts the failure.
     */
    fun showVerifyFailure(tips: String) {
        runOnUiThread {
            findViewById<TextView>(R.id.tvFaceTips)?.text = tips
            findViewById<TextView>(R.id.tvFaceTips)?.visible()
            findViewById<TextView>(R.id.tvFaceTips)?.setTextColor(
                getColorCompat(R.color.red_4f)
            )
            findViewById<Button>(R.id.btTakePic)?.text = "重拍"
            findViewById<ProgressBar>(R.id.svgLoadView)?.gone()
            findViewById<Button>(R.id.btTakePic)?.visible()
            tipFailCount += 1
            // 每失败三次提示核实人脸信息
            if (tipFailCount % 3 == 0) {
                BackstageApi.requestBackstage(EallApplication.getInstance(), 8)
                showContentConfirmDialog(this, "请联系信息部核实人脸信息！", "确定")
            }
        }
    }

    /**
     * Copies the encoded bytes from plane 0, decodes them, rotates by the frame's reported degrees
     * and writes JPEG files that compressPic uploads.
     */
    fun processCapturedImage(imageProxy: ImageProxy) {
        val buffer = imageProxy.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer[bytes]
        // 创建本地缓存路径
        val imageFile = getFaceImageFile(this)
        var options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
            // inSampleSize 2 halves each side, e.g. 480x640 becomes 240x320, and RGB_565 uses 2
            // bytes per pixel, cutting memory before rotation.
            inSampleSize = 2
        }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        faceBitmap =
            rotateBitmap(bitmap, imageProxy.imageInfo.rotationDegrees.toFloat())
        if (isBrivolio) {
            // Scales the rotated frame to exactly 480x640 whatever its size. Example: a 375x667
            // frame gets factors 1.28 and about 0.96.
            val width = faceBitmap!!.width
            val height = faceBitmap!!.height
            val matrix = android.graphics.Matrix()
            matrix.postScale(480f / width, 640f / height)
            val bitmapResized = Bitmap.createBitmap(
                faceBitmap!!, 0, 0,
                width, height, matrix, true
            )
            val bytesResized = bitmapToJpegBytes(bitmapResized)
            // A separate file from imageFile, so the verify upload and the later field-photo
            // upload use different copies.
            val fileResized = getFaceImageFile(this)
            faceFile = fileResized
            fileResized?.sink()?.buffer()?.apply {
                write(bytesResized)
                close()
            }
        }

        // The full rotated frame goes to imageFile in every mode; this is the file that is
        // verified or collected.
        val compressedBytes = bitmapToJpegBytes(faceBitmap!!)
        imageFile.sink().buffer().apply {
            write(compressedBytes)
            close()
        }
        // Closed only after the buffer was copied; an unclosed ImageProxy keeps CameraX from
        // delivering further captures.
        imageProxy.close()
        //本地上传验证
        compressPic(imageFile)
    }

    /**
     * With the "goMain" extra it opens MainTabActivity, passing the entity, and finishes.
     * Otherwise super.onBackPressed closes the screen, bypassing this class's override, which
     * blocks back outside field mode.
     */
    override fun onLoginFinished(loginResultEntity: Any?) {
        Global.isShowFace = false
        if (intent.getBooleanExtra("goMain", false)) {
            val intent = Intent(this, MainTabActivity::class.java)
            intent.putExtra("loginResultEntity", loginResultEntity as Serializable?)
            startActivity(intent)
            finish()

        } else super.onBackPressed()
    }

    override fun onLoginError(message: String?, code: Int, data: String?) {
    }

    /**
     * The id sent with face verification; initView sets it.
     */
    private var verifyId: String = ""

    /**
     * Fills the mode flags and verifyId from the intent, creates the capture executor, asks the
     * server whether to offer fingerprint/password entry, and wires those two entries.
     */
    override fun initView(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setAdd(true)
        // Prefers a non-empty "userId" extra and falls back to "fromId" in the "token"
        // preferences, which onLoginSuccess writes.
        verifyId = if (!intent.getStringExtra("userId").isNullOrEmpty()) {
            intent.getStringExtra("userId")!!
        } else {
            SpUtils.getString(this, "fromId", "", "token")
        }
        isBrivolio = intent.getBooleanExtra("isBrivolio", false)
        isCollectFace = intent.getBooleanExtra("collectFace", false)
        //签到地址
        location = intent.getStringExtra("location")
        cameraExecutor = Executors.newSingleThreadExecutor()

        // 查询是否显示指纹/密码登录入口
        this.requestWithQuery(UrlManager.getPasswordAndFingerprint(), HashMap(), FaceV4Callback(this), { _ ->
            fingerprintDialog?.dismiss()
        })
        // Rechecks fingerprint support on every tap. Only state 0 starts authentication and shows
        // the dialog; 1, 2 and 4 only toast, and any other value does nothing.
        findViewById<TextView>(R.id.tvFingerprint).setOnClickListener { v ->
            //指纹登陆 检查是否支持
            fingerprintState = FingerprintHelper.getInstance(this).checkFingerprint()
            when (fingerprintState) {
                0 -> {
                    //开始指纹识别
                    FingerprintHelper.getInstance(this).setCallback(this)
                    FingerprintHelper.getInstance(this).authenticate()
                    fingerprintDialog = showFingerprintDialog(
                        this,
                        { view -> verifyFingerprintCancel(this) },
                        "请验证指纹",
                        { dialogView: View ->
                            fingerprintTipView = dialogView.findViewById(R.id.tvContent)
                        })
                }

                1 -> showToastMessage("请在手机设置中录入指纹")
                2 -> showToastMessage("请在手机设置页面中录入指纹")
                4 -> showToastMessage("请在手机设置系统中录入指纹")
            }
        }
        // The password entry is shown only when a phone number is stored in the "token"
        // preferences; that number is sent as the account.
        val tel = getSharedPreferences("token", Activity.MODE_PRIVATE).getString("tel", "")
        findViewById<TextView>(R.id.tvPassword).apply {
            setVisible(!tel.isNullOrEmpty())
            setOnClickListener { v ->
                //密码登陆 条件手机号要有
                //传递号码
                showPasswordDialog(this@FaceV4Activity, { v1 ->
                }) { password, dialogs ->
                    loadingDialog.show()
                    // The password request carries company code, stored phone, entered password,
                    // udid and Android version. FaceV4DialogCallback gets the dialog so the
                    // response handler can close it.
                    val url = UrlConfig.baseUrl + "/" + UrlManager.getUseAccountPassword()
                    val params = mutableMapOf<String, String?>()
                    params["companyCode"] = UrlConfig.companyCode
                    params["account"] = tel
                    params["password"] = password
                    params["appCode"] = urlManager.udId
                    params["appPhoneType"] = urlManager.androidVersion
                    this@FaceV4Activity.postToUrl(url, params, FaceV4DialogCallback(this@FaceV4Activity, dialogs), { }, false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        fixStatusBar()
    }

    /**
     * Checks the permissions actually held rather than grantResults. If any is missing, a dialog
     * explains why, and its button closes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == PermissionHelper.permissionRequestCode) {
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    "需要您同意 相机,位置信息和文件存储 权限才能正常使用"
                } else {
                    "需要您同意 相机和位置信息 权限才能正常使用"
                }
                PermissionHelper.showPermissionDialog(this, message) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
            } else {
                startCamera()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun fixStatusBar() {
        ImmersiveUtils.setImmersive(this, false)
    }

    /**
     * Cancels the MainScope coroutines that success() launches, stops the capture thread and
     * deletes the h5pic folder under the storage dir.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
        cameraExecutor.shutdown()
        deleteFileTree(File(getStorageDir() + "/h5pic/"))
    }

    /**
     * Fingerprint match. Field mode returns at once with an empty "brivolioHead" and the time,
     * without any photo. Otherwise it signs in with the same request the face path uses.
     */
    override fun success() {
        fingerprintTipView?.text = "识别成功"
        if (isBrivolio) {
            setResult(Activity.RESULT_OK, Intent().putExtra("brivolioHead", "").putExtra("time",timeText))
            finish()
        } else {
            launch {
                loadingDialog.show()
                // 指纹登陆
                val loginDTO = FaceLoginDTO(
                    urlManager.udId,
                    UrlConfig.companyCode
                )
                // On error only the loading dialog closes, so the fingerprint dialog stays open
                // for another try.
                when (val loginResult = FaceRepository().faceLogin(loginDTO)) {
                    is BaseResult.Success -> {
                        onLoginSuccess(loginResult.data)
                        fingerprintDialog?.dismiss()
                        loadingDialog.dismiss()
                    }

                    is BaseResult.Error -> {
                        loadingDialog.dismiss()
                        loginResult.exception?.message?.let {
                            this@FaceV4Activity.showToastMessage(it)
                        }
                    }
                }
            }
        }
    }


    /**
     * The fingerprint callbacks below only update the dialog's text, and do nothing while
     * fingerprintTipView is still null.
     */
    override fun fail() {
        fingerprintTipView?.text = "指纹识别失败"
    }

    override fun onError(message: String?) {
        fingerprintTipView?.text = message.toString()
    }


    override fun onHelp(message: String?) {
        fingerprintTipView?.text = message.toString()
    }

    override fun cancel() {
        fingerprintTipView?.text = "取消指纹识别"
    }

    /**
     * 压缩外勤照片，加上时间地点水印后上传并回传结果
     */
    private fun compressAndUploadBrivolio(photoFile: File) {
        // Compresses the 480x640 copy, stamps the on-screen overlay onto it, uploads the JPEG and
        // finishes with the OSS object name and time as the result.
        MediaPicker.compressFile(this, photoFile, object : MediaPicker.Callback() {
            override fun onSuccess(file: File) {
                //添加时间地址
                val clLocation = findViewById<ConstraintLayout>(R.id.clLocation)
                // Draws the visible clLocation overlay, so the watermark shows exactly the time,
                // date and location set in initData.
                val locationBitmap = captureView(clLocation)
                val originalBitmap = BitmapFactory.decodeFile(file.path)
                val waterBitmap = addWatermark(originalBitmap, locationBitmap)
                val outputStream = ByteArrayOutputStream().apply {
                    waterBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, this)
                }
                OssUtils.upload(
                    this@FaceV4Activity,
                    OssUtils.buildDealImageKey(),
                    outputStream.toByteArray(),
                    object : OssUtils.UploadCallback2 {
                        override fun onProgress(currentSize: Long, totalSize: Long) {
                        }

                        override fun onResult(ossName: String) {
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra("brivolioHead", ossName)
                                    .putExtra("time",timeText)
                            )
                            finish()
                        }

                        override fun fail(msg: String?) {
                            showRetake("照片上传失败")
                        }

                    })
            }

            override fun onError(th: Throwable) {
                showRetake("图片处理失败")
            }
        })
    }

    /**
     * 指纹相关
     */

    private var fingerprintState: Int = 0
    /**
     * Set when the fingerprint dialog's layout is inflated; it points to that dialog's content
     * text.
     */
    private var fingerprintTipView: TextView? = null

    /**
     * Outside field mode back presses are ignored, so the user must sign in or leave through
     * onLoginFinished.
     */
    override fun onBackPressed() {
        // 仅外勤模式允许返回
        if (isBrivolio)
            finish()
    }

    /**
     * Stops the fingerprint listener when the dialog is cancelled; the dialog's own dismissal is
     * left to the dialog helper.
     */
    private fun verifyFingerprintCancel(activity: FaceV4Activity) {
        FingerprintHelper.getInstance(activity).stopListening()
    }

    var loginSuccessTime: Long = 0
    /**
     * Checks run in order: a missing entity shows a message, arrears show a dialog that finishes
     * on close, and a missing token shows a device message. Each case returns before anything is
     * stored.
     */
    fun onLoginSuccess(loginResultEntity: LoginResultEntity?) {
        if (loginResultEntity == null) {
            AlertUtil.showMessage(this, "登录信息不存在")
            return
        }
        // True only when arrearsTips is non-null and has non-blank text; null or blank tips go on
        // to the token check.
        if (loginResultEntity.arrearsTips?.isBlank() == false) {
            //欠费
            findViewById<TextView>(R.id.tvFaceTips)?.text = ""
            findViewById<ProgressBar>(R.id.svgLoadView)?.gone()
            showArrearsDialog(this, loginResultEntity.getArrearsTips()) {
                finish()
            }
            return
        }
        if (loginResultEntity.token == null) {
            AlertUtil.showMessage(this, "您有设备在其他账号上登录，请联系信息部删除设备")
            return
        }
        // Every value goes to the "token" preferences. token/tokenA and baseuri/baseuriA get the
        // same values, and baseuriB is reset to empty.
        SpUtils.put(this, "token", loginResultEntity.token, "token")
        SpUtils.put(this, "tokenA", loginResultEntity.token, "token")
        SpUtils.put(this, "imKey", loginResultEntity.imAppKey, "token")
        SpUtils.put(this, "imUser", loginResultEntity.imUser, "token")
        SpUtils.put(this, "deptname", loginResultEntity.deptname, "token")
        SpUtils.put(this, "deptId", loginResultEntity.deptId, "token")
        SpUtils.put(this, "city", loginResultEntity.city, "token")
        SpUtils.put(this, "tel", loginResultEntity.tel, "token")
        SpUtils.put(this, "brand", loginResultEntity.brand, "token")
        SpUtils.put(this, "operatingMode", loginResultEntity.operatingMode.toString(), "token")
        SpUtils.put(this, "operatingModeName", loginResultEntity.operatingModeName, "token")
        SpUtils.put(this, "username", loginResultEntity.username, "token")
        SpUtils.put(this, "fromId", loginResultEntity.userId.toString(), "token")
        SpUtils.put(this, "head_image", loginResultEntity.headImage, "token")
        SpUtils.put(this, "baseuri", loginResultEntity.baseUrl, "token")
        SpUtils.put(this, "baseuriA", loginResultEntity.baseUrl, "token")
        SpUtils.put(this, "baseuriB", "", "token")
        // A lockTime of 0 keeps the current Global.LOCK_TIME.
        if (loginResultEntity.lockTime != 0) {
            Global.LOCK_TIME = loginResultEntity.lockTime
        }
        // Called only after every value above is stored.
        loadTokenPrefs()
        FaceStatusReporter.saveUserInfo(
            this,
            "${loginResultEntity.userId}",
            loginResultEntity.username,
            loginResultEntity.headImage
        )
        ZqVrHelper.loginVR(loginResultEntity.userId.toString(), this)
        findViewById<ProgressBar>(R.id.svgLoadView)?.gone()
        findViewById<TextView>(R.id.tvFaceTips)?.visible()
        findViewById<TextView>(R.id.tvFaceTips)?.setTextColor(
            getColorCompat(R.color.black_33)
        )
        findViewById<TextView>(R.id.tvFaceTips)?.text = "认证成功"
        // 先解绑推送账号，再绑定当前用户（解绑失败也绑定）
        PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
            override fun onSuccess(p0: String?) {
                PushServiceFactory.getCloudPushService()
                    .bindAccount(loginResultEntity.userId.toString(), object : CommonCallback {
                        override fun onSuccess(p0: String?) {}
                        override fun onFailed(p0: String?, p1: String?) {}
                    })
            }

            override fun onFailed(p0: String?, p1: String?) {
                // Reuses the success handler so the bind still runs; the argument is ignored
                // there.
                onSuccess(p1)
            }
        })
        // Runs right away without waiting for the push callbacks, so navigation does not depend on
        // push binding.
        onLoginFinished(loginResultEntity)
    }

    /**
     * Back from the settings screen: checks the permissions again, starting the camera if all are
     * held, or showing the same explanation dialog that closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionHelper.settingsRequestCode) {
            if (PermissionHelper.checkPermissions(
                    this,
                    requiredPermissions,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        "需要您同意 相机,位置信息和文件存储 权限才能正常使用"
                    } else {
                        "需要您同意 相机和位置信息 权限才能正常使用"
                    },
                ) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
            ) {
                startCamera()
            }
        }
    }

    /**
     * Parses the response to the fingerprint/password visibility query.
     */
    companion object {
        /** 指纹/密码登录入口是否显示的应答 */
        @JvmStatic
        fun handleFaceResponse(activity: FaceV4Activity, response: String) {
            activity.fingerprintDialog?.dismiss()
            try {
                // A missing or non-boolean "data" gives false and hides llVerify. A response that
                // is not JSON leaves the current visibility.
                val verifyEnabled = JSONObject(response).optBoolean("data")
                activity.findViewById<LinearLayout>(R.id.llVerify).setVisible(verifyEnabled)
            } catch (e: JSONException) {
            }
        }
    }

    /** 人像上传的应答：采集成功进入主页 */
    object PortraitUploadCallback {
        @JvmStatic
        fun handleUploadResponse(activity: FaceV4Activity, response: String) {
            // Malformed JSON counts as failure, as does a missing "data".
            val ok = try {
                JSONObject(response).optBoolean("data")
            } catch (e: JSONException) {
                false
            }
            // On success it opens MainTabActivity without the login entity, unlike
            // onLoginFinished, and closes this screen.
            if (ok) {
                // 采集成功，去登陆
                val intent: Intent =
                    Intent(activity, MainTabActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            } else {
                activity.showRetake("采集失败")
            }
        }
    }

    /** 账号密码登录返回 */
    object PasswordLoginHandler {
        /**
         * Runs only when ResponseHandler accepts the response. Status 1000 with result status
         * "pass" signs in and closes both dialogs. Another result status only hides loading,
         * leaving the password dialog open. Other status codes toast "message".
         */
        @JvmStatic
        fun handleLoginResponse(activity: FaceV4Activity, dialogs: Dialog, it: String) {
            if (ResponseHandler.handleResponse(activity, it)) {
                try {
                    val jo = JSONObject(it)
                    if (jo.getInt("statusCode") == 1000) {
                        val result = jo.optJSONObject("result")
                        val accountStatus = result.optString("status")
                        if (!TextUtils.isEmpty(accountStatus) && accountStatus == "pass") {
                            activity.onLoginSuccess(EntityJsonParser.parseLoginResult(activity, it))
                            dialogs.dismiss()
                            activity.loadingDialog.dismiss()
                        } else {
                            activity.loadingDialog.dismiss()
                        }
                    } else {
                        activity.loadingDialog.dismiss()
                        Toast.makeText(
                            activity,
                            jo.getString("message"),
                            Toast.LENGTH_LONG
                        ).show()

                    }
                } catch (e: JSONException) {
                    // Also catches a missing "statusCode" or "message", since getInt and getString
                    // throw JSONException; the raw response is toasted.
                    activity.loadingDialog.dismiss()
                    Toast.makeText(activity, it, Toast.LENGTH_LONG)
                        .show()
                    e.printStackTrace()
                }
            } else {
                activity.loadingDialog.dismiss()
            }
        }
    }
}
