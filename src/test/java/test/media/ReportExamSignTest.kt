/*
 * Tests three screens that the app menu opens, each against the test backend. A test looks up a
 * menu entry's action by name, runs it with perform to get the intent it starts, builds the
 * activity from that intent and waits on the main looper until the backend's reply fills the
 * screen. The report test compares its cells with counts taken from the backend's houses table.
 * The exam tests move through three questions by tapping the shown option texts and the next, last
 * and submit buttons, and then read what the backend stored in examResults. Some tests change the
 * questions table before openExam, so the exam loads the changed data, and the signature test
 * draws one stroke with touch events before submitting.
 */
package test.media

import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.ViewGroup
import backend.BackendRule
import com.dalmevio.mse.activity.ExamActivity
import com.dalmevio.mse.activity.ReportActivity
import com.dalmevio.mse.activity.SignNameActivity
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost.signIn

/** The report, the timed exam and the signature, opened from the app menu's entries. */
@RunWith(RobolectricTestRunner::class)
class ReportExamSignTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun performanceReportShowsEachAgentsHousesAndClients() {
        signIn()
        // perform runs the action on a throwaway host activity and returns the intent it started;
        // a null intent means no screen was opened, and the !! fails the test.
        val intent = perform(menuAction(backend.server(), "业绩报表"))
        assertEquals(ReportActivity::class.java.name, intent!!.component!!.className)
        val report = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        // The data columns stay empty until the backend's reply is handled.
        waitFor { report.llData.childCount > 0 }

        assertEquals(listOf("门店", "经纪人"), texts(report.llTitle))
        assertEquals(listOf("房源", "出售", "出租", "客源", "求购", "求租"), texts(report.llCols))
        val departments = backend.server().store().table("departments").map { it.get("department").asString }
        // llRows lists department names and agent names together, so dropping the department names
        // leaves the agents in row order, and an agent's index is also their row's index inside
        // the data block.
        val agents = texts(report.llRows).filter { it !in departments }
        val row = (report.llData.getChildAt(0) as ViewGroup).getChildAt(agents.indexOf("王芳"))
        val houses = backend.server().store().table("houses")
        // The safe calls make a house without userName or type count as no match instead of
        // throwing.
        val forSale = houses.count { it.get("userName")?.asString == "王芳" && it.get("type")?.asString == "出售" }
        assertEquals(4, texts(row).size)
        // A row has four cells, and the first must equal the number of 王芳's houses for sale in the
        // backend.
        assertEquals(forSale.toString(), texts(row)[0])
    }

    @Test
    fun examAnswersAreMarkedAndTheScoreKept() {
        val exam = openExam()
        // tvNumber shows the current question over the total, here the first of three.
        assertEquals("1/3", exam.tvNumber.text.toString())

        viewWithText(exam.llContainer, "B. 存量房买卖合同")!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        // The second question takes several choices, so both A and B stay selected.
        viewWithText(exam.llContainer, "A. 房源资料")!!.performClick()
        viewWithText(exam.llContainer, "B. 带看确认书")!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        assertEquals("3/3", exam.tvNumber.text.toString())
        answerField(exam).setText("5")
        viewWithText(exam.llContainer, exam.getString(R.string.submit))!!.performClick()

        waitFor { backend.server().store().table("examResults").isNotEmpty() }
        val result = backend.server().store().table("examResults").single()
        // A score of 100 means the backend marked every one of the three answers correct.
        assertEquals(100, result.get("score").asInt)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("交卷成功，得分 100 分", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun examFreeTextWithQuoteBackslashAndLineBreakReachesTheServerAsTyped() {
        val exam = openExam()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        // The answer holds double quotes, a backslash and a line break, which the submitted
        // answers JSON must carry through unchanged.
        val typed = "满\"五\"年\\\n即5"
        answerField(exam).setText(typed)
        viewWithText(exam.llContainer, exam.getString(R.string.submit))!!.performClick()

        // e3 is the third question's key in the stored answers.
        assertEquals(typed, submittedAnswers().get("e3").asString)
    }

    @Test
    fun examChoiceSavedEarlierIsShownUnpressedOnceTappedAgain() {
        val exam = openExam()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        viewWithText(exam.llContainer, "A. 房源资料")!!.performClick()
        viewWithText(exam.llContainer, "B. 带看确认书")!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        // Going back shows the second question again, with A and B as they were saved.
        viewWithText(exam.llContainer, exam.getString(R.string.last))!!.performClick()

        // Tapping a saved choice again deselects it: A returns to the plain border while B keeps
        // the pressed one.
        viewWithText(exam.llContainer, "A. 房源资料")!!.performClick()
        assertEquals(R.drawable.bg_border_exam, shadowOf(viewWithText(exam.llContainer, "A. 房源资料")!!.background).createdFromResId)
        assertEquals(R.drawable.bg_border_exam_pressed, shadowOf(viewWithText(exam.llContainer, "B. 带看确认书")!!.background).createdFromResId)
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.submit))!!.performClick()
        // Only B is left to be submitted for the second question.
        assertEquals("B", submittedAnswers().get("e2").asString)
    }

    @Test
    fun examOptionWithACommaStaysOneOption() {
        // The options are stored as a JSON array string, and the middle one contains a comma, so
        // splitting on commas would give four options instead of three.
        backend.server().store().table("questions")[0].addProperty("select", "[\"租赁合同\",\"存量房买卖合同,补充协议\",\"委托合同\"]")
        val exam = openExam()
        // Only the option labels contain ". ", so the filter keeps exactly the three choices.
        assertEquals(listOf("A. 租赁合同", "B. 存量房买卖合同,补充协议", "C. 委托合同"), texts(exam.llContainer).filter { it.contains(". ") }.map { it.trim() })
    }

    @Test
    fun examDecimalAnswerFieldTakesNumbersTypedAndReopened() {
        // With the rule "double" the third question's field must take decimal numbers.
        backend.server().store().table("questions")[2].addProperty("rule", "double")
        val exam = openExam()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        answerField(exam).setText("5")
        // The input type is checked on the first showing and again after leaving and coming back,
        // when the field is built anew.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, answerField(exam).inputType)
        viewWithText(exam.llContainer, exam.getString(R.string.last))!!.performClick()
        viewWithText(exam.llContainer, exam.getString(R.string.next))!!.performClick()
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, answerField(exam).inputType)
    }

    /** The business exam, as its menu action opens it, its questions shown. */
    private fun openExam(): ExamActivity {
        signIn()
        // The exam's questions come from the backend, so the test waits until the container has
        // children.
        val exam = Robolectric.buildActivity(ExamActivity::class.java, perform(menuAction(backend.server(), "业务考试"))).setup().get()
        waitFor { exam.llContainer.childCount > 0 }
        return exam
    }

    /** The text field of the question shown. */
    private fun answerField(exam: ExamActivity) = generateSequence(listOf<android.view.View>(exam.llContainer)) { level ->
        level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map { g.getChildAt(it) } }.ifEmpty { null }
    }.flatten().filterIsInstance<android.widget.EditText>().first()

    /** The answers of the exam handed in, as the server got them. */
    private fun submittedAnswers(): com.google.gson.JsonObject {
        waitFor { backend.server().store().table("examResults").isNotEmpty() }
        // The answers are stored as a JSON string, parsed here into an object keyed by question.
        return JsonParser.parseString(backend.server().store().table("examResults").single().get("answers").asString).asJsonObject
    }

    @Test
    fun signatureIsRefusedUntilDrawnThenUploaded() {
        signIn()
        val intent = perform(menuAction(backend.server(), "签署承诺书"))
        val sign = Robolectric.buildActivity(SignNameActivity::class.java, intent).setup().get()

        // Submitting the empty pad must show the nosignname message and leave the signatures table
        // empty.
        sign.findViewById<android.view.View>(R.id.tv_submit).performClick()
        assertEquals(sign.getString(R.string.nosignname), ShadowToast.getTextOfLatestToast())
        assertTrue(backend.server().store().table("signatures").isEmpty())

        val pad = sign.findViewById<android.view.View>(R.id.signnameview)
        // The pad is given a 400x300 size so that the touch points below fall inside it.
        pad.layout(0, 0, 400, 300)
        val t = SystemClock.uptimeMillis()
        // One stroke from (50,50) through (200,150) to (300,160), with events 10 ms apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200f, 150f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300f, 160f, 0))
        sign.findViewById<android.view.View>(R.id.tv_submit).performClick()

        waitFor { backend.server().store().table("signatures").isNotEmpty() }
        val signature = backend.server().store().table("signatures").single()
        assertEquals("承诺书", signature.get("purpose").asString)
        // The upload must be stored with the purpose 承诺书 and a PNG file.
        assertTrue(signature.get("file").asString.endsWith(".png"))
    }
}
