/*
 * Shows a map centred on one community with the amenities of a chosen category around it, and lets
 * the user start navigation to that community. A category tab or a school sub-filter sets
 * ambitusType and calls loadPeripheralSupporting. Its result fills both the bottom-sheet list and
 * one map marker per item, in the same order, plus a marker for the community itself. Marker taps
 * and list taps move the highlighted icon from selectedMarker to the new choice. moveCamera
 * offsets the map centre so the target stays visible above the expanded bottom sheet. The info
 * window's navigation button opens an installed map app, or falls back to a location fix and a web
 * route when none is installed.
 */
package com.dalmevio.mse.activity.qj.map

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.Projection
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.vo.map.MapSchoolVO
import com.dalmevio.mse.entity.vo.map.PeripheralSupportingVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import app.map.adapter.NearbyMapAdapter
import app.map.adapter.SingleSelectAdapter
import house.operation.api.HouseOperationRepository
import app.util2.CommonUtils
import app.util2.DialogHelper
import app.dialog.PrefsStore
import app.util.getColorCompat
import app.util.showToast
import kotlinx.android.synthetic.main.activity_map_nearby.*
import kotlinx.coroutines.launch
import kotlin.math.abs
import app.util.setVisible

/**
 * The activity is its own listener for map touches, marker clicks, info-window clicks and camera
 * changes, and its own info-window adapter. All of them are registered in initView.
 */
class MapNearbyActivity : BaseVMActivity(), AMap.OnMapTouchListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {

    private lateinit var schoolAdapter: SingleSelectAdapter<MapSchoolVO>
    /**
     * Backs the bottom-sheet list; its item order must match the markers list.
     */
    private val peripheralAdapter by lazy { NearbyMapAdapter() }
    private var aMap: AMap? = null
    /**
     * One shared builder reused for every marker that showPeripheralMarkers adds; addMarker reads
     * its current position and icon at each call.
     */
    private val markerOptions by lazy { MarkerOptions() }
    private val repository by lazy { HouseOperationRepository() }
    private var projection: Projection? = null
    private var bottomSheet: BottomSheetBehavior<View>? = null
    /**
     * Holds whichever marker showPeripheralMarkers added last; after a load that is the community
     * marker.
     */
    private var listMarker: Marker? = null
    /**
     * The marker currently drawn with the highlighted icon; it is reset to the normal icon before
     * another marker is highlighted.
     */
    private var selectedMarker: Marker? = null
    /**
     * Entries are nullable because addMarker is reached through the nullable aMap. The community
     * marker is never added here, so the size equals the number of loaded items.
     */
    private val markers = mutableListOf<Marker?>()
    /**
     * Current category label; it picks the marker icons in getIconRes and getSelectedIconRes, and
     * it is reassigned by tabs and school chips.
     */
    private var ambitusType: String? = "学校"
    private var communityId: String? = ""
    private var communityName: String? = null
    /**
     * Community coordinates; these initial values are replaced in initView by intent extras, which
     * have their own defaults.
     */
    private var longitude= 118.180193
    private var latitude= 39.630867
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Set by onMarkerClick just before it expands the sheet, so that the sheet callback skips its
     * own camera shift; the callback clears it again.
     */
    private var markerClicked = false
    private lateinit var infoWindowView: View
    /**
     * Zoom from the last finished camera move; moveCamera animates at this level so that
     * recentring keeps the user's zoom.
     */
    private var zoom: Float? = null
    /**
     * Lets onCameraChangeFinish apply the shifted initial view exactly once.
     */
    private var isFirstShow = true
    /**
     * Only a successful fix (errorCode 0) acts. It opens a route from the device's position,
     * labelled with its street, to the community's coordinates and name.
     */
    private val locationListener = AMapLocationListener { location ->
        if (location != null && location.errorCode == 0) {
            val message = getString(R.string.open_web_map)
            showToast(message, isLong = false)
            CommonUtils.openAmapRoute(
                this,
                location.latitude,
                location.longitude,
                location.street,
                latitude,
                longitude,
                communityName
            )
        }
    }

    /**
     * Builds a one-shot, high-accuracy request with no cached result and a 30 s HTTP timeout, and
     * with address lookup on so that location.street is filled for the listener.
     */
    private fun createLocationOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        option.setGpsFirst(false)
        option.setLocationCacheEnable(false)
        option.setHttpTimeOut(30000)
        option.setInterval(2000)
        option.setNeedAddress(true)
        option.setOnceLocation(true)
        option.setOnceLocationLatest(false)
        // Called on the class, not on option, so the protocol is a class-level setting rather than
        // part of the returned object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        option.setSensorEnable(false)
        option.setWifiScan(true)
        return option
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map_nearby
    }

    override fun onSetup() {

    }

    /**
     * Reads the intent extras first, because latitude, longitude and communityName are used by the
     * first camera move and by later callbacks.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ambitusType = intent.getStringExtra("mapAmbitusType")
        communityId = intent.getStringExtra("mapCommunityId")
        communityName = intent.getStringExtra("mapCommunityName")
        latitude = intent.getDoubleExtra("latitude",39.674309)
        longitude = intent.getDoubleExtra("longitude",118.143386)
        // The map view must receive onCreate before mapView.map is read and configured.
        mapView?.onCreate(savedInstanceState)
        aMap = mapView?.map
        aMap?.apply {
            val options = CustomMapStyleOptions()
            // Both style files are passed as the file paths returned by copyAssetToCache.
            setCustomMapStyle(options.setEnable(true).setStyleDataPath(CommonUtils.copyAssetToCache(this@MapNearbyActivity, "style.data"))
                .setStyleExtraPath(CommonUtils.copyAssetToCache(this@MapNearbyActivity, "style_extra.data")))
        }
        projection = aMap?.projection
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isTiltGesturesEnabled = false
        aMap?.uiSettings?.isRotateGesturesEnabled = false
        // Places the community at zoom 15.5 without animation. The first onCameraChangeFinish
        // after this applies the shifted view.
        aMap?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(latitude, longitude),
                15.5f
            )
        )
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.bottomSheet))
        aMap?.setOnMapTouchListener(this) // 监听地图点击事件
        aMap?.setInfoWindowAdapter(this) // 设置信息窗口适配器
        aMap?.setOnInfoWindowClickListener(this)
        aMap?.setOnMarkerClickListener(this)
        aMap?.setOnCameraChangeListener(this)
        rvNearby.layoutManager = LinearLayoutManager(this)
        rvNearby.adapter = peripheralAdapter
        findViewById<View>(R.id.bottomSheet).isNestedScrollingEnabled = false
        // Collapsing recentres on the community without an offset. Expanding shifts the centre
        // unless a marker tap caused the expansion, because onMarkerClick has already shifted to
        // that marker.
        bottomSheet?.run {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        moveCamera(shift = false)
                    }
                    if (newState == BottomSheetBehavior.STATE_EXPANDED){
                        if( !markerClicked) {
                            moveCamera(true)
                        }
                        markerClicked = false
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            }) }

        // Restores the previous highlight to the normal icon before it handles the new item, so at
        // most one marker shows the selected icon.
        peripheralAdapter.setOnItemClickListener { adapter, _, position ->
            selectedMarker?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        getIconRes(ambitusType)
                    )
                )
            )
            val item = adapter.getItem(position) as PeripheralSupportingVO
            // markers holds one entry per list item in the same order, so position indexes both.
            // The marker is replaced in place to keep them aligned; an item without both
            // coordinates is skipped.
            val itemLatLng = item.latitude?.toDouble()?.let { lat -> item.longitude?.toDouble()?.let { lng -> LatLng(lat, lng) } }
                ?: return@setOnItemClickListener
            markers[position]?.remove()
            markers.removeAt(position)
            val addMarker =
                aMap?.addMarker(MarkerOptions().position(itemLatLng))
            markers.add(position, addMarker)
            // Shifts towards the item itself, not the community, so the chosen point stays above
            // the expanded sheet.
            moveCamera(true, itemLatLng)
            addMarker?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        getSelectedIconRes(ambitusType)
                    )
                )
            )
            // The fresh marker becomes the highlight, and the list is told the same position so
            // that the map and the list agree.
            selectedMarker = addMarker
            peripheralAdapter.resetSelectedPosition(position)
            peripheralAdapter.notifyDataSetChanged()
        }
        val manager = FlexboxLayoutManager(this)
        manager.justifyContent = JustifyContent.SPACE_BETWEEN
        rvSchool.layoutManager = manager
        // School sub-filter chips; they are shown only while tab 0 is active, see updateTabState.
        schoolAdapter = SchoolAdapter(SchoolItemClickListener(this))
        rvSchool.isNestedScrollingEnabled = false
        rvSchool.adapter = schoolAdapter
        // A tap on empty map collapses an expanded sheet, and the collapse callback then recentres
        // on the community.
        aMap?.setOnMapClickListener {
            if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Tab order here fixes the indexes that getTabIndex returns and that updateTabState
        // switches on: school 0, hospital 1, restaurant 2, shopping 3, bus 4, bank 5.
        val list = arrayListOf(
            Pair(getString(R.string.map_school), R.drawable.ic_map_school_black),
            Pair(getString(R.string.map_hospital), R.drawable.ic_map_shspital_black),
            Pair(getString(R.string.map_restaurant), R.drawable.ic_map_dining_black),
            Pair(getString(R.string.map_shopping), R.drawable.ic_map_shop_black),
            Pair(getString(R.string.map_bus), R.drawable.ic_map_bus_black),
            Pair(getString(R.string.map_bank), R.drawable.ic_map_bank_black)
        )
        list.forEach {
            val newTab = tlHouse.newTab()
            newTab.setCustomView(R.layout.item_map_ambitus)
            newTab.customView?.run { findViewById<TextView>(R.id.tab_text)?.text = it.first
                findViewById<ImageView>(R.id.tab_iv)?.setImageResource(it.second) }
            tlHouse.addTab(newTab)
        }
        // The listener is attached after the tabs are added. TabLayout selects the first added tab
        // when it is added, so that selection never reached updateTabState.
        tlHouse.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabState(tab, true)
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabState(tab, false)
            }
            // Re-tapping the active tab reloads its list through updateTabState and toggles the
            // sheet; on expansion it also shifts the camera.
            override fun onTabReselected(tab: TabLayout.Tab) {
                updateTabState(tab, true)
                if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED)
                    bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                else {
                    bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                    moveCamera(true)
                }
            }
        })
        // If the index is 0, tab 0 is already selected, so this arrives as onTabReselected. That
        // path still loads the list, and it toggles the sheet instead of only expanding it.
        tlHouse.getTabAt(getTabIndex(ambitusType))?.select()
    }

    /**
     * Index 0 is matched by map_all_school, not by map_school, the label on tab 0. Any label not
     * listed here, including null, also gives 0.
     */
    private fun getTabIndex(ambitusType: String?): Int {
        return when (ambitusType) {
            getString(R.string.map_all_school) -> 0
            getString(R.string.map_hospital) -> 1
            getString(R.string.map_restaurant) -> 2
            getString(R.string.map_shopping) -> 3
            getString(R.string.map_bus) -> 4
            getString(R.string.map_bank) -> 5
            else -> 0
        }
    }

    override fun getInfoContents(marker: Marker?): View {
        return infoWindowView
    }

    /**
     * Inflates a new view on every call, so each info window is bound afresh by render.
     */
    override fun getInfoWindow(marker: Marker?): View {
        val view = layoutInflater.inflate(R.layout.view_custom_info_window, null)
        render(view)
        return view
    }

    override fun initData() {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text =
            getString(R.string.map_ambitus_supporting)
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { finish() }
    }

    override fun onCameraChange(position: CameraPosition?) {
    }

    /**
     * Records the zoom after every move. The first finish is the settle after initView's
     * moveCamera; the offset view is applied then, once zoom is known.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        zoom = position?.zoom
        if (isFirstShow) {
            moveCamera(shift = true)
            isFirstShow = false
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * The map view is destroyed before super.onDestroy, and the location client is released so
     * that no one-shot request outlives the activity.
     */
    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
        locationClient?.onDestroy()
    }

    override fun onInfoWindowClick(marker: Marker?) {

    }

    /**
     * With shift, the target (by default the community) is projected to screen pixels, moved down
     * by the computed offset and projected back. Centring the camera on that lower point leaves
     * the target higher on screen. Without shift, it simply recentres on the community.
     */
    private fun moveCamera(shift: Boolean, position: LatLng? = null) {
        if (shift) {
            val screenLocation = aMap?.projection?.toScreenLocation(position ?: LatLng(latitude, longitude))
            // A projected point at the origin is treated as unusable, and the call does nothing.
            if(screenLocation?.x==0&&screenLocation.y==0)return
            // 根据底部面板高度偏移地图中心点
            val displayHeight = windowManager.defaultDisplay.height
            // Worked example with a 2340 px tall display: panelHeight = 2340 * 314 / 623 = 1179 (integer
            // division), halfUncovered = (2340 - 1179) / 2 = 580, shift = 1179 - 1170 = 9. The camera
            // centres on the point 589 px below the target, so the target ends up that far above
            // the screen centre.
            val panelHeight = displayHeight * 314 / 623
            val halfUncovered = (displayHeight - panelHeight) / 2
            val shift = panelHeight - displayHeight / 2
            // abs() makes the extra offset always push the centre further down, even when panelHeight is
            // under half the height.
            val absShift = halfUncovered + abs(shift) + screenLocation!!.y
            val newScreenLocation = Point(screenLocation.x, absShift)
            // Converts the offset pixel back to map coordinates with the current projection, so
            // the offset is in screen space at whatever zoom is showing.
            val shiftLatLng = aMap?.projection?.fromScreenLocation(newScreenLocation)
            aMap?.animateCamera(zoom?.let {
                CameraUpdateFactory.newLatLngZoom(shiftLatLng,
                    it
                )
            })
        } else {
            aMap?.animateCamera(zoom?.let {
                CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude),
                    it
                )
            })
        }
    }

    /**
     * The flag is set before the sheet is expanded, because the expansion callback reads it to
     * avoid a second, unshifted-target camera move.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        markerClicked = true
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        moveCamera(shift = true, position = marker?.position)
        // Only a tap on the marker of the first item syncs the list: it selects row 0 and
        // smooth-scrolls it to the top of the list. Taps on other markers change only the icons.
        if (markers.size>0){
           if(markers[0]==marker){
               peripheralAdapter.resetSelectedPosition(0)
               peripheralAdapter.notifyDataSetChanged()
               val linearSmoothScroller = object : LinearSmoothScroller(this@MapNearbyActivity) {
                   override fun getVerticalSnapPreference(): Int {
                       return SNAP_TO_START
                   }
                   override fun getHorizontalSnapPreference(): Int {
                       return SNAP_TO_START
                   }
               }
               linearSmoothScroller.targetPosition = 0
               rvNearby.layoutManager?.startSmoothScroll(linearSmoothScroller)
           }
            // Icon swap: the old highlight returns to the category's green icon, and the tapped
            // marker gets the orange one. This includes the community marker, which is not in
            // markers.
            selectedMarker?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        getIconRes(ambitusType)
                    )
                )
            )
            marker?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        getSelectedIconRes(ambitusType)
                    )
                )
            )
            selectedMarker = marker
        }
        // Returning true marks the click as handled by this listener.
        return true
    }

    override fun onTouch(event: MotionEvent?) {

    }

    /**
     * Binds the info window: it shows the community name and wires the navigation button, whose
     * action depends on how many of the three checked map apps are installed.
     */
    fun render(view: View) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val ivNavigation = view.findViewById<ImageView>(R.id.ivNavigation)
        tvName.text = communityName
        ivNavigation.setOnClickListener {
            val hasGaoDe = CommonUtils.isPackageInstalled(this, "com.autonavi.minimap")
            val hasBaiDu = CommonUtils.isPackageInstalled(this, "com.baidu.BaiduMap")
            val hasTenXun = CommonUtils.isPackageInstalled(this, "com.tencent.map")
            val list = listOf(
                Pair(hasGaoDe, "com.autonavi.minimap"),
                Pair(hasBaiDu, "com.baidu.BaiduMap"),
                Pair(hasTenXun, "com.tencent.map")
            )
            // Keeps only the installed apps, in the list order above, for example two installed
            // give size 2 and the chooser sheet.
            val mapApps = list.filter { it -> it.first }.map { it.second }
            when (mapApps.size) {
                0 -> {
                    // With no map app installed, it falls back to a device location fix;
                    // locationListener then opens a web route.
                    requestLocation()
                }
                1 -> {
                    when (mapApps[0]) {
                        "com.autonavi.minimap" -> {
                            CommonUtils.openAmapNavi(this, latitude, longitude, communityName)
                        }

                        "com.baidu.BaiduMap" -> {
                            CommonUtils.openBaiduNavigation(this, latitude, longitude, communityName)
                        }

                        "com.tencent.map" -> {
                            CommonUtils.openQqMapRoute(this, latitude, longitude, communityName)
                        }
                    }
                }
                else -> {
                    val dialog = BottomSheetDialog(this)
                    val sheetView = LayoutInflater.from(this).inflate(R.layout.view_map_sheet, null)
                    sheetView.findViewById<LinearLayout>(R.id.llTenXun).run {
                        setVisible(CommonUtils.isPackageInstalled(
                                this@MapNearbyActivity,
                                "com.tencent.map"
                            ))
                        setOnClickListener {
                            CommonUtils.openQqMapRoute(this@MapNearbyActivity, latitude, longitude, communityName)
                            dialog.dismiss()
                        }
                    }
                    sheetView.findViewById<LinearLayout>(R.id.llBaiDu).run {
                        setVisible(CommonUtils.isPackageInstalled(
                                this@MapNearbyActivity,
                                "com.baidu.BaiduMap"
                            ))
                        setOnClickListener {
                            CommonUtils.openBaiduNavigation(this@MapNearbyActivity, latitude, longitude, communityName)
                            dialog.dismiss()
                        }
                    }
                    sheetView.findViewById<LinearLayout>(R.id.llGaoDe).run {
                        setVisible(CommonUtils.isPackageInstalled(
                                this@MapNearbyActivity,
                                "com.autonavi.minimap"
                            ))
                        setOnClickListener {
                            CommonUtils.openAmapNavi(this@MapNearbyActivity, latitude, longitude, communityName)
                            dialog.dismiss()
                        }
                    }
                    sheetView.findViewById<TextView>(R.id.tvCancel)
                        .setOnClickListener { dialog.dismiss() }
                    dialog.setContentView(sheetView)
                    // Clears the dialog container's background so that the inflated sheet layout's
                    // own background is what shows.
                    if (dialog.window != null) {
                        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                            .setBackgroundResource(android.R.color.transparent)
                    }
                    dialog.show()
                }
            }
        }
    }

    class SchoolAdapter(listener: SchoolItemClickListener) :
        SingleSelectAdapter<MapSchoolVO>(R.layout.item_map_school, listener) {
        override fun convert(holder: BaseViewHolder, item: MapSchoolVO) {
            holder.setText(R.id.tvSchool, item.name)
            super.convert(holder, item)
        }

    }

    class SchoolItemClickListener(private val activity: MapNearbyActivity) :
        SingleSelectAdapter.SelectCallback {
        override fun onItemSelected(view: View, position: Int) {
            activity.ambitusType = view.findViewById<TextView>(R.id.tvSchool).text.toString()
            activity.loadPeripheralSupporting(activity.communityId, activity.ambitusType)
            activity.moveCamera(shift = true)
        }
    }

    /**
     * Recolours the tab text and swaps its icon between green (selected) and black. For a selected
     * tab it shifts the camera, sets ambitusType and starts a fresh load. customView is required
     * here, and every tab gets one in initView.
     */
    private fun updateTabState(tab: TabLayout.Tab, selected: Boolean) {
        val itemView = tab.customView
        val utilityImageView = itemView!!.findViewById<ImageView>(R.id.tab_iv)
        val textView = itemView.findViewById<TextView>(R.id.tab_text)
        textView?.setTextColor(getColorCompat(if (selected) R.color.color_cm else R.color.color_33))
        val ambitusType = textView?.text.toString()
        when (tab.position) {
            0 -> {
                if (selected) {
                    moveCamera(shift = true)
                    this.ambitusType = getString(R.string.map_all_school)
                    // Tab 0 sends a fixed literal as the request type, while ambitusType holds the
                    // resource string used for the icons.
                    loadPeripheralSupporting(communityId, "全部学校")
                    utilityImageView.setImageResource(R.drawable.ic_map_school_green)
                    // Tab 0 refills the school chips with the five school levels and clears any
                    // chip selection, so every visit starts from the unfiltered list.
                    schoolAdapter.setNewInstance(
                        mutableListOf(
                            MapSchoolVO(getString(R.string.map_all_school)),
                            MapSchoolVO(getString(R.string.map_kindergarten)),
                            MapSchoolVO(getString(R.string.map_primary_school)),
                            MapSchoolVO(getString(R.string.map_secondary_school)),
                            MapSchoolVO(getString(R.string.map_higher_school))
                        )
                    )
                    schoolAdapter.selectedPosition = -1
                    schoolAdapter.clearSelection()
                    peripheralAdapter.resetSelectedPosition(-1)
                    peripheralAdapter.notifyDataSetChanged()
                } else {
                    utilityImageView.setImageResource(R.drawable.ic_map_school_black)
                }
            }
            1 -> {
                if (selected) {
                    moveCamera(shift = true)
                    this.ambitusType = getString(R.string.map_hospital)
                    loadPeripheralSupporting(communityId, ambitusType)
                    peripheralAdapter.resetSelectedPosition(-1)
                    peripheralAdapter.notifyDataSetChanged()
                }
                utilityImageView.setImageResource(
                    if (selected) R.drawable.ic_map_shspital_green else R.drawable.ic_map_shspital_black
                )
            }
            2 -> {
                if (selected) {
                    moveCamera(shift = true)
                    this.ambitusType = getString(R.string.map_restaurant)
                    loadPeripheralSupporting(communityId, ambitusType)
                }
                utilityImageView.setImageResource(
                    if (selected) R.drawable.ic_map_dining_green else R.drawable.ic_map_dining_black
                )
                // For tab 2 the list selection is reset on both select and unselect.
                peripheralAdapter.resetSelectedPosition(-1)
                peripheralAdapter.notifyDataSetChanged()
            }
            3 -> {
                if (selected) {
                    moveCamera(shift = true)
                    this.ambitusType = getString(R.string.map_shopping)
                    loadPeripheralSupporting(communityId, ambitusType)
                    peripheralAdapter.resetSelectedPosition(-1)
                    peripheralAdapter.notifyDataSetChanged()
                }
                utilityImageView.setImageResource(
                    if (selected) R.drawable.ic_map_shop_green else R.drawable.ic_map_shop_black
                )
            }
            4 -> {
                if (selected) {
                    moveCamera(shift = true)
                    this.ambitusType = getString(R.string.map_bus)
                    loadPeripheralSupporting(communityId, ambitusType)
                    peripheralAdapter.resetSelectedPosition(-1)
                    peripheralAdapter.notifyDataSetChanged()
                }
                utilityImageView.setImageResource(
                    if (selected) R.drawable.ic_map_bus_green else R.drawable.ic_map_bus_black
                )
            }
            5 -> {
                if (selected) {
                    moveCamera(shift = true)
                    this.ambitusType = getString(R.string.map_bank)
                    loadPeripheralSupporting(communityId, ambitusType)
                    peripheralAdapter.resetSelectedPosition(-1)
                    peripheralAdapter.notifyDataSetChanged()
                }
                utilityImageView.setImageResource(
                    if (selected) R.drawable.ic_map_bank_green else R.drawable.ic_map_bank_black
                )
            }
        }
        // The school chips and v1 appear only for tab 0, whether this call is a select or an
        // unselect.
        rvSchool.setVisible(tab.position == 0)
        v1.setVisible(tab.position == 0)
    }

    /**
     * With coarse location granted, any previous client is destroyed first so that only one
     * request is live, then a one-shot fix starts. Without the permission, the explanation dialog
     * is shown only if the user has not refused before. After a refusal the button does nothing
     * here.
     */
    private fun requestLocation() {
        val lacksLocationPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
        if (!lacksLocationPermission) {
            locationClient?.onDestroy()
            locationClient = AMapLocationClient(this)
            locationOption = createLocationOption()
            locationClient?.setLocationOption(locationOption)
            locationClient?.setLocationListener(locationListener)
            locationClient?.startLocation()
        } else {
            val locationDenied = PrefsStore.getBoolean("denied_location")
            if (!locationDenied) {
                with(DialogHelper) { showLocationPermissionDialog({ _: View ->
                    locationClient?.onDestroy()
                    locationClient = AMapLocationClient(this@MapNearbyActivity)
                    locationOption = createLocationOption()
                    locationClient?.setLocationOption(locationOption)
                    locationClient?.setLocationListener(locationListener)
                    // The runtime request is issued only on M and later. startLocation runs right
                    // after the request is issued, without waiting for the result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(
                            this@MapNearbyActivity,
                            arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ),
                            RESULT_FIRST_USER
                        )
                    }
                    locationClient?.startLocation()
                }, {
                    // The dialog's second action records the refusal, which suppresses this dialog
                    // on later taps.
                    PrefsStore.putBoolean("denied_location",true)
                }) }
            }
        }
    }

    /**
     * Only the first result, coarse location, decides the stored flag. An empty result array
     * leaves the flag as it was.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RESULT_FIRST_USER && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PrefsStore.putBoolean("denied_location",false)
            } else {
                PrefsStore.putBoolean("denied_location",true)
            }
        }
    }

    /**
     * Highlighted (orange) marker icon for a category label. All five school labels share the
     * school icon, and any unknown label, including null, falls back to the shop icon.
     */
    private fun getSelectedIconRes(ambitusType: String?) = when (ambitusType) {
        getString(R.string.map_bus) -> R.drawable.ic_map_bus_location_orange
        getString(R.string.map_hospital) -> R.drawable.ic_map_shspital_location_orange
        getString(R.string.map_all_school), getString(R.string.map_kindergarten), getString(R.string.map_primary_school), getString(R.string.map_secondary_school), getString(R.string.map_higher_school) -> R.drawable.ic_map_school_location_orange
        getString(R.string.map_restaurant) -> R.drawable.ic_map_dining_location_orange
        getString(R.string.map_shopping) -> R.drawable.ic_map_shop_location_orange
        getString(R.string.map_bank) -> R.drawable.ic_map_bank_location_orange
        else -> R.drawable.ic_map_shop_location_orange
    }

    /**
     * Normal (green) counterpart of getSelectedIconRes with the same label mapping, for example
     * map_kindergarten gives the green school icon.
     */
    private fun getIconRes(ambitusType: String?) = when (ambitusType) {
        getString(R.string.map_bus) -> R.drawable.ic_map_bus_location_green
        getString(R.string.map_hospital) -> R.drawable.ic_map_shspital_location_green
        getString(R.string.map_all_school), getString(R.string.map_kindergarten), getString(R.string.map_primary_school), getString(R.string.map_secondary_school), getString(R.string.map_higher_school) -> R.drawable.ic_map_school_location_green
        getString(R.string.map_restaurant) -> R.drawable.ic_map_dining_location_green
        getString(R.string.map_shopping) -> R.drawable.ic_map_shop_location_green
        getString(R.string.map_bank) -> R.drawable.ic_map_bank_location_green
        else -> R.drawable.ic_map_shop_location_green
    }

    /**
     * Runs the request in lifecycleScope, so it is cancelled with the activity. A success with
     * null data only dismisses the dialog and leaves the previous list and markers in place.
     */
    fun loadPeripheralSupporting(communityId: String?, ambitusName: String?) {
        loadingDialog.show()
        lifecycleScope.launch {
            val result = repository.peripheralSupporting(
                HouseRequestDTO(
                    community_id = communityId, type = ambitusName
                )
            )
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        // The adapter is filled before the markers, from the same list, which
                        // keeps adapter position and markers index aligned.
                        peripheralAdapter.setNewInstance(it)
                        showPeripheralMarkers(it)
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { this@MapNearbyActivity.showToast(it) }
                }
            }
        }
    }

    /**
     * It skips everything when ambitusType equals the literal checked below; in that case the
     * adapter already holds the new list, but the old markers stay.
     */
    private fun showPeripheralMarkers(content: ArrayList<PeripheralSupportingVO>) {
        if (ambitusType != "附近小区") {
            // Clearing the map also removes the previous community marker, so it is re-added
            // below, and markers is emptied to match.
            aMap?.clear()
            markers.clear()
            // One marker is added per item, in list order, even when an item's coordinates cannot
            // be parsed, so indexes keep matching the adapter.
            content.forEachIndexed { _, data ->
                val latLng = data.run {
                    latitude?.toDouble()?.let { lat -> longitude?.toDouble()?.let { lng -> LatLng(lat, lng) } }
                }
                markerOptions.position(latLng)
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            this.resources,
                            getIconRes(ambitusType)
                        )
                    )
                )
                listMarker = aMap?.addMarker(markerOptions)
                markers.add(listMarker)
                listMarker?.showInfoWindow()
            }
            // The community marker is added last with its own icon and is kept out of markers. Its
            // showInfoWindow is therefore the final call of the loop.
            markerOptions.position(LatLng(latitude, longitude))
            markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        this.resources,
                        R.drawable.ic_map_location_red
                    )
                )
            )
            listMarker = aMap?.addMarker(markerOptions)
            listMarker?.showInfoWindow()
        }
    }

}
