/*
 * Carries a URL, a title and two nullable flags, both defaulting to true, in a Serializable object
 * whose toString lists all four fields.
 */
package app.model

import java.io.Serializable

data class WebViewData(
    var url: String? = null,
    var title: String? = null,
    var isTitle: Boolean? = true, // 是否显示标题栏  true:显示  false:不显示
    var isFinish: Boolean? = true  // 是否结束当前页面  true:结束  false:不结束
) : Serializable {

    override fun toString(): String {
        return "WebViewData(url=$url, title=$title, isTitle=$isTitle, isFinish=$isFinish)"
    }

}
