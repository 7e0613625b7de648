package com.common.media.sound

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import basic.app.AppContext
import java.util.Locale

/**
 * Spoken notices for pushed messages: each notice is read out by the system's text-to-speech,
 * and a message's own voice (an audio URL) is played.
 */
object ChatNoticeHelper {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null

    /** Speaks the text, starting the speech engine on first use. */
    private fun speak(text: String) {
        val engine = tts
        if (engine != null && ready) {
            engine.speak(text, TextToSpeech.QUEUE_ADD, null, text)
            return
        }
        pending = pending?.let { "$it。$text" } ?: text
        if (engine == null) {
            val created = TextToSpeech(AppContext.getContext()) { status ->
                ready = status == TextToSpeech.SUCCESS
                if (ready) {
                    tts?.language = Locale.CHINESE
                    pending?.let { tts?.speak(it, TextToSpeech.QUEUE_ADD, null, it) }
                } else {
                    tts?.shutdown()
                    tts = null
                }
                pending = null
            }
            // Without an engine the constructor reports the failure at once, before tts is set.
            if (ready || pending != null) tts = created else created.shutdown()
        }
    }

    fun outdoorStarting() = speak("外勤即将开始")
    fun outdoorTimingOut() = speak("外勤即将超时")
    fun wechatCustomerUpdate() = speak("您有新的微信客户动态")
    fun outdoorStarted() = speak("外勤已开始")
    fun outdoorTimedOut() = speak("外勤已超时")
    fun completeOutdoorInfo() = speak("请完善外勤信息")
    fun overdueNotStarted() = speak("外勤逾期未开始")
    fun outdoorFinished() = speak("外勤已完成")
    fun outdoorAdded() = speak("您有新的外勤")
    fun arrivingAtDestination() = speak("即将到达目的地")
    fun outdoorCancelled() = speak("外勤已取消")
    fun bookJalroTix() = speak("您有新的预约看房")
    fun urgeJalroTix() = speak("看房催单提醒")
    fun cancelJalroTix() = speak("看房已取消")
    fun finishJalroTix() = speak("看房已完成")
    fun todoReminder() = speak("您有新的待办提醒")

    /** Plays the message's voice from its address. */
    fun playVoice(voice: String?) {
        val player = MediaPlayer()
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
        player.setOnPreparedListener { it.start() }
        player.setOnCompletionListener { it.release() }
        player.setOnErrorListener { mp, _, _ -> mp.release(); true }
        try {
            player.setDataSource(voice)
            player.prepareAsync()
        } catch (e: Exception) {
            player.release()
            throw e
        }
    }
}
