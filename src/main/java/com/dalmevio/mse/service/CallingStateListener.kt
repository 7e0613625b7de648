/*
 * Foreground service that keeps a notification posted and calls restartLocation on the shared
 * LocationHelper.instance every 30 minutes from a single scheduler thread. onCreate starts the
 * schedule, creates the notification channel on Android O and later, then calls startForeground.
 * onDestroy removes the notification and stops the scheduler.
 */
package com.dalmevio.mse.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.taizou.yfsaas.R

import app.util2.LocationHelper

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// 前台服务，定时重启定位
class CallingStateListener : Service() {

    /**
     * Read both when creating the channel and when building the notification, so the two always
     * refer to the same channel.
     */
    private val channelId: String = "appChannelId"
    private val channelName: String = "backgroundService"

    var callingState = LocationHelper.instance

    /**
     * A single worker thread runs the periodic task. It lives until onDestroy shuts it down.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private fun createNotification(): Notification {
        val builder = Notification.Builder(this)
            .setSmallIcon(R.drawable.icon_logo)
            .setContentTitle("易房SaaS")
            .setContentText("定位服务正在运行")

        // setChannelId exists only from API 26, where a channel is required; older versions have
        // no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId)
        }
        return builder.build()
    }

    private fun runPeriodicCheck(listener: CallingStateListener) {
        listener.callingState.restartLocation()
    }

    override fun onCreate() {
        super.onCreate()
        // The first run is 5 seconds after creation, then one every 1800 seconds (30 minutes).
        scheduler.scheduleAtFixedRate({ runPeriodicCheck(this) }, 5, 30 * 60, TimeUnit.SECONDS)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, channelName,
                NotificationManager.IMPORTANCE_HIGH
            )
            manager.createNotificationChannel(channel)
        }
        // The notification id passed to startForeground must not be 0.
        startForeground(1, createNotification())
    }

    override fun onDestroy() {
        stopForeground(true)
        // shutdownNow cancels any pending run and interrupts a running one, so the thread does not
        // outlive the service.
        scheduler.shutdownNow()
        super.onDestroy()
    }

    /**
     * The service is only started, never bound; returning null refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
