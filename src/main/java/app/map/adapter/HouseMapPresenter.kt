/*
 * Shows the facilities near one community, grouped by category, both in a list and as markers on
 * the map. initView must be called first: it builds the category tabs and wires the list and the
 * map click. Each tab selection updates the shared ambitusType and calls loadHouses, which fetches
 * that category from the repository and feeds the result to the adapter and to drawMarkers. Clicks
 * on the map or on a list item open MapNearbyActivity, passing the community and the current
 * category as intent extras.
 */
package app.map.adapter

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.map.MapNearbyActivity
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.vo.map.PeripheralSupportingVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R

import app.detail.RoundRectDrawable
import app.util.ToastUtils
import house.operation.api.HouseOperationRepository
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter

import java.io.Serializable
import java.util.ArrayList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import ui.dimension.dpToPxDefault

/**
 * latitude, longitude and communityName describe the centre community. aMap may be null: every map
 * call is null-safe, so without a map the list still fills and map clicks are never wired.
 */
class HouseMapPresenter(val activity: BaseActivity, private val aMap: AMap?, val latitude: Double, val longitude: Double, private val communityName: String) : CoroutineScope {
    /**
     * Coroutines launched here run on the main dispatcher, so loadHouses can touch the dialog,
     * adapter and map straight after the repository call returns.
     */
    override val coroutineContext: CoroutineContext = MainScope().coroutineContext
    private val repository by lazy { HouseOperationRepository() }
    private val adapter by lazy { HouseMapPeripheralAdapter() }
    private val markerOptions by lazy { MarkerOptions() }
    /**
     * Holds the last marker added, which after every drawMarkers call is the community marker.
     */
    private var currentMarker: Marker? = null
    /**
     * The current category. Tab selection changes it; it is sent to the repository and passed as
     * the mapAmbitusType extra. This initial value is used for the load in initView before any tab
     * sets it.
     */
    private var ambitusType = "学校"

    /**
     * 绘制标记点
     */
    private fun drawMarkers(list: List<PeripheralSupportingVO>) {
        // Clearing first removes the previous category's markers, so switching tabs replaces them
        // rather than stacking them. The camera is then centred on the community at zoom 15.5.
        aMap?.clear()
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 15.5f))
        list.forEach {
            val view = LayoutInflater.from(activity).inflate(R.layout.view_map_bubble_details, null)
            val name = view.findViewById<TextView>(R.id.tvBubbleName)
            // Names longer than 8 characters are cut: a 10-character name shows its first 8
            // characters followed by "...". A name of 8 or fewer characters shows whole.
            if (it.name?.length!! > 8) {
                name.text = it.name.substring(0, 8) + "..."
            } else {
                name.text = it.name
            }
            // The inflated bubble view is turned into the marker icon, so the name label is drawn
            // into the marker itself.
            val endMarkerDescriptor = BitmapDescriptorFactory.fromView(view)
            // A point without both coordinates gets no position
            markerOptions.position(it.latitude?.toDouble()?.let { lat -> it.longitude?.toDouble()?.let { lng -> LatLng(lat, lng) } }).icon(endMarkerDescriptor)
            // The one shared markerOptions object is given a new position and icon before each
            // addMarker call.
            currentMarker = aMap?.addMarker(markerOptions)
            currentMarker?.showInfoWindow()
        }
        // Added last, the community marker reuses the same options with the community coordinates
        // and a fixed drawable.
        markerOptions.position(LatLng(latitude, longitude))
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.resources, R.drawable.ic_community_location)))
        currentMarker = aMap?.addMarker(markerOptions)
        currentMarker?.showInfoWindow()
    }

    /**
     * Sends the same five extras as a list-item click; the clicked location is not added to them.
     */
    private fun openNearbyFromMap(communityId: String?, lng: LatLng) {
        startNearbyActivity(
            arrayListOf(
                "mapCommunityId" to communityId,
                "mapAmbitusType" to ambitusType,
                "latitude" to latitude,
                "longitude" to longitude,
                "mapCommunityName" to communityName
            )
        )
    }

    private fun openNearbyFromItem(communityId: String?, quickAdapter: QuickAdapter<*, *>, view: View, position: Int) {
        startNearbyActivity(
            arrayListOf(
                "mapCommunityId" to communityId,
                "mapAmbitusType" to ambitusType,
                "latitude" to latitude,
                "longitude" to longitude,
                "mapCommunityName" to communityName
            )
        )
    }

    // Opens MapNearbyActivity, putting each pair into the intent as an extra of its runtime type
    private fun startNearbyActivity(params: ArrayList<Pair<String, Any?>?>?) {
        // Copying into a fresh list lets a null params argument mean "no extras" instead of
        // needing a separate branch.
        val extras = ArrayList<Pair<String, Any?>?>()
        if (params != null) {
            extras.addAll(params)
        }
        val intent = Intent(activity, MapNearbyActivity::class.java)
        for (pair in extras) {
            // Null pairs are skipped.
            if (pair == null) {
                continue
            }
            val key = pair.first
            // Branches are tried in order, so a String takes the String branch before CharSequence
            // or Serializable. A value that matches no branch, such as a null communityId, adds no
            // extra for its key.
            when (val value = pair.second) {
                is Int -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Array<*> -> intent.putExtra(key, value as Serializable)
                is ArrayList<*> -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Intent -> intent.putExtra(key, value as Parcelable)
            }
        }
        activity.startActivity(intent)
    }

    private fun loadHouses(communityId: String?, ambitusType: String) {
        // The dialog is shown before the request, and both result branches dismiss it.
        activity.loadingDialog.show()
        launch {
            val result = repository.peripheralSupporting(
                HouseRequestDTO(
                    type = ambitusType,
                    community_id = communityId
                )
            )
            when (result) {
                is BaseResult.Success -> {
                    activity.loadingDialog.dismiss()
                    result.data?.let {
                        // More than four results are cut to the first three: 6 become 3, while 4
                        // stay 4.
                        val list = if (it.size > 4) it.subList(0, 3) else it
                        // The list and the markers get the same trimmed list. A success with null
                        // data leaves both as they were.
                        adapter.setNewInstance(list)
                        drawMarkers(list)
                    }
                }
                is BaseResult.Error -> {
                    activity.loadingDialog.dismiss()
                    // An error with no message dismisses the dialog and shows no toast.
                    result.exception?.errMsg?.let {
                        ToastUtils.show(activity, it)
                    }
                }
            }
        }
    }

    // 修改选中样式
    private fun styleTab(tab: TabLayout.Tab, isSelected: Boolean) {
        if (isSelected) {
            // customView must not be null; it is set only for the tabs built in initView from
            // R.layout.item_map, which contains tab_text.
            tab.customView!!.findViewById<TextView>(R.id.tab_text).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tab.customView!!.findViewById<TextView>(R.id.tab_text).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    fun initView(communityId: String?, index: Int, tlHouse: TabLayout, rvHouse: RecyclerView) {
        val drawable = RoundRectDrawable(11f.dpToPxDefault())
        tlHouse.setSelectedTabIndicator(drawable)
        // The listener is registered before the tabs are added, so it sees selections from the
        // start.
        tlHouse.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                styleTab(tab, true)
                (tab.position).let {
                    // Tab position maps to the request type: positions 0 to 5 are school,
                    // hospital, restaurant, shopping, bus and bank. Any other position falls back
                    // to the position-0 string.
                    ambitusType = when (it) {
                        0 -> activity.getString(R.string.map_all_school)
                        1 -> activity.getString(R.string.map_hospital)
                        2 -> activity.getString(R.string.map_restaurant)
                        3 -> activity.getString(R.string.map_shopping)
                        4 -> activity.getString(R.string.map_bus)
                        5 -> activity.getString(R.string.map_bank)
                        else -> activity.getString(R.string.map_all_school)
                    }
                }
                loadHouses(communityId, ambitusType)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                styleTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        });
        // Tab labels come from this array. Position 0 shows map_school, while selecting it sends
        // map_all_school.
        val types = arrayOf(activity.getString(R.string.map_school), activity.getString(R.string.map_hospital), activity.getString(R.string.map_restaurant), activity.getString(R.string.map_shopping), activity.getString(R.string.map_bus), activity.getString(R.string.map_bank))
        types.forEach {
            val tab = tlHouse.newTab().setCustomView(R.layout.item_map)
            tab.customView?.findViewById<TextView>(R.id.tab_text)?.text = it
            tlHouse.addTab(tab)
        }
        rvHouse.layoutManager = LinearLayoutManager(activity)
        rvHouse.adapter = adapter
        // Loads the first category with the initial ambitusType.
        loadHouses(communityId, ambitusType)
        // Each map click opens the nearby screen using the category selected at the time of the
        // click.
        aMap?.setOnMapClickListener { location ->
            openNearbyFromMap(communityId, location)
        }
        adapter.setOnItemClickListener({ adapter, view, position -> openNearbyFromItem(communityId, adapter, view, position) })
    }
}
