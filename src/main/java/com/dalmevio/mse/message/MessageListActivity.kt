/*
 * Hosts the message list fragment in the empty_view container and can pass straight through to the
 * detail screen.
 */
package com.dalmevio.mse.message

import android.os.Bundle
import app.message.holder.MessageFragment
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R

class MessageListActivity : BaseVMActivity() {

	private val fragment by lazy { MessageFragment() }

	override fun initView(savedInstanceState: Bundle?) {
		supportFragmentManager.beginTransaction()
			.replace(R.id.empty_view, fragment)
			.commitAllowingStateLoss()
		// Only when "jump" is true, the detail screen opens at once for the given type, defaulting
		// to 0.
		if (intent.getBooleanExtra("jump", false))
			MessageDetailActivity.start(this, intent.getIntExtra("message_type", 0))
	}

	override fun onSetup() {
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_message
	}

	override fun initData() {
	}


}
