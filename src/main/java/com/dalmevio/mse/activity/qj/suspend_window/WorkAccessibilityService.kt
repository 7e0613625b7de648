/*
 * AccessibilityService requires onAccessibilityEvent and onInterrupt, so both have empty bodies;
 * the service's only effect is that it is running.
 */
package com.dalmevio.mse.activity.qj.suspend_window

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * 无障碍服务：用户在系统设置中开启后运行，PermissionHelper 据其运行状态判断无障碍是否已开启。
 * 它只需在运行中，不处理任何界面事件。
 */
class WorkAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }
}
