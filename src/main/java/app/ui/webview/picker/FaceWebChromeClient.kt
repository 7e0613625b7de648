/*
 * Handles a WebView page's file-upload requests and its load progress. onShowFileChooser and the
 * openFileChooser entry points store the page's callback in filePathCallbacks or fileCallback,
 * then pick a route by accept type: video capture, a special recorder type, a photo/camera dialog,
 * or a general file picker. The picker routes check runtime permissions first. If any are missing,
 * they only issue a permission request with a code from BaseWebViewActivity and launch nothing;
 * otherwise they start the picker through MediaPicker or an intent. Choosing cancel, or failing to
 * start video capture, hands null to whichever callback is set, checking the array one first.
 */
package app.ui.webview.picker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util2.MediaPicker
import com.dalmevio.mse.activity.qj.web.BaseWebViewActivity
import com.taizou.yfsaas.R

class FaceWebChromeClient : WebChromeClient {
    /**
     * Host activity used for permission checks, dialogs and launching pickers, set by both
     * constructors.
     */
    private var activity: Activity
    private var progressBar: ProgressBar?
    private var loadingDialog: Dialog? = null
    /**
     * Controls whether the bar may be made visible while loading. Only the four-argument
     * constructor can turn it off.
     */
    private var showProgress: Boolean = true
    /**
     * Holds the most recently created chooser dialog, which each showChooserDialog call replaces.
     */
    private var selectDialog: PhotoSelectDialog? = null
    /**
     * Callback from onShowFileChooser. It is checked before fileCallback whenever null is
     * delivered.
     */
    var filePathCallbacks: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback, set by the openFileChooser entry points.
     */
    var fileCallback: ValueCallback<Uri>? = null

    companion object {
        private const val TAG = "H5FaceWebChromeClient"
    }

    constructor(
        activity: Activity,
        progressBar: ProgressBar?
    ) {
        this.activity = activity
        this.progressBar = progressBar
    }

    constructor(
        activity: Activity,
        progressBar: ProgressBar?,
        loading: Dialog?,
        isShow: Boolean
    ) {
        this.activity = activity
        this.progressBar = progressBar
        this.loadingDialog = loading
        this.showProgress = isShow
    }

    private fun showChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?, params: FileChooserParams?
    ) {

        selectDialog = PhotoSelectDialog(activity) { v -> onChooserClick(this, v) }
        selectDialog!!.show()


    }

    private fun onChooserClick(client: FaceWebChromeClient, v: View) {
        when (v.id) {
            R.id.tv_camera -> client.openVideoCapture(client.activity)
            R.id.tv_photo -> client.openGalleryWithPermission()
            R.id.tv_cancel -> {
                if (client.filePathCallbacks != null) {
                    client.filePathCallbacks!!.onReceiveValue(null)
                } else if (client.fileCallback != null) {
                    client.fileCallback!!.onReceiveValue(null)
                }
            }
        }
    }

    private fun openGalleryWithPermission() {
        val permissionState = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            //没有授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    BaseWebViewActivity.REQUEST_PICK_FILE
                )
            }
        } else {
            MediaPicker.openVideoPicker(activity)
        }
    }

    /**
     * Audio, camera and storage-write permissions must all be granted. If any one is missing, it
     * requests camera, audio, write and read under REQUEST_STORAGE and returns without recording.
     */
    private fun openVideoCapture(activity: Activity) {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //没有权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    BaseWebViewActivity.REQUEST_STORAGE
                )
            }
        } else {
            try {
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(
                    "android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_FRONT
                )
                // The recording comes back to the activity's onActivityResult under request code
                // 6.
                activity.startActivityForResult(intent, 6)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                if (filePathCallbacks != null) {
                    filePathCallbacks!!.onReceiveValue(null)
                } else if (fileCallback != null) {
                    fileCallback!!.onReceiveValue(null)
                }
            }
        }
    }

    /**
     * Single-Uri entry point. It records the callback, hands the special accept type string to
     * VideoRecorder, and shows the photo/camera dialog for every other type.
     */
    fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String) {
        fileCallback = uploadFile
        if ("video/webank" == acceptType) {
            VideoRecorder.getInstance().startRecord(uploadFile, acceptType, activity)
        } else {
            showFileChooser(uploadFile, acceptType)
        }
    }

    fun openFileChooserWithType(
        uploadFile: ValueCallback<Uri>?,
        acceptType: String,
        capture: String?
    ) {
        fileCallback = uploadFile
        if ("video/webank" == acceptType) {
            VideoRecorder.getInstance().startRecord(uploadFile, acceptType, activity)
        } else {
            openFileChooser(uploadFile, acceptType)
        }
    }


    /**
     * Routes the image case to the shared photo/camera dialog. The callback must already be stored
     * in a field, because the dialog reports cancel only through the fields.
     */
    fun showImageChooser(
        view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ) {
        showChooserDialog()
    }

    fun showFileChooser(
        filePathCallback: ValueCallback<Uri>?,
        params: String?
    ) {

        showChooserDialog()
    }

    /**
     * The dialog closes itself before this lambda runs. The view's id picks the action, and cancel
     * delivers null so the page is not left waiting for a result.
     */
    fun showChooserDialog() {
        selectDialog = PhotoSelectDialog(activity) { v ->
            when (v.id) {
                R.id.tv_photo -> openGallery()
                R.id.tv_camera -> openCamera()
                R.id.tv_cancel -> {
                    if (filePathCallbacks != null) {
                        filePathCallbacks!!.onReceiveValue(null)
                    } else if (fileCallback != null) {
                        fileCallback!!.onReceiveValue(null)
                    }
                }
            }
        }
        selectDialog!!.show()
    }

    /**
     * Checks only storage-write. If it is missing, it requests write and read under
     * REQUEST_TAKE_PHOTO and opens nothing; otherwise it opens the image picker.
     */
    fun openGallery() {
        val permissionState = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            //没有授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    BaseWebViewActivity.REQUEST_TAKE_PHOTO
                )
            }
        } else {
            MediaPicker.openImagePicker(activity)
        }
    }

    /**
     * Checks only the camera permission. If it is missing, it requests camera plus storage under
     * REQUEST_CAMERA; otherwise it opens the camera through MediaPicker.
     */
    fun openCamera() {
        val permissionState = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.CAMERA
        )
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            //没有授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf<String>(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    BaseWebViewActivity.REQUEST_CAMERA
                )
            }
        } else {
            MediaPicker.openCamera(activity)
        }
    }

    /**
     * Example: with showProgress false, progress 40 leaves an invisible bar invisible but still
     * sets its value to 40. At 100 the bar is hidden either way.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        Log.d(TAG, "onProgressChanged: $newProgress")
        // The loading dialog is dismissed at 100 even when there is no progress bar.
        if (newProgress == 100) {
            loadingDialog?.dismiss()
        }
        progressBar?.apply {
            if (newProgress == 100) {
                visibility = ProgressBar.INVISIBLE
            } else {
                // Only INVISIBLE is checked, so a bar set to GONE stays GONE.
                if (ProgressBar.INVISIBLE == visibility) {
                    visibility = if (showProgress) ProgressBar.VISIBLE else ProgressBar.INVISIBLE
                }
                progressBar!!.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)

        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView, valueCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        filePathCallbacks = valueCallback
        if (fileChooserParams.acceptTypes[0].contains("video")) {
            openVideoCapture(activity)
        } else if (fileChooserParams!!.acceptTypes[0].contains("image")) {
            showImageChooser(webView, valueCallback, fileChooserParams)
        } else {
            MediaPicker.openFilePicker(activity)
        }
        // Returning true tells the WebView that this client handles the callback, so each route
        // has to call it eventually, with null on cancel.
        return true
    }
}
