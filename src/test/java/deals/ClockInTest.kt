/*
 * Robolectric tests cover clocking in on a field work in progress: the detail starts a face check
 * that takes and stamps a photo, then a remark screen where a destination is chosen and the punch
 * is saved in the attendance record. A further case opens a house-processing field work's clock-in
 * records from the list. The setup puts the agent's face on file and grants the camera, location
 * and storage permissions. Screens started for a result are opened by the test from the recorded
 * Intent, and their results are handed back to the detail through its shadow in the order the app
 * expects: the photo first, then the punch. Native graphics mode lets the test read the real
 * pixels of the stamped photo.
 */
package deals

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import app.brivolio.BrivolioListFragment
import app.file.EventBusUtils
import app.model.EventMessage
import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.brivolio.BrivolioDetailsActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioListActivity
import com.dalmevio.mse.activity.qj.brivolio.ClockRemarkActivity
import com.dalmevio.mse.activity.qj.brivolio.new_brivolio.ClockRecordActivity
import com.dalmevio.mse.entity.vo.brivolio.DataList
import com.google.gson.JsonParser
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn
import start.AppHost.waitUntil
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Clocking in on a field work in progress, from its detail: the face check takes the photo (the camera
 * stand-in's frame), stamps it with the time and place, uploads it, and the punch is saved at a planned destination.
 * A house or client processing field work opens its clock-in records from the list instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClockInTest {
    /**
     * Each JUnit 4 test instance brings its own rule and backend.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Opens the activities the tests drive.
     */
    @get:Rule
    val screens = OpenScreens()

    @Before
    fun logIn() {
        signIn()
        // The agent's face on file, which the face check compares with.
        backend.server().store().find("accounts", "101").addProperty("faceUrl", "face/101.jpg")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun clockingInStampsThePhotoAndSavesThePunchAtTheDestination() {
        // The detail loads field work 1, whose status must read 进行中 before clocking in.
        val detail = screens.open(BrivolioDetailsActivity::class.java, Intent().putExtra("brivolioId", 1))
        waitUntil("the field work in progress") { detail.findViewById<TextView>(R.id.tvType).text == "进行中" }
        detail.findViewById<View>(R.id.clBrivolioClock).performClick()
        // The face check is started only after the click is handled, so the wait holds until an
        // Intent is recorded.
        waitUntil("the face check") { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val check = shadowOf(detail).nextStartedActivityForResult
        val face = screens.open(FaceV4Activity::class.java, check.intent)
        val now = Date()
        // The face screen shows the current time and date in these formats.
        assertEquals(SimpleDateFormat("HH:mm").format(now), face.findViewById<TextView>(R.id.tvTime).text.toString())
        assertEquals(SimpleDateFormat("yyyy.MM.dd").format(now), face.findViewById<TextView>(R.id.tvDate).text.toString())
        face.findViewById<View>(R.id.btTakePic).performClick()
        // The face screen finishes once the stamped photo is ready.
        waitUntil("the stamped photo") { face.isFinishing }

        val taken = shadowOf(face).resultIntent
        // The result's "brivolioHead" is a URL; the photo is fetched from it and decoded.
        val photo = URL(taken.getStringExtra("brivolioHead")).openStream().use { BitmapFactory.decodeStream(it) }
        // A pixel five in from the bottom-right corner is taken as the plain frame's color.
        val frame = photo.getPixel(photo.width - 5, photo.height - 5)
        // Samples columns 44 up to the lesser of the width and 496, over rows 40 to 119: a
        // 1080-wide photo gives 452 x 80 = 36160 pixels.
        val stamp = (44 until minOf(photo.width, 496)).flatMap { x -> (40 until 120).map { y -> photo.getPixel(x, y) } }
        // If the stamp were missing, the area would hold only the frame's color and its distinct
        // pixels would equal that one.
        assertNotEquals("the stamp's time and place over the frame", listOf(frame), stamp.distinct())

        // Handing the photo back makes the detail start the remark screen for a result.
        shadowOf(detail).receiveResult(check.intent, Activity.RESULT_OK, taken)
        val punching = shadowOf(detail).nextStartedActivityForResult
        val remark = screens.open(ClockRemarkActivity::class.java, punching.intent)
        val places = remark.findViewById<RecyclerView>(R.id.rvLocation)
        waitUntil("the destinations") { places.adapter?.itemCount == 1 }
        remark.findViewById<View>(R.id.btnShare).performClick()
        // With no destination chosen, the submit is refused with a toast.
        assertEquals("请选择一个打卡目的地", ShadowToast.getTextOfLatestToast())

        // Laying the list out creates the destination's row so it can be tapped.
        places.measure(0, 0)
        places.layout(0, 0, 1080, 1920)
        places.getChildAt(0).performClick()
        remark.findViewById<EditText>(R.id.etInputRemark).setText("宣传单已发完，回店")
        remark.findViewById<View>(R.id.btnShare).performClick()
        waitUntil("the punch") { remark.isFinishing }

        // single requires exactly one punch; it carries the uploaded photo's URL and the chosen
        // destination's house code.
        val punch = backend.server().store().find("attendances", "1").getAsJsonArray("punch_info").single().asJsonObject
        assertEquals(taken.getStringExtra("brivolioHead"), punch.get("auth_image").asString)
        assertEquals("东湖小区", punch.get("house_code").asString)
        // A RESULT_OK with no data makes the detail show the new punch in its clock list.
        shadowOf(detail).receiveResult(punching.intent, Activity.RESULT_OK, null)
        waitUntil("the punch on the detail") { detail.findViewById<RecyclerView>(R.id.rvClock).adapter?.itemCount == 1 }
    }

    @Test
    fun withTwoDestinationsInReachTheFirstIsChosenAndThePunchIsSavedThere() {
        // Adds a second destination to field work 1, not yet punched, beside the first.
        backend.server().store().find("attendances", "1").getAsJsonArray("position_info").add(JsonParser.parseString(
            """{"position": "东湖小区北门", "latitude": "28.6603", "longitude": "121.42", "is_punch": "0"}"""))
        val detail = screens.open(BrivolioDetailsActivity::class.java, Intent().putExtra("brivolioId", 1))
        waitUntil("the field work in progress") { detail.findViewById<TextView>(R.id.tvType).text == "进行中" }
        // The agent stands at the community: the fix the app's location helper hands on.
        EventBusUtils.post(EventMessage(7, AMapLocation("").apply { latitude = 28.66; longitude = 121.42 }))
        detail.findViewById<View>(R.id.clBrivolioClock).performClick()
        waitUntil("the face check") { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val check = shadowOf(detail).nextStartedActivityForResult
        val face = screens.open(FaceV4Activity::class.java, check.intent)
        face.findViewById<View>(R.id.btTakePic).performClick()
        waitUntil("the stamped photo") { face.isFinishing }
        shadowOf(detail).receiveResult(check.intent, Activity.RESULT_OK, shadowOf(face).resultIntent)

        val remark = screens.open(ClockRemarkActivity::class.java, shadowOf(detail).nextStartedActivityForResult.intent)
        val places = remark.findViewById<RecyclerView>(R.id.rvLocation)
        // Both destinations are listed before the submit.
        waitUntil("the destinations") { places.adapter?.itemCount == 2 }
        places.measure(0, 0)
        places.layout(0, 0, 1080, 1920)
        // No row is tapped, yet the submit goes through, because the first destination is chosen
        // on its own.
        remark.findViewById<View>(R.id.btnShare).performClick()
        waitUntil("the punch") { remark.isFinishing }
        val punch = backend.server().store().find("attendances", "1").getAsJsonArray("punch_info").single().asJsonObject
        // The punch is saved at the first destination, 东湖小区, with status 正常.
        assertEquals(listOf("东湖小区", "正常"), listOf(punch.get("house_code").asString, punch.get("status").asString))
    }

    @Test
    fun aHouseProcessingFieldWorkOpensItsClockInRecordsFromTheList() {
        val work = backend.server().store().find("attendances", "1")
        // Marks the field work as house processing, which the list opens through its clock-in
        // records.
        work.addProperty("type", "房加工")
        // Dividing the parsed milliseconds by 1000 gives epoch seconds, the unit update_time is
        // stored in; the record shows it back as 09:30.
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-06-01 09:30")!!.time / 1000
        work.getAsJsonArray("punch_info").add(JsonParser.parseString(
            """{"document_id": "1", "attendance_id": "1", "house_code": "3-502", "position": "东湖小区3幢", "update_time": "$at"}"""))
        val list = screens.open(BrivolioListActivity::class.java)
        // Of the list's fragments, the in-progress one is the fragment whose brivolio_status
        // argument is 0.
        val rows = list.supportFragmentManager.fragments.filterIsInstance<BrivolioListFragment>()
            .first { it.requireArguments().getInt("brivolio_status") == 0 }.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Rereads the rows' field-work ids from the adapter on every call.
        val works = { (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as DataList).document_id } }
        waitUntil("the field work in progress") { works().size == 2 }
        // The row is picked at the index of field work "1" rather than at a fixed position.
        rowsOf(rows)[works().indexOf("1")].performClick()
        // The list starts the records screen for a result; it is built here from the recorded
        // Intent.
        val records = screens.open(ClockRecordActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        val punches = records.findViewById<RecyclerView>(R.id.rvClock)
        waitUntil("the punches") { punches.adapter?.itemCount == 1 }
        // The single punch row shows its house code, the time after the 打卡记录 label, and the
        // position.
        assertEquals(listOf("3-502", "打卡记录09:30", "东湖小区3幢"),
            listOf(R.id.tvCode, R.id.tvTime, R.id.tvAddress).map { rowsOf(punches).single().findViewById<TextView>(it).text.toString() })
    }
}
