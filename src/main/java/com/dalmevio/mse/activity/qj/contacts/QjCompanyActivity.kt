/*
 * Builds the company contacts screen. It sets a light status bar, sets the title, hides the title
 * line, and wires back navigation. Tapping the search bar opens SearchEmployeeActivity. It then
 * places a DepartmentSelectFragment in flContainer.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.contact.group.DepartmentSelectFragment
import com.dalmevio.mse.activity.BaseActivity
import app.file.ImmersiveUtils
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R as CoreR

class QjCompanyActivity : BaseActivity() {
    fun onSetup() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveUtils.setLightStatusBar(this, true)
        setContentView(R.layout.activity_qj)
        findViewById<View>(CoreR.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.contact_title)
        findViewById<View>(CoreR.id.titleBar).findViewById<View>(R.id.titleLine).visibility = View.GONE
        findViewById<View>(CoreR.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(CoreR.id.llSearch).setOnClickListener {
            startActivity(Intent(this, SearchEmployeeActivity::class.java))
        }
        val fragment = DepartmentSelectFragment()
        // The base URL and token are passed as fragment arguments under the keys baseUrl and
        // token.
        val bundle = Bundle().apply {
            putString("baseUrl", baseUri)
            putString("token", token)
        }
        fragment.arguments = bundle
        // replace swaps out whatever fragment is already in flContainer, so each onCreate leaves
        // exactly one department fragment there.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commit()

    }

}
