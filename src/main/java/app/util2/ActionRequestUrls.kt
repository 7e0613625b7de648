package app.util2

import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.api.UrlConfig

/** The server base that the Flutter screen got at login (baseUri); sendAction falls back to UrlConfig.ip when it is blank. */
fun FlutterBaseActivity.getBaseUrl(): String? = baseUri

/** UrlConfig.url in the call form that sendActionNoAppName uses. */
fun UrlConfig.Companion.getUrl(): String = url
