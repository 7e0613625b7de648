/*
 * Shows a customer's house-purchase preferences on one screen: price, room-type and area shares as
 * progress rows, a ranked community list with a suggestion sentence, and two trend charts.
 * Preference data for each time range is kept in preferenceCache, keyed by the text of the chosen
 * radio button. The intent's copy is seeded under defaultTime, and other ranges are fetched
 * through InsightRepository on demand. The radio-group listeners call loadPreference, whose
 * callback redraws the matching section from the cache. The identifier fields read from the intent
 * are copied into every request DTO and into the trend-chart DTO.
 */
package com.dalmevio.mse.activity.qj.track.preference

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.preference.HousePreferenceDTO
import com.dalmevio.mse.entity.dto.preference.TrendPreferenceDTO
import com.dalmevio.mse.entity.vo.preference.Dictionary
import com.dalmevio.mse.entity.vo.preference.HousePreferenceVO
import com.dalmevio.mse.view.NoSrcollViewPage
import com.dalmevio.mse.view.TextProgressBar
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import app.util.ToastUtils
import app.util.getColorCompat
import ui.dimension.dpToPxInt
import app.decoration.OffsetTextSpan
import app.lib.core.span.RoundedBackgroundSpan
import app.customer.insight.InsightRepository
import app.trend.chart.TrendChartFragment
import app.chart.widget.TabPagerAdapter
import kotlinx.coroutines.launch
import ui.dimension.spToPxDefault
import app.util.visible
import app.util.gone

class PurchasePreferenceActivity : BaseVMActivity() {
    /**
     * The six identifier fields below are filled from intent extras in initView and copied into
     * request DTOs only when they are non-blank, so a blank or missing extra leaves that DTO field
     * untouched.
     */
    private var insightTel: String? = null
    private var telId: String? = null
    private var tencentId: String? = null
    private var customerId: String? = null
    private var source: String? = null
    private var cluePhoneId: String? = null

    /**
     * Binds one price, area or room row: the title plus a progress bar filled from the percentage
     * text.
     */
    inner class BasicPercentAdapter :
        BaseQuickAdapter<Dictionary, BaseViewHolder>(R.layout.item_basic_percent) {
        override fun convert(holder: BaseViewHolder, item: Dictionary) {
            holder.setText(R.id.tv_title, item.housePurchase)
            val pvPercent = holder.getView<TextProgressBar>(R.id.pv_percent)
            // A null houseNum gives an empty list and progress 0. Otherwise the text before the
            // first "%" is parsed as an Int, e.g. "35%" splits to ["35", ""] and gives progress
            // 35.
            val split = item.houseNum?.split("%") ?: listOf()
            if (split.isNotEmpty()) {
                pvPercent.setProgress(split[0].toInt())
            } else {
                pvPercent.setProgress(0)
            }
        }
    }

    /**
     * Binds a ranked community row; the rank shown is the item's position in the adapter plus one.
     */
    inner class HousePercentAdapter :
        BaseQuickAdapter<Dictionary, BaseViewHolder>(R.layout.item_house_percent) {
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun convert(holder: BaseViewHolder, item: Dictionary) {
            val index = getItemPosition(item)
            holder.setText(R.id.tv_title, item.housePurchase)
            holder.setText(R.id.tv_percent, item.houseNum)
            val tvIndex = holder.getView<TextView>(R.id.tv_index)
            tvIndex.text = (index + 1).toString()
            val clPercent = holder.getView<ConstraintLayout>(R.id.cl_percent)
            // Only the first three positions get their own circle drawable, white rank text and
            // gradient row background; rows at index 3 or above get no styling from this block.
            when (index) {
                0 -> {
                    tvIndex.background =
                        this@PurchasePreferenceActivity.getDrawable(R.drawable.bg_circle_fac321_fd804)
                    tvIndex.setTextColor(this@PurchasePreferenceActivity.getColorCompat(R.color.white))
                    clPercent.background =
                        this@PurchasePreferenceActivity.getDrawable(R.drawable.bg_gradient_f9db)
                }
                1 -> {
                    tvIndex.background =
                        this@PurchasePreferenceActivity.getDrawable(R.drawable.bg_circle_98a9_cad5)
                    tvIndex.setTextColor(this@PurchasePreferenceActivity.getColorCompat(R.color.white))
                    clPercent.background =
                        this@PurchasePreferenceActivity.getDrawable(R.drawable.bg_gradient_e6f2)
                }
                2 -> {
                    tvIndex.background =
                        this@PurchasePreferenceActivity.getDrawable(R.drawable.bg_circle_d59d60_e8ba6f)
                    tvIndex.setTextColor(this@PurchasePreferenceActivity.getColorCompat(R.color.white))
                    clPercent.background =
                        this@PurchasePreferenceActivity.getDrawable(R.drawable.bg_gradient_ead2)
                }
            }
            // A row titled "其他" keeps its space but hides the rank number, so the catch-all entry
            // shows no rank.
            if ("其他" == item.housePurchase) {
                tvIndex.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The three basic adapters share one row layout but are separate instances, so each
     * RecyclerView keeps its own list.
     */
    private val priceAdapter by lazy { BasicPercentAdapter() }
    private val areaAdapter by lazy { BasicPercentAdapter() }
    private val roomAdapter by lazy { BasicPercentAdapter() }
    private val communityAdapter by lazy { HousePercentAdapter() }
    /**
     * Key for the intent-supplied preferences. A radio button whose text equals this string reuses
     * that entry instead of fetching.
     */
    private var defaultTime: String = "近3月"
    /**
     * Maps a time-range label to its fetched preferences. A null value counts as not loaded, so
     * the next request for that label fetches again.
     */
    private val preferenceCache = mutableMapOf<String, HousePreferenceVO?>()
    private val repository by lazy { InsightRepository() }

    /**
     * Runs onLoaded at once when the cache already holds a non-null entry for time. Otherwise it
     * shows the dialog, fetches in lifecycleScope, and runs onLoaded only after a successful
     * response has been stored.
     */
    private fun loadPreference(time: String, onLoaded: () -> Unit) {
        if (preferenceCache.isEmpty() || preferenceCache[time] == null) {
            dialog.show()
            lifecycleScope.launch {
                // Builds the request from the activity's identifiers. Each field is set only when
                // non-blank, and time is always set to the requested label.
                val dto = HousePreferenceDTO(this@PurchasePreferenceActivity).apply {
                    if (insightTel?.isNotBlank() == true) this.phone = insightTel
                    if (this@PurchasePreferenceActivity.telId?.isNotBlank() == true) this.telId = this@PurchasePreferenceActivity.telId
                    if (this@PurchasePreferenceActivity.tencentId?.isNotBlank() == true) this.tencentId = this@PurchasePreferenceActivity.tencentId
                    if (customerId?.isNotBlank() == true) this.customer_id = customerId
                    if (this@PurchasePreferenceActivity.cluePhoneId?.isNotBlank() == true) this.cluePhoneId = this@PurchasePreferenceActivity.cluePhoneId
                    if (this@PurchasePreferenceActivity.source?.isNotBlank() == true) this.source = this@PurchasePreferenceActivity.source
                    this.time = time
                }
                val response = repository.housePurchase(dto)
                if (response is BaseResult.Success) {
                    dialog.dismiss()
                    // The result is cached before onLoaded runs, because the show* callbacks read
                    // their data back from preferenceCache[time] rather than receiving it.
                    preferenceCache[time] = response.data
                    onLoaded()
                } else if (response is BaseResult.Error) {
                    dialog.dismiss()
                    response.exception?.errMsg?.let {
                        ToastUtils.show(
                            this@PurchasePreferenceActivity,
                            it
                        )
                    }
                }
            }
        } else {
            onLoaded()
        }
    }

    /**
     * Attaches vertical layout managers and the three basic adapters, then redraws the basic
     * section whenever its time range changes. The radio button's label is both the cache key and
     * the request time.
     */
    private fun initBasicList() {
        findViewById<RecyclerView>(R.id.tvPriceList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.tvPriceList).adapter = priceAdapter
        findViewById<RecyclerView>(R.id.tvHouseTypeList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.tvHouseTypeList).adapter = roomAdapter
        findViewById<RecyclerView>(R.id.tvAreaList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.tvAreaList).adapter = areaAdapter
        findViewById<RadioGroup>(R.id.rg_basic_time).setOnCheckedChangeListener { _, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            loadPreference(radioButton.text.toString()) {
                showBasicRecommend(radioButton.text.toString())
            }
        }
    }

    /**
     * Redraws the basic section for one time range. Each call starts in the empty state, so a
     * range with no data clears what an earlier range showed.
     */
    private fun showBasicRecommend(time: String) {
        findViewById<LinearLayout>(R.id.ll_basic).gone()
        findViewById<TextView>(R.id.tvBasicEmpty).visible()
        priceAdapter.setNewInstance(preferenceCache[time]?.priceLike)
        roomAdapter.setNewInstance(preferenceCache[time]?.roomLike)
        areaAdapter.setNewInstance(preferenceCache[time]?.areaLike)
        // The list container and suggestion sentence appear only when at least one of the three
        // lists has entries.
        preferenceCache[time]?.let {
            if (it.priceLike.isNotEmpty() || it.areaLike.isNotEmpty() || it.roomLike.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_basic).visible()
                findViewById<TextView>(R.id.tvBasicEmpty).gone()
                // Uses only the top price entry. Its label is split on "以上" and "万" is inserted
                // after the first part, e.g. "200-300" has no match and becomes "200-300万". An
                // entry with a null label yields "".
                val priceStr = if (!it.priceLike.isNullOrEmpty()) {
                    val split = it.priceLike!![0].housePurchase?.split("以上")
                    var str = ""
                    if (!split.isNullOrEmpty()) {
                        str = split[0] + "万" + if (split.size > 1) split[1] else ""
                    }
                    str
                } else {
                    ""
                }
                // Same handling as price but with the "㎡" unit, e.g. "90-120" becomes "90-120㎡".
                val areaStr = if (!it.areaLike.isNullOrEmpty()) {
                    val split = it.areaLike!![0].housePurchase?.split("以上")
                    var str = ""
                    if (!split.isNullOrEmpty()) {
                        str = split[0] + "㎡" + if (split.size > 1) split[1] else ""
                    }
                    str
                } else {
                    ""
                }
                val roomStr = if (!it.roomLike.isNullOrEmpty()) {
                    it.roomLike!![0].housePurchase ?: ""
                } else {
                    ""
                }
                // Joins the non-empty parts with "、", e.g. "200-300万", "3室" and "90-120㎡" give
                // "200-300万、3室、90-120㎡".
                val total = (if (priceStr.isNotEmpty()) "$priceStr、" else "") +
                        (if (roomStr.isNotEmpty()) "$roomStr、" else "") +
                        areaStr
                val fullText = "建议推荐符合" + total + "的房源给该客户"
                val spannable = SpannableStringBuilder(fullText)
                // The first two characters of the sentence get a 12sp size and a rounded
                // white-on-blueGreen background, which makes them a small tag.
                spannable.setSpan(
                    AbsoluteSizeSpan(12f.spToPxDefault()),
                    0,
                    2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    RoundedBackgroundSpan(
                        this.getColorCompat(R.color.white),
                        this.getColorCompat(R.color.blueGreen),
                        this.dpToPxInt(9)
                    ),
                    0,
                    2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Only the third character gets OffsetTextSpan, which sets the text after the tag
                // apart from it.
                spannable.setSpan(
                    OffsetTextSpan(dpToPxInt(4), 0),
                    2,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The fixed prefix "建议推荐符合" is six characters, so total starts at index 6. With
                // the 18-character total above, the colour span covers indices 6 to 24. Changing
                // the prefix text requires changing this 6.
                spannable.setSpan(
                    ForegroundColorSpan(this.getColorCompat(R.color.blueGreen)),
                    6,
                    total.length + 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_basic_recommend).text = spannable
            }
        }
    }

    /**
     * Attaches the community adapter and redraws the community section when its own time range
     * changes; it shares preferenceCache with the basic section.
     */
    private fun initCommunityList() {
        findViewById<RecyclerView>(R.id.tvHouseList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.tvHouseList).adapter = communityAdapter
        findViewById<RadioGroup>(R.id.rg_community_time).setOnCheckedChangeListener { _, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            loadPreference(radioButton.text.toString()) {
                showCommunityRecommend(radioButton.text.toString())
            }
        }
    }

    /**
     * Like showBasicRecommend, it starts in the empty state and only shows the list and suggestion
     * when communityLike has entries.
     */
    private fun showCommunityRecommend(time: String) {
        findViewById<RecyclerView>(R.id.tvHouseList).gone()
        findViewById<RelativeLayout>(R.id.rl_recommend).gone()
        findViewById<TextView>(R.id.tvCommunityEmpty).visible()
        communityAdapter.setNewInstance(preferenceCache[time]?.communityLike)
        preferenceCache[time]?.communityLike?.let {
            if (it.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.tvHouseList).visible()
                findViewById<RelativeLayout>(R.id.rl_recommend).visible()
                findViewById<TextView>(R.id.tvCommunityEmpty).gone()
                // At most the first two communities are named, e.g. entries "A" and "B" give
                // "A、B". A null first label in the single-entry case becomes "".
                val titleStr = when (it.size) {
                    0 -> ""
                    1 -> it[0].housePurchase ?: ""
                    else -> "${it[0].housePurchase}、${it[1].housePurchase}"
                }
                // The prefix "建议推荐" is four characters, which is why the colour span below starts
                // at index 4 and runs for titleStr.length characters.
                val recommend = "建议推荐" + titleStr + "的房源给该客户"
                val spannable = SpannableStringBuilder(recommend)
                spannable.setSpan(
                    AbsoluteSizeSpan(12f.spToPxDefault()),
                    0,
                    2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    RoundedBackgroundSpan(
                        this.getColorCompat(R.color.white),
                        this.getColorCompat(R.color.blueGreen),
                        this.dpToPxInt(9)
                    ),
                    0,
                    2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    OffsetTextSpan(this.dpToPxInt(4), 0),
                    2,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(this.getColorCompat(R.color.blueGreen)),
                    4,
                    titleStr.length + 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_house_recommend).text = spannable
            }
        }
    }

    /**
     * Fills the four summary TextViews from the given range, each with its first one or two
     * entries joined by "，". An empty list leaves that TextView as it was, and a missing cache
     * entry changes nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun showPercentSummary(time: String) {
        preferenceCache[time]?.let {
            when (it.priceLike.size) {
                0 -> Unit
                1 -> findViewById<TextView>(R.id.tvPrice1).text = it.priceLike[0].housePurchase
                else -> findViewById<TextView>(R.id.tvPrice1).text =
                    it.priceLike[0].housePurchase + "，" + it.priceLike[1].housePurchase
            }
            when (it.areaLike.size) {
                0 -> Unit
                1 -> findViewById<TextView>(R.id.tvArea1).text = it.areaLike[0].housePurchase
                else -> findViewById<TextView>(R.id.tvArea1).text =
                    it.areaLike[0].housePurchase + "，" + it.areaLike[1].housePurchase
            }
            when (it.roomLike.size) {
                0 -> Unit
                1 -> findViewById<TextView>(R.id.tvType1).text = it.roomLike[0].housePurchase
                else -> findViewById<TextView>(R.id.tvType1).text =
                    it.roomLike[0].housePurchase + "，" + it.roomLike[1].housePurchase
            }
            when (it.communityLike.size) {
                0 -> Unit
                1 -> findViewById<TextView>(R.id.tvHouse1).text =
                    it.communityLike[0].housePurchase
                else -> findViewById<TextView>(R.id.tvHouse1).text =
                    it.communityLike[0].housePurchase + "，" + it.communityLike[1].housePurchase
            }
        }
    }

    /**
     * Builds one TrendPreferenceDTO with the same non-blank identifier rules as loadPreference but
     * no time, and shares it between the two chart fragments. It reads the identifier fields, so
     * it must run after initView has set them.
     */
    private fun initTrendTabs() {
        // 准备数据
        val dto = TrendPreferenceDTO(this).apply {
            if (insightTel?.isNotBlank() == true) this.phone = insightTel
            if (this@PurchasePreferenceActivity.telId?.isNotBlank() == true) this.telId = this@PurchasePreferenceActivity.telId
            if (this@PurchasePreferenceActivity.tencentId?.isNotBlank() == true) this.tencentId = this@PurchasePreferenceActivity.tencentId
            if (customerId?.isNotBlank() == true) this.customer_id = customerId
            if (this@PurchasePreferenceActivity.cluePhoneId?.isNotBlank() == true) this.cluePhoneId = this@PurchasePreferenceActivity.cluePhoneId
            if (this@PurchasePreferenceActivity.source?.isNotBlank() == true) this.source = this@PurchasePreferenceActivity.source
        }
        // The two fragments differ only in their first argument, one grouping by date and one by
        // time of day.
        val dayTrendFragment = TrendChartFragment("按日期", dto)
        val timeTrendFragment = TrendChartFragment("按时段", dto)
        val trendFragmentList = listOf(dayTrendFragment, timeTrendFragment)
        val pagerAdapter = TabPagerAdapter(supportFragmentManager, trendFragmentList)
        findViewById<NoSrcollViewPage>(R.id.vp_chart).adapter = pagerAdapter
        // A limit of 2 keeps both chart pages alive, so time changes pushed from the radio group
        // reach each fragment even while it is off screen.
        findViewById<NoSrcollViewPage>(R.id.vp_chart).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.trendTabLayout).setupWithViewPager(findViewById<NoSrcollViewPage>(R.id.vp_chart))
        // The tab titles are set again after setupWithViewPager, and the first tab is selected
        // explicitly.
        val tabs = listOf("按日期", "按时段")
        tabs.forEachIndexed { index, title ->
            val tab = findViewById<TabLayout>(R.id.trendTabLayout).getTabAt(index)
            tab?.text = title
            if (index == 0) {
                tab?.select()
            }
        }
        // The trend time is pushed straight to both fragments the pager shows (after a re-creation
        // the restored ones, not the two made above) and does not go through preferenceCache.
        findViewById<RadioGroup>(R.id.rg_trend_time).setOnCheckedChangeListener { _, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            // Every TrendChartFragment currently attached to this activity's fragment manager
            // receives the selected label.
            supportFragmentManager.fragments.filterIsInstance<TrendChartFragment>().forEach { it.setSelectedTime(radioButton.text.toString()) }
        }
    }

    /**
     * Reads every intent extra before the lists are wired. The serialized preferences become the
     * cache entry for defaultTime, and a missing extra stores null, so the first request for that
     * label fetches.
     */
    override fun initView(savedInstanceState: Bundle?) {
        preferenceCache[defaultTime] =
            intent?.getSerializableExtra("housePreferenceVO") as HousePreferenceVO?
        insightTel = intent.getStringExtra("insightTel")
        telId = intent.getStringExtra("telId")
        // The extra named "timId" is the one that fills tencentId.
        tencentId = intent.getStringExtra("timId")
        customerId = intent.getStringExtra("customerId")
        cluePhoneId = intent.getStringExtra("cluePhoneId")
        source = intent.getStringExtra("source")
        // Only the adapters and listeners are set up here; nothing is drawn until initData runs
        // the show* calls.
        initBasicList()
        initCommunityList()
    }

    /**
     * Draws the default range from the cache without any network call, then builds the trend tabs.
     * Choosing another range later goes through the radio listeners and loadPreference.
     */
    override fun initData() {
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }
        // Only the default range fills the summary views; later range changes do not call
        // showPercentSummary.
        showPercentSummary(defaultTime)
        initTrendTabs()
        showBasicRecommend(defaultTime)
        showCommunityRecommend(defaultTime)
    }

    override fun onSetup() {
    }

    /**
     * Supplies the layout that holds every view id looked up by findViewById in this activity.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_purchase_preference
    }

}
