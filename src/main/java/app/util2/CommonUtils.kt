/*
 * Collects stateless helpers that take a Context or Activity and either return a value or start
 * something: display size, package presence, contact and phone lookups through the contacts
 * provider, asset copying, random and Chinese-numeral strings, and view intents aimed at external
 * map apps. No field is kept between calls, so the methods can be called in any order. The contact
 * readers open a second provider query per contact and close every cursor they touch, including
 * one passed in by the caller. launchAction is the bridge to the rest of the program, turning
 * ActionParams into an ActionEntity that ActionHandler then performs.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.util.DisplayMetrics
import android.view.WindowManager
import com.dalmevio.mse.entity.ActionEntity
import com.dalmevio.mse.entity.vo.ContactPhoneVO
import com.dalmevio.mse.entity.vo.house.ActionParams
import app.file.JsonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URISyntaxException
import java.util.HashMap
import java.util.Random

object CommonUtils {
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        // Reads the default display's metrics into a fresh DisplayMetrics and returns the height
        // in pixels; getScreenWidth below does the same for the width.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    /**
     * 获取当前屏幕宽度
     *
     * @param context 当前上下文
     * @return 返回当前屏幕宽度
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // absence is reported by falling through to false rather than by a null result.
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            return packageInfo != null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun launchAction(actionParams: ActionParams, activity: Activity) {
        // Only the fields copied here reach ActionHandler; uri_param is the one that needs
        // conversion.
        val actionEntity = ActionEntity()
        actionEntity.type = actionParams.type
        actionEntity.uri = actionParams.uri
        actionEntity.select = actionParams.select
        actionEntity.back_index = actionParams.back_index
        actionEntity.msg = actionParams.msg
        // uri_param stays unset when null; a String is passed through unchanged, while any other
        // object is serialized with JsonUtils.toJson and reaches the entity as that JSON text.
        actionParams.uri_param?.let {
            if (it is String) {
                actionEntity.uri_param = it
            } else {
                actionEntity.uri_param = JsonUtils.toJson(it)
            }
        }

        val actionHandler = ActionHandler(activity, actionEntity)
        actionHandler.performAction()
    }

    fun getContacts(context: Context): ArrayList<ContactPhoneVO> {
        // An empty list is returned when the provider gives no cursor; otherwise there is one
        // ContactPhoneVO per contact row whose display name is not null.
        var result = arrayListOf<ContactPhoneVO>()
        val CONTACT_URI = ContactsContract.Contacts.CONTENT_URI
        val resolver = context.contentResolver
        val query = resolver.query(CONTACT_URI, null, null, null, null)
        if (query != null) {
            while (query.moveToNext()) {
                val id = query.getString(query.getColumnIndex(ContactsContract.Contacts._ID))
                val nameIndex = query.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                // A separate phone query runs for each contact, filtered by CONTACT_ID, so N
                // contacts cost N+1 queries and a contact with several numbers yields several rows
                // here.
                val phones = context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(id), null
                )
                var list = ArrayList<String>()
                if (phones!!.moveToFirst()) {
                    while (!phones.isAfterLast) {
                        val phoneNumber = phones.getString(
                            phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        )
                        // Dashes and spaces are stripped, so "555-01 23" becomes "5550123"; other
                        // characters such as parentheses or a leading plus are kept.
                        list.add(phoneNumber.replace("-", "").replace(" ", ""))
                        phones.moveToNext()
                    }
                }
                if (!phones.isClosed) {
                    phones.close()
                }
                // Rows with a null display name are dropped here, after their phone numbers were
                // already read.
                if (query.getString(nameIndex) != null) {
                    val nameField =
                        query.getString(nameIndex)
                    result.add(ContactPhoneVO(nameField, list))
                }
            }
            if (!query.isClosed) {
                query.close()
            }
        }
        return result
    }

    /**
     * 拷贝asset目录下文件到缓存目录，并返回缓存文件的路径
     */
    fun copyAssetToCache(context: Context, fileName: String?): String? {
        // The cache file takes the asset's name, so an earlier copy with the same name is
        // overwritten when FileOutputStream opens it.
        val cacheFile = File(context.cacheDir, fileName)
        try {
            context.assets.open(fileName!!)
                .use { `is` -> FileOutputStream(cacheFile).use { fos ->
                    val buffer = ByteArray(1024)
                    var len: Int
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; use
                    // closes both streams even if a write fails.
                    while (`is`.read(buffer).also { len = it } > 0) {
                        fos.write(buffer, 0, len)
                    }
                }
                }
        } catch (e: IOException) {
            // On a read or write failure the partly written file is removed and null is returned,
            // so a returned path points at a finished copy.
            e.printStackTrace()
            cacheFile.delete()
            return null
        }
        return cacheFile.absolutePath
    }

    //根据联系人姓名捕获对应的所有电话
    fun getContactPhoneMap(context: Context, cursor: Cursor?): Map<String, ArrayList<String>> {
        // Only the cursor's first row is read, so the map holds at most one entry, keyed by that
        // contact's display name; a null cursor gives an empty map.
        val map = HashMap<String, ArrayList<String>>()
        if (cursor != null) {
            // 移动到联系人首位
            cursor.moveToFirst()
            //获得联系人的ID号
            val contactId = cursor.getString(cursor.getColumnIndex("_id"))
            //获得联系人姓名
            val contactName = cursor.getString(cursor.getColumnIndex("display_name"))
            //获取联系人手机号
            val phones = context.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                arrayOf(contactId),
                null
            )
            /**
             * 某一个人可能有几个号码
             */
            val lists = ArrayList<String>()
            if (phones!!.moveToFirst()) {
                while (!phones.isAfterLast) {
                    val phoneNumber = phones.getString(
                        phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    )
                    lists.add(phoneNumber.replace("-", "").replace(" ", ""))
                    phones.moveToNext()
                }
            }
            if (!phones.isClosed) {
                phones.close()
            }
            // The caller's cursor is closed here, so it cannot be reused after this call.
            if (!cursor.isClosed) {
                cursor.close()
            }
            map[contactName] = lists
        }
        return map
    }

    fun randomString(length: Int): String {
        val random = Random()
        val sb = StringBuffer()
        if (length > 0) {
            for (i in 0 until length) {
                // nextInt(62) yields 0..61, which always indexes inside the 62-symbol alphabet; a
                // length of zero or less returns an empty string.
                val number = random.nextInt(62)
                sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".get(number))
            }
        }
        return sb.toString()
    }

    fun toChineseNumber(num: Int): String {
        val constNumber = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val constUnit = arrayOf("十", "百", "千", "万", "十", "百", "千","亿", "十", "百", "千")
        var str = String()
        val strNumer = num.toString()
        val intLen = strNumer.length
        // Walks the decimal digits left to right; a non-zero digit that is not the last gets its
        // place unit from constUnit at index intLen-2-i. For 105: 一 plus 百, then 零 for the zero,
        // then 五, giving 一百零五.
        for (i in 0 until intLen) {
            val tmpInt = strNumer[i] - '0'
            if (tmpInt != 0) {
                if (i != intLen - 1)
                    str += constNumber[tmpInt] + constUnit[intLen - 2 - i]
                else
                    str += constNumber[tmpInt]
            } else if (intLen == 1 || (i != intLen - 1 && strNumer[i + 1] != '0'))
                // A zero is written only for 0 itself or when the next digit is non-zero, so runs
                // of zeros collapse to one 零 and trailing zeros vanish: 20 gives 二十, 1001 gives
                // 一千零一.
                str += constNumber[tmpInt]
        }
        return str
    }

    fun openBaiduNavigation(context: Context, latitude: Double?, longitude: Double?, endPoiName: String?) {
        try {
            // The intent URI carries the destination coordinates, the name and the target package;
            // null arguments are concatenated as the text null, and a parse error is swallowed so
            // nothing opens.
            val intent = Intent.getIntent(
                "intent://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + endPoiName + "&mode=driving&region=&src=#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
            )
            context.startActivity(intent)
        } catch (e: URISyntaxException) {
        }
    }

    fun openAmapRoute(context: Context, sLongitude: Double?, sLatitude: Double?, sName: String?, eLongitude: Double?, elatitude: Double?, eName: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // A plain http URL opened with ACTION_VIEW, so any app handling such links can take it;
        // start and end are each written latitude, longitude, name.
        intent.data =
            Uri.parse("http://uri.amap.com/navigation?from=" + sLatitude + "," + sLongitude + "," + sName + "&to=" + elatitude + "," + eLongitude + "," + eName + "&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0")
        context.startActivity(intent);
    }

    fun openAmapNavi(context: Context, latitude: Double?, longitude: Double?, endPoiName: String?) {
        try {
            val intent = Intent.getIntent("androidamap://navi?sourceApplication=&poiname=$endPoiName&lat=$latitude&lon=$longitude&dev=0")
            context.startActivity(intent)
        } catch (e: URISyntaxException) {
        }
    }

    fun openQqMapRoute(context: Context, eLatitude: Double?, eLongitude: Double?, eName: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data =
            Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + eName + "&tocoord=" + eLatitude + "," + eLongitude + "&policy=0&referer=appName")
        // Only the destination is filled in; the start fields are left empty and the name is
        // concatenated as given.
        context.startActivity(intent);
    }
}
