/*
 * Shows the details of one call record. initView reads the "documentId" extra, and loadDetail
 * fetches that record through PhoneRepository on lifecycleScope. It then fills in the title, type
 * label, listing fields, call time and transcript, and starts audio through the shared
 * MediaPlayerController. The loaded record is kept in currentItem, which the click handlers set up
 * in initData read later to dial, open the linked listing or toggle playback. Playback callbacks
 * set the SeekBar range and position. The SeekBar listener keeps the elapsed-time label and the
 * 15-second skip buttons in step. onDestroy releases the player.
 */
package com.dalmevio.mse.activity.qj.phone

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.taizou.yfsaas.R.id as ViewIds
import app.follow.callback.MediaPlayerController
import app.phone.callcomponent.CallPhoneComponent
import app.phone.api.PhoneRepository
import app.util.getColorCompat
import app.util.showToast
import app.dialog.formatDuration
import app.dialog.formatRelativeDateTime
import app.dialog.formatSecondsChinese
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.model.phone.PhoneDetailDTO
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.view.qj.PlayView
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone

class PhoneDetailActivity : BaseVMActivity() {

    private val detailRepository: PhoneRepository by lazy { PhoneRepository() }
    /**
     * Recording length in milliseconds, set only in onPrepared; while it is 0 the advance check
     * totalDuration - progress > seekStep is false, so advance stays disabled.
     */
    private var totalDuration: Int = 0
    /**
     * Skip distance of 15 seconds in milliseconds, the same unit as the SeekBar, whose max comes
     * from the player duration and is formatted with formatDuration(durationMillis).
     */
    private val seekStep = 15 * 1000
    /**
     * Null until a load succeeds; until then the call and listing handlers do nothing, but the
     * play handler's blank-URL check is false and it still toggles.
     */
    private var currentItem: PhoneListVO? = null


    private val callComponent: CallPhoneComponent by lazy { CallPhoneComponent(this) }

    override fun getLayoutId(): Int = R.layout.activity_phone_detail
    override fun onSetup() {}
    /**
     * The loading dialog is dismissed on both Success and Error, and clDetail is made visible only
     * on Success; lifecycleScope cancels the request if the activity is destroyed first.
     */
    private fun loadDetail(docId: String?) {
        dialog.show()
        lifecycleScope.launch {
            val dto = PhoneDetailDTO(this@PhoneDetailActivity)
            dto.documentId = docId
            val result = detailRepository.getPhoneDetail(dto)
            when (result) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    findViewById<ConstraintLayout>(ViewIds.clDetail).visible()
                    val data = result.data

                    // When callType is 1 the other party is calledTel; any other value uses
                    // callerTel. A name of "" falls back to the number through ifBlank, and a null
                    // name falls back through the elvis operator.
                    if (data?.callType != 1) {
                        findViewById<TextView>(ViewIds.tvDetailTitle).text =
                            data?.name?.ifBlank { data.callerTel } ?: data?.callerTel
                    } else {
                        findViewById<TextView>(ViewIds.tvDetailTitle).text =
                            data?.name?.ifBlank { data.calledTel } ?: data?.calledTel
                    }

                    // INVISIBLE rather than GONE, so the empty label still keeps its space in the
                    // layout.
                    findViewById<TextView>(ViewIds.tvDetailTitleLabel).run { visibility = if (data?.type?.isNotBlank() == true) View.VISIBLE else View.INVISIBLE }
                    val tvTitle = findViewById<TextView>(ViewIds.tvDetailTitleLabel)
                    tvTitle.text = data?.type
                    // The first two type values share one text colour and the yellow label shape,
                    // and the last two share the other colour and the green shape; any other value
                    // keeps the layout's default styling.
                    when (data?.type) {
                        "求购" -> {
                            tvTitle.setTextColor(Color.parseColor("#FFA337"))
                            tvTitle.setBackgroundResource(R.drawable.shape_label_yellow)
                        }

                        "求租" -> {
                            tvTitle.setTextColor(Color.parseColor("#FFA337"))
                            tvTitle.setBackgroundResource(R.drawable.shape_label_yellow)
                        }

                        "出售" -> {
                            tvTitle.setTextColor(Color.parseColor("#FF6B01"))
                            tvTitle.setBackgroundResource(R.drawable.shape_label_green)
                        }

                        "出租" -> {
                            tvTitle.setTextColor(Color.parseColor("#FF6B01"))
                            tvTitle.setBackgroundResource(R.drawable.shape_label_green)
                        }
                    }
                    findViewById<TextView>(ViewIds.tvDetailFK).text = data?.fkCode
                    findViewById<TextView>(ViewIds.tvDetailCommunity).text = data?.community
                    findViewById<TextView>(ViewIds.tvDetailRoom).text = data?.room
                    findViewById<TextView>(ViewIds.tvDetailPrice).text = data?.price
                    findViewById<TextView>(ViewIds.tvDetailArea).text = data?.area
                    // Saved for the click handlers registered in initData.
                    currentItem = data
                    // The call button and its spacer show only when ifCall is true; a null value
                    // counts as false.
                    findViewById<TextView>(ViewIds.tvDetailCall).run { visibility = if (data?.ifCall == true) View.VISIBLE else View.INVISIBLE }
                    findViewById<View>(ViewIds.vSpace3).run { visibility = if (data?.ifCall == true) View.VISIBLE else View.INVISIBLE }
                    // If either tips text is present, the call button is greyed and disabled, so
                    // its click listener no longer fires even while it stays visible.
                    if (!data?.tips.isNullOrBlank() || !data?.callNumTips.isNullOrBlank()) {
                        findViewById<TextView>(ViewIds.tvDetailCall).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_phone_gray,
                            0,
                            0,
                            0
                        )
                        findViewById<TextView>(ViewIds.tvDetailCall).setTextColor(
                            this@PhoneDetailActivity.getColorCompat(R.color.color_cc)
                        )
                        findViewById<TextView>(ViewIds.tvDetailCall).isEnabled = false


                    }
                    // The direction icon follows the same callType rule as the title: 1 uses the
                    // outgoing "to" drawable, anything else the "from" drawable.
                    findViewById<TextView>(ViewIds.tvDetailAudioTime).setCompoundDrawablesWithIntrinsicBounds(
                        if (data?.callType == 1) {
                            R.drawable.ic_phone_state_to
                        } else {
                            R.drawable.ic_phone_state_from
                        },
                        0, 0, 0
                    )
                    findViewById<TextView>(ViewIds.tvDetailAudioTime).text =
                        formatRelativeDateTime(data?.startTime!!)
                    // A missing duration is shown as 0 seconds.
                    findViewById<TextView>(ViewIds.tvDetailAudioDur).text =
                        formatSecondsChinese(data.duration ?: 0)

                    // Playback starts only when a recording URL exists; without one, the skip
                    // buttons are dimmed and disabled because there is no duration to seek within.
                    if (!data.voiceUrl.isNullOrBlank()) {

                        MediaPlayerController.playUrl(data.voiceUrl, object :
                            MediaPlayerController.PlaybackListener {
                            override fun onPrepared() {
                                totalDuration = MediaPlayerController.getDuration()!!
                                // 设置进度条最大值
                                findViewById<SeekBar>(ViewIds.sbDetailAudio).max = totalDuration
                                // Example: a 12000 ms recording is at most 15000, so both skip
                                // buttons are disabled. Later onProgressChanged calls recompute
                                // them from progress and reach the same result for such a short
                                // clip.
                                if (totalDuration <= seekStep) {
                                    findViewById<ImageButton>(ViewIds.ibDetailAudioRet).alpha = 0.5f
                                    findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).alpha = 0.5f
                                    findViewById<ImageButton>(ViewIds.ibDetailAudioRet).isEnabled = false
                                    findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).isEnabled = false
                                }
                                findViewById<TextView>(ViewIds.tvDetailAudioTotalTime).text =
                                    formatDuration(durationMillis = totalDuration)
                            }

                            override fun onProgress(progress: Int) {
                                // This programmatic update reaches onProgressChanged with fromUser
                                // false, which refreshes the labels and buttons without seeking
                                // the player back.
                                findViewById<SeekBar>(ViewIds.sbDetailAudio).progress = progress

                            }

                            // Resetting the PlayView to stopped keeps it in step with the paused
                            // player, so the next tap on it goes to the resume branch.
                            override fun onCompletion() {
                                findViewById<PlayView>(ViewIds.pvDetail).stop()
                                MediaPlayerController.pause()
                            }
                        })
                    } else {
                        findViewById<ImageButton>(ViewIds.ibDetailAudioRet).alpha = 0.5f
                        findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).alpha = 0.5f
                        findViewById<ImageButton>(ViewIds.ibDetailAudioRet).isEnabled = false
                        findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).isEnabled = false
                    }

                    // With no transcript, the text view is removed and the empty-state image and
                    // text are shown instead.
                    if (data.voiceText.isNullOrBlank()) {
                        findViewById<TextView>(ViewIds.tvDetailVoiceContent).gone()
                        findViewById<ImageView>(ViewIds.ivEmpty).visible()
                        findViewById<TextView>(ViewIds.tvEmpty).visible()
                    } else
                        findViewById<TextView>(ViewIds.tvDetailVoiceContent).text = data.voiceText
                }

                is BaseResult.Error -> {
                    // Failure only closes the dialog: no message is shown, and currentItem stays
                    // null.
                    dialog.dismiss()

                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra passes null through into the request DTO unchanged.
        loadDetail(intent.getStringExtra("documentId"))

    }

    override fun initData() {
        findViewById<LinearLayout>(ViewIds.llTitleBack).setOnClickListener {
            finish()
        }

        // Uses the same other-party number rule as the title. A linked listing needs fkId that is
        // not "0" and non-blank fkId and fkCode. For example, fkId "0" goes to requestHarass. A
        // null phone or documentId is sent as "".
        findViewById<TextView>(ViewIds.tvDetailCall).setOnClickListener {
            currentItem?.let { v ->
                val phone = if (v.callType != 1) {
                    v.callerTel
                } else {
                    v.calledTel
                }
                if (v.fkId != "0" && !v.fkId.isNullOrBlank() && !v.fkCode.isNullOrBlank()) {
                    val item =
                        PhoneFKVO(
                            id = v.fkId,
                            code = v.fkCode,
                            type = v.type
                        )
                    callComponent.checkChangePhone(phone ?: "", v.documentId ?: "", item)
                } else {
                    callComponent.requestHarass(phone ?: "")

                }


            }
        }

        findViewById<TextView>(ViewIds.tvDetailFK).setOnClickListener {
            currentItem?.let { v -> callComponent.intentInfo(v) }

        }
        // The PlayView's own state decides between pause and resume, so it must mirror the player;
        // onCompletion keeps them aligned after the recording ends.
        findViewById<PlayView>(ViewIds.pvDetail).setOnClickListener {
            if (currentItem?.let { it.voiceUrl.isNullOrBlank() } == true) {
                this@PhoneDetailActivity.showToast("暂无录音")
                return@setOnClickListener
            }
            if (findViewById<PlayView>(ViewIds.pvDetail).isPlaying()) {
                findViewById<PlayView>(ViewIds.pvDetail).stop()
                MediaPlayerController.pause()
            } else {
                findViewById<PlayView>(ViewIds.pvDetail).play()
                MediaPlayerController.resume()
            }

        }


        findViewById<SeekBar>(ViewIds.sbDetailAudio).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // fromUser separates drags from updates made by onProgress and the skip buttons, so
            // only drags seek here; the skip buttons call seekTo themselves.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // 拖动时 seek 到指定位置
                    MediaPlayerController.seekTo(progress)
                }


                findViewById<TextView>(ViewIds.tvDetailAudioCurrentTime).text = formatDuration(durationMillis = progress)

                // Example with totalDuration 60000 and progress 50000: back is enabled because
                // 50000 > 15000, and advance is disabled because 60000 - 50000 = 10000 is not
                // above 15000.
                findViewById<ImageButton>(ViewIds.ibDetailAudioRet).alpha = if (progress > seekStep
                ) 1f else 0.5f
                findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).alpha = if (totalDuration - progress > seekStep) 1f else 0.5f
                findViewById<ImageButton>(ViewIds.ibDetailAudioRet).isEnabled =
                    progress > seekStep
                findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).isEnabled =
                    totalDuration - progress > seekStep
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        findViewById<ImageButton>(ViewIds.ibDetailAudioAdv).setOnClickListener {
            // Example: progress 20000 becomes 35000. Setting the bar runs onProgressChanged with
            // fromUser false, which updates the labels and buttons, and seekTo then moves the
            // player.
            val progress = findViewById<SeekBar>(ViewIds.sbDetailAudio).progress + seekStep
            findViewById<SeekBar>(ViewIds.sbDetailAudio).progress = progress
            MediaPlayerController.seekTo(progress)
        }
        findViewById<ImageButton>(ViewIds.ibDetailAudioRet).setOnClickListener {
            // Example: progress 40000 becomes 25000, updating the bar and labels first and then
            // the player, as the advance button does.
            val progress = findViewById<SeekBar>(ViewIds.sbDetailAudio).progress - seekStep
            findViewById<SeekBar>(ViewIds.sbDetailAudio).progress = progress
            MediaPlayerController.seekTo(progress)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player that playUrl started in loadDetail, so playback does not continue after
        // the screen closes.
        MediaPlayerController.release()

    }

}
