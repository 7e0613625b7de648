package com.tencent.qcloud.tim.uikit.modules.suspend_window

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the floating window which icon to bring forward: 1 for a new chat message, 2 and 3 for push
 * messages (see SuspendWindowService.suspendIconOrder). Orders may come from any thread; watchers
 * get them on the main thread, since they change views.
 */
class SuspendNotifyManager {
    companion object {
        private val watchers = CopyOnWriteArrayList<SuspendIconOrderWatcher>()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        fun addIconOrderWatcher(watcher: SuspendIconOrderWatcher) {
            watchers.addIfAbsent(watcher)
        }

        fun removeIconOrderWatcher(watcher: SuspendIconOrderWatcher) {
            watchers.remove(watcher)
        }

        fun suspendIconOrder(type: Int) {
            mainHandler.post { watchers.forEach { it.suspendIconOrder(type) } }
        }

        interface SuspendIconOrderWatcher {
            fun suspendIconOrder(type: Int)
        }
    }
}
