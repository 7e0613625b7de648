/*
 * Shows the activity_mine layout with an immersive status bar whose light-status-bar mode is off,
 * then loads a head image into ivHead.
 */
package com.dalmevio.mse.activity.qj.mine

import android.os.Bundle
import android.widget.ImageView
import com.taizou.yfsaas.R.id as ViewIds
import app.file.ImmersiveUtils
import app.util.SpUtils
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R
import app.util.loadRoundedImage

class MineActivity : BaseVMActivity() {

    override fun getLayoutId(): Int = R.layout.activity_mine


    override fun onSetup() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersiveUtils.setImmersive(this, true)
        ImmersiveUtils.setLightStatusBar(this, false)

    }

    override fun initData() {
        // The value read for key head_image, with an empty-string default, is cast to String and
        // drawn with a 4f corner radius.
        findViewById<ImageView>(ViewIds.ivHead)!!.loadRoundedImage(this, SpUtils.get(this, "head_image", "", "token") as String, 4f, R.drawable.ic_details_bottom_agent)
    }

}
