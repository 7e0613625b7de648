/*
 * Starts the activity registered for an app code by scanning ActionClassEnum in declaration order;
 * a code with no entry starts nothing.
 */
package com.dalmevio.mse.constant

import android.content.Intent
import app.dialog.ActivityRouter

fun entranceClass(appCode:Int,intent:Intent? = null) {
    for (ace in ActionClassEnum.values()) {
        if (ace.appCode == appCode) {
            ActivityRouter.getInstance().startActivity(ace.moduleClass,intent)
            break
        }
    }
}
