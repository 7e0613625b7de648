/*
 * Keeps a small on-device record of which agent conversations have already been started for each
 * house, and opens or sends Tencent IM one-to-one chats. The record is a TimVo stored as one line
 * of JSON in a private app file. loadAgent and loadCache read it, and saveTim reads it, merges
 * into it and rewrites it whole. startAgentChat ties these together: it looks the agent up, and on
 * a first contact it stores a timestamped entry and opens the chat with the custom message
 * attached. Every read or write swallows exceptions, so a missing or corrupt file reads as no
 * data.
 */
package app.util2

import android.content.Context
import app.file.JsonUtils
import com.galveren.tim.chat.ChatActivity
import com.galveren.tim.helper.CustomMessage
import com.dalmevio.mse.entity.vo.TimVo
import com.dalmevio.mse.entity.vo.TimVo.Tim
import com.dalmevio.mse.entity.vo.TimVo.Tim.Agent
import com.tencent.imsdk.v2.V2TIMManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

private const val FILE_NAME = "qj_tim"

/**
 * Returns the Agent whose houseId matches inside a Tim with both the given agentId and type, or
 * null if there is none. The inner break stops at the first house match within one Tim, but the
 * outer loop keeps going, so a later matching Tim would replace that result.
 */
fun loadAgent(context: Context, agentId: String, type: String, houseId: String): Agent? {
    var agent: Agent? = null
    var inputStream: FileInputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var bufferedReader: BufferedReader? = null
    try {
        inputStream = context.openFileInput(FILE_NAME) ?: return null
        inputStreamReader = InputStreamReader(inputStream)
        bufferedReader = BufferedReader(inputStreamReader)
        // Only the first line is read; saveTim writes the JSON with no line breaks, so that line
        // is the whole file.
        val json = bufferedReader.readLine()
        val timVo = JsonUtils.fromJson(json, TimVo::class.java)
        for (tim in timVo.list) {
            if (tim.agentId == agentId && tim.type == type) {
                for (ag in tim.aList) {
                    if (ag.houseId == houseId) {
                        agent = ag
                        break
                    }
                }
            }
        }
        bufferedReader.close()
        inputStreamReader.close()
        inputStream.close()
    } catch (e: Exception) {
    } finally {
        try {
            bufferedReader?.close()
            inputStreamReader?.close()
            inputStream?.close()
        } catch (e: Exception) {
        }
    }
    return agent
}

private fun loadCache(context: Context): TimVo? {
    var timVo: TimVo? = null
    var inputStream: FileInputStream? = null
    var inputStreamReader: InputStreamReader? = null
    var bufferedReader: BufferedReader? = null
    try {
        inputStream = context.openFileInput(FILE_NAME) ?: return null
        inputStreamReader = InputStreamReader(inputStream)
        bufferedReader = BufferedReader(inputStreamReader)
        timVo = JsonUtils.fromJson(bufferedReader.readLine(), TimVo::class.java)
        bufferedReader.close()
        inputStreamReader.close()
        inputStream.close()
    } catch (e: Exception) {
    } finally {
        try {
            bufferedReader?.close()
            inputStreamReader?.close()
            inputStream?.close()
        } catch (e: Exception) {
        }
    }
    return timVo
}

fun saveTim(context: Context, tim: Tim) {
    // The cache must be loaded before openFileOutput below, because MODE_PRIVATE truncates the
    // file and would leave nothing to merge. A missing or unreadable cache starts from an empty
    // list.
    val timVo: TimVo = loadCache(context) ?: TimVo(arrayListOf())
    var outputStream: FileOutputStream? = null
    var outputStreamWriter: OutputStreamWriter? = null
    var bufferedWriter: BufferedWriter? = null
    try {
        outputStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE) ?: return
        outputStreamWriter = OutputStreamWriter(outputStream)
        bufferedWriter = BufferedWriter(outputStreamWriter)
        var isExist = false
        val iterator = timVo.list.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // An entry with the same agentId and type absorbs the new agents; agents for a house
            // that is already listed are not filtered out.
            if (entry.agentId == tim.agentId && entry.type == tim.type) {
                entry.aList.addAll(tim.aList)
                isExist = true
                break
            }
        }
        if (!isExist) {
            timVo.list.add(tim)
        }
        // The whole list is rewritten on every save.
        bufferedWriter.write(JsonUtils.toJson(timVo))
        bufferedWriter.close()
        outputStreamWriter.close()
        outputStream.close()
    } catch (e: Exception) {
    } finally {
        try {
            bufferedWriter?.close()
            outputStreamWriter?.close()
            outputStream?.close()
        } catch (e: Exception) {
        }
    }
}

fun openC2CChat(
    chatName: String?,
    chatId: String?,
    message: CustomMessage? = null
) {
    ChatActivity.C2CChat(chatName, chatId, message)
}

fun sendTextMessage(userId: String?, text: String?) {
    V2TIMManager.getInstance().sendC2CTextMessage(text, userId, null)
}

fun sendCustomMessage(userId: String?, cusMsg: CustomMessage) {
    V2TIMManager.getInstance()
        .sendC2CCustomMessage(JsonUtils.toJson(cusMsg).toByteArray(), userId, null)
}

fun openChat(context: Context, chatId: String, chatName: String, msg: CustomMessage) {
    openC2CChat(chatName, chatId, msg)
}

fun startAgentChat(context: Context, agentId: String, agentName: String,
                   msg: CustomMessage, type: String) {
    // The house is taken from the message. Only the first contact for this agent, type and house
    // records the current time and sends the message along with the opened chat; later calls just
    // open the chat.
    if (loadAgent(context, agentId, type, msg.houseId) == null) {
        val aList: ArrayList<Agent> = arrayListOf()
        aList.add(Agent(msg.houseId, type, currentDateTime()))
        saveTim(context, Tim(agentId, type, aList))
        openC2CChat(agentName, agentId, msg)
    } else {
        openC2CChat(agentName, agentId)
    }
}
