package app.util2

import android.view.View
import android.widget.TextView
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.vo.task.ReviewLearningVO

/**
 * Usable wherever a (ReviewLearningVO) -> Unit callback is expected; puts people into textView,
 * then binds review content.
 */
class TaskReviewBinder(
    private val textView: TextView,
    private val activity: BaseActivity,
    private val view: View
) : (ReviewLearningVO) -> Unit {
    override fun invoke(reviewLearningVO: ReviewLearningVO) {
        textView.text = reviewLearningVO.people
        bindReviewContent(
            activity,
            view,
            reviewLearningVO.reviewWay,
            reviewLearningVO.reviewMaterials
        )
    }
}

/** Shows a review: its text, or its recording in the player, by the way it was made. */
internal fun bindReviewContent(activity: BaseActivity, view: View, reviewWay: String?, reviewMaterials: String?) =
    TaskSystemUtil.bindAudioPlayer(activity, view, reviewWay, reviewMaterials)
