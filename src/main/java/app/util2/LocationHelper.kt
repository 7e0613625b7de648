/*
 * Requests a single high-accuracy fix from the AMap location client. On success it stores the
 * coordinates in its own companion fields and in Global, posts the fix on the event bus and, when
 * a token is saved, uploads longitude, latitude and address. The client and its options live in
 * the companion object, so the one instance and every restart share them. initLocationClient wires
 * the instance in as listener, restartLocation starts each new request, and destroy releases the
 * client until the next restart rebuilds it.
 */
package app.util2

import android.content.Context
import android.util.Log
import app.file.EventBusUtils
import app.model.EventMessage
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dalmevio.mse.EallApplication
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.module.Global
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import app.file.TextUtils2 as StringUtils

class LocationHelper private constructor() : AMapLocationListener {
    /**
     * The instance's init writes into these companion fields, so they are declared above instance:
     * their null initializers run first instead of wiping the new client afterwards.
     */
    companion object {
        private var locationClient: AMapLocationClient? = null

        private var locationOption: AMapLocationClientOption? = null

        private var latitude: String? = null

        private var longitude: String? = null

        // 单例,在上面的字段之后创建
        val instance: LocationHelper = LocationHelper()

        private fun onRequestDone(response: String) {

        }
    }

    init {
        initLocationClient()
    }

    private fun initLocationClient() {
        locationClient = AMapLocationClient(EallApplication.getInstance())
        locationOption = AMapLocationClientOption()
        locationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationOption!!.isMockEnable = false
        locationOption!!.httpTimeOut = 20000
        locationOption!!.isLocationCacheEnable = false
        locationOption!!.isOnceLocation = true
        // The interval works out to 500 * 60 * 10 = 300000.
        locationOption!!.interval = (500 * 60 * 10).toLong()
        locationClient!!.setLocationOption(locationOption)
        locationClient!!.setLocationListener(this)

    }

    /**
     * Returns null both before the first successful fix and when the stored text is empty, so
     * callers only need a null check.
     */
    fun getLatitude(): String? {
        return if (StringUtils.isEmpty(latitude)) {
            null
        } else latitude

    }

    fun getLongitude(): String? {
        return if (StringUtils.isEmpty(longitude)) {
            null
        } else longitude

    }

    /**
     * After destroy the client is null and is rebuilt with the same options and listener; both
     * branches stop before starting, so each call begins a fresh request.
     */
    fun restartLocation() {
        if (locationClient == null) {
            initLocationClient()
            locationClient!!.stopLocation()
            locationClient!!.startLocation()
        } else {
            locationClient!!.stopLocation()
            locationClient!!.startLocation()
        }
    }

    /**
     * The field is cleared even if it was already null, so the next restartLocation takes its
     * rebuild branch.
     */
    fun destroy() {
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        locationClient = null
    }


    override fun onLocationChanged(amapLocation: AMapLocation) {
        // An error code of 0 marks a successful fix; on any other code only the error is logged
        // and the previous coordinates stay in place.
        if (amapLocation.errorCode == 0) {
            // Coordinates are kept as text, so a latitude of 30.5 becomes "30.5".
            latitude = "" + amapLocation.latitude
            longitude = "" + amapLocation.longitude
            Global.Latitude = latitude
            Global.Longitude = longitude
            Global.Location = "" + amapLocation.district + amapLocation.street + amapLocation.streetNum + amapLocation.aoiName
            Global.Address = amapLocation.address
            Global.cityCode = amapLocation.cityCode
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//定位时间
            val date = Date(amapLocation.time)
            df.format(date)//定位时间
            EventBusUtils.post(EventMessage(7, amapLocation))
            val prefs = EallApplication.getInstance().getSharedPreferences(
                    "token", Context.MODE_PRIVATE)
            val token = prefs.getString("token", "")
            val host = prefs.getString("baseuri", "")
            // The upload is skipped when no token is saved; the host is read from the same "token"
            // preferences file under "baseuri".
            if (!StringUtils.isEmpty(token)) {
                val urlParams = URLParams.getURLParams()
                urlParams["longitude"] = Global.Longitude
                urlParams["latitude"] = Global.Latitude
                urlParams["address"] = Global.Address
                val httpClient = HttpClient.getInstance()
                val callback = SendLocationCallback(urlParams)
                val failureCallback = FailureCallback { s -> onRequestDone(s) }
                try {
                    Log.e("dev--", "sendLocation:发送位置 ")
                    httpClient.enqueue(4098, host + "/data/location", urlParams, callback, failureCallback, EallApplication.getInstance())
                } catch (e: NetworkException) {
                    e.printStackTrace()
                }

            }
        } else {
            Log.e("AmapError", "location Error, ErrCode:"
                    + amapLocation.errorCode + ", errInfo:"
                    + amapLocation.errorInfo)
        }
        // Runs after both branches, so after an error it logs the last successful coordinates, or
        // null if there were none.
        Log.d("Amap", "onLocationChanged: 经度:$longitude  纬度:$latitude")
    }

    /**
     * Keeps the sent parameters only to log them once the upload succeeds; the stream overload
     * ignores its data.
     */
    class SendLocationCallback(private val urlParams: HashMap<String, String>) : SuccessCallback {

        override fun success(result: String) {
            Log.e("dev--", "sendLocation:发送成功 $urlParams")
        }

        override fun success(iContent: InputStream, length: Long) {}
    }
}
