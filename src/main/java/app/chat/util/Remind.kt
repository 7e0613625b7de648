/*
 * Shows a once-per-day overlay reminder for a chat, and stores in a private app file, as one JSON
 * line, the time each chat id was last reminded. alertRemind is the entry point. It vibrates, then
 * looks up the chat's record with findRemind. If there is no record, or the stored time falls on
 * another local day, it writes the current time through saveRemindVo and adds the floating window.
 * saveRemindVo reads the whole list before rewriting the file, so the records of other chats are
 * kept.
 */
package app.chat.util

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.taizou.yfsaas.R
import app.file.JsonUtils
import com.galveren.tim.chat.ChatActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.RemindVo
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.TimeZone

private const val FILE_NAME = "qj_remind"
/**
 * Parses only the first line of the file; a missing file, any exception while parsing, or no entry
 * with this id all give null.
 */
fun findRemind(context: Context, id: String): RemindVo.Remind? {
    try {
        context.openFileInput(FILE_NAME)?.use { fis ->
            InputStreamReader(fis).use { isr ->
                BufferedReader(isr).use { reader ->
                    val string = reader.readLine()
                    return JsonUtils.fromJson(string,RemindVo::class.java).list.find { it.id==id }
                }
            }
        }
    } catch (ignore: java.lang.Exception) {
    }
    return null
}
/**
 * Same read as findRemind, but returns the whole list for saveRemindVo to merge into, or null on
 * any exception.
 */
private fun readRemindVo(context: Context):RemindVo? {
    try {
        context.openFileInput(FILE_NAME)?.use { fis ->
            InputStreamReader(fis).use { isr ->
                BufferedReader(isr).use { reader ->
                    val string = reader.readLine()
                    return JsonUtils.fromJson(string,RemindVo::class.java)
                }
            }
        }
    } catch (ignore: java.lang.Exception) {
    }
    return null
}
private fun showFloatingWindow(context: Context, info: ChatInfo){
    // On API 23 and later, without the overlay permission nothing is shown and the call just
    // returns.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return
    val layoutInflater = LayoutInflater.from(context)
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    //必须动态获取权限，否则无法显示
    val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    // TYPE_PHONE is deprecated from API 26, where overlay windows must use
    // TYPE_APPLICATION_OVERLAY instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    } else {
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
    }
    // Not focusable, so key input keeps going to the app underneath while the banner is on screen.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    layoutParams.format = PixelFormat.RGBA_8888
    // Sizes are raw pixels: full display width less 80, 250 high, placed 40 below the top edge.
    layoutParams.width = windowManager.defaultDisplay.width - 80
    layoutParams.height = 250
    layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL //控制位置在上中
    layoutParams.y = 40
    val friendView = layoutInflater.inflate(R.layout.item_message,null)
    val ivClose = friendView.findViewById<ImageView>(R.id.ivClose)
    friendView.findViewById<TextView>(R.id.tvTitle).text =info.chatName
    // Both handlers remove this same view; tapping the body also opens a one-to-one chat using the
    // chat's name and id.
    friendView.findViewById<View>(R.id.clView).setOnClickListener { openChatFromFloat(windowManager, friendView, info,it) }
    ivClose.setOnClickListener { closeFloating(windowManager, friendView,it) }
    windowManager.addView(friendView, layoutParams)
}

private fun openChatFromFloat(windowManager: WindowManager, friendView: View, info: ChatInfo, view: View) {
    windowManager.removeViewImmediate(friendView);
    ChatActivity.C2CChat(info.chatName, info.id, null);
}

private fun closeFloating(windowManager: WindowManager, friendView: View,view:View) {
    windowManager.removeViewImmediate(friendView);
}

/**
 * Pairs 24 hours or more apart fail before the day numbers are compared. For example, in UTC+8 the
 * instants 0 and 57,600,000 are 16 hours apart, but toDay gives 0 and 1, so the result is false.
 */
fun isSameDay(millis1: Long, millis2: Long, timeZone: TimeZone): Boolean {
    val interval = millis1 - millis2
    return interval < DateUtils.DAY_IN_MILLIS && interval > -1L * DateUtils.DAY_IN_MILLIS && toDay(millis1, timeZone) == toDay(millis2, timeZone);
}
/**
 * Adds the zone's offset at that instant, including daylight saving, then integer-divides by one
 * day's millis to get a local day number.
 */
private fun toDay(millis: Long, timeZone: TimeZone):Long {
    return (millis + timeZone.getOffset(millis)) / DateUtils.DAY_IN_MILLIS;
};

fun saveRemindVo(context: Context,tim: RemindVo) {
    // Reads first, because openFileOutput with MODE_PRIVATE truncates the file, and a read after
    // that would lose the stored list.
    val readRemindVo = readRemindVo(context)
    try {
        context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE).use { fileOutputStream ->
            BufferedWriter(OutputStreamWriter(fileOutputStream)).use { bufferedWriter ->
                val remindList = readRemindVo?: RemindVo(java.util.ArrayList())
                // Only the first entry of the argument is merged: a new id is appended, and a
                // known id gets its time replaced.
                val remind = tim.list[0]
                val first = remindList.list.find {
                    it.id==remind.id
                }
                if (null==first){
                    remindList.list.add(remind)
                }else{
                    first.time = remind.time;
                }
                // Rewrites the whole list as one JSON string; any exception is swallowed.
                bufferedWriter.write(JsonUtils.toJson(remindList));
            }
        }
    } catch (ignore:Exception) {
    }
}
fun alertRemind(context: Context,chatInfo: ChatInfo){
    //震动
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    // The pattern waits 500 ms, then gives three 1000 ms buzzes separated by 500 ms pauses; -1
    // means it does not repeat.
    vibrator.vibrate(longArrayOf(500, 1000, 500, 1000, 500, 1000), -1)
    //提醒
    var remind = findRemind(context, chatInfo.id)
    if(null==remind){
        val arrayList = ArrayList<RemindVo.Remind>()
        arrayList.add(RemindVo.Remind(chatInfo.id,System.currentTimeMillis()))
        saveRemindVo(context,RemindVo(arrayList));
        showFloatingWindow(context,chatInfo)
    }else{
        val currentTimeMillis = remind.time
        val millis = System.currentTimeMillis()
        // If the stored time is on the same local day, the chat was already reminded today, so
        // only the vibration happens.
        val isDay = isSameDay(currentTimeMillis, millis, TimeZone.getDefault())
        if(!isDay){
            val arrayList = ArrayList<RemindVo.Remind>()
            arrayList.add(RemindVo.Remind(chatInfo.id,System.currentTimeMillis()))
            saveRemindVo(context,RemindVo(arrayList));
            showFloatingWindow(context,chatInfo)
        }
    }
}
