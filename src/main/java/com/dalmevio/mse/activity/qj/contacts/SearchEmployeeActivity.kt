/*
 * Hosts an EmployeeSearchFragment in flContainer and hands it the base URL and token as arguments
 * under baseUrl and token. All of the screen's behaviour lives in that fragment, since onSetup and
 * initData do nothing.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.os.Bundle
import app.contact.group.EmployeeSearchFragment
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R

class SearchEmployeeActivity : BaseVMActivity() {
    override fun onSetup() {

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search_employ
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fragment = EmployeeSearchFragment()
        val bundle = Bundle().apply {
            putString("baseUrl", baseUri)
            putString("token", token)
        }
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }

    override fun initData() {

    }
}
