/*
 * Shows one image full screen, loaded from the "Photo" string extra of the launching intent. A
 * click or a tap on the PhotoView goes back, and finish plays a close animation.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.app.Activity
import android.graphics.RectF
import android.os.Bundle
import app.file.ImmersiveUtils
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R
import uk.co.senab.photoview.PhotoView
import app.util.loadImage

/**
 * 查看图片
 * 只进行预览功能，没有过多的功能.
 */
class PhotoPreviewActivity : BaseVMActivity() {

    override fun getLayoutId(): Int {
        return R.layout.pager_photo_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersiveUtils.setLightStatusBar(this, false)
    }



    override fun initData() {
        val photoView = findViewById<PhotoView>(R.id.pagerPhoto)
        photoView.setOnClickListener {
            onBackPressed()
        }
    
        // The same drawable is passed both times, so loading and failure show the same picture.
        photoView.loadImage(this@PhotoPreviewActivity, intent.getStringExtra("Photo"), R.drawable.ic_is_shooting_large, R.drawable.ic_is_shooting_large)
        // Both the tap listener and the click listener end in onBackPressed, which finishes the
        // activity by default.
        findViewById<PhotoView>(R.id.pagerPhoto).setOnViewTapListener { view, _, _ ->
            val rect: RectF = photoView.displayRect

            (view.context as Activity).onBackPressed()
        }
    
    }

    override fun onSetup() {

    }

    override fun finish() {
        super.finish()
        // The enter animation is 0, so every exit, including the back presses above, uses only
        // activity_close.
        overridePendingTransition(0, R.anim.activity_close)

    }
    
}
