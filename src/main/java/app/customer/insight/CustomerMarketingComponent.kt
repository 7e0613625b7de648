/*
 * Loads data through HouseStoreRepository inside the host activity's lifecycle coroutine scope,
 * then opens share screens with the results. Article sharing first fetches a city dictionary and
 * chooses which dictionary codes to pass, based on the "city" string saved in the activity's
 * prefs. Store-poster sharing fetches share data and wraps it in a PosterTemplateDTO. Both
 * requests show the activity's loading dialog first and dismiss it on success or error, with
 * errors shown as a toast.
 */
package app.customer.insight

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.net.store.api.HouseStoreRepository
import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.activity.qj.share_poster.ArticleShareActivity
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.vo.share.MaterialDicVO
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.example.eallnetwork.client.base.BaseResult
import kotlinx.coroutines.launch

class CustomerMarketingComponent(private val mContext: BaseActivity) {

    /**
     * Created on first use and then shared by both requests.
     */
    private val repository by lazy {
       HouseStoreRepository()
    }

    //文章城市
    private fun getArticleCity(ss: (MutableList<MaterialDicVO>) -> Unit) {
        mContext.loadingDialog.show()
        mContext.lifecycleScope.launch {
            val articleCitiesResult =
                repository.articleCity()
            if (articleCitiesResult is BaseResult.Success<*>) {
                mContext.loadingDialog.dismiss()
                (articleCitiesResult.data as MutableList<MaterialDicVO>?)?.let {
                    ss(it)
                }
            } else if (articleCitiesResult is BaseResult.Error) {
                mContext.loadingDialog.dismiss()
                ToastUtils.show(
                    mContext, articleCitiesResult.exception?.errMsg.toString()
                )
            }
        }
    }

    //相关文章
    fun shareArticle(bundle: Bundle) {
        val city = mContext.prefs.getString("city", "")
        getArticleCity { cityList ->
            if (city.isNullOrEmpty()) {
                val cities = ArrayList<Int>()
                cityList.forEach {
                    cities.add(it.code)
                }
                bundle.putIntegerArrayList("cityList", cities)
                val intent = Intent(mContext, ArticleShareActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivityForResult(intent, 1111)
            } else {
                // one share screen is opened for every dictionary city contained in the saved city
                cityList.forEach {
                    // Matching is substring containment of the dictionary value in the saved
                    // string. putExtras copies the bundle, so overwriting "cityList" on a later
                    // match does not change an intent already started.
                    if (city.contains(it.value)) {
                        bundle.putIntegerArrayList("cityList", arrayListOf(it.code))
                        val intent = Intent(mContext, ArticleShareActivity::class.java)
                        intent.putExtras(bundle)
                        mContext.startActivityForResult(intent, 1111)
                    }
                }
            }

        }


    }

    fun goStorePoster(bundle: Bundle) {
        mContext.loadingDialog.show()
        mContext.lifecycleScope.launch {
            val response = repository.share(
                 ShareDto(mContext)
            )
            if (response is BaseResult.Success<*>) {
                mContext.loadingDialog.dismiss()
                (response.data as ShareHouseStoreVO?)?.let {
                    // Combines the fetched store data with any ShareDTO already in the caller's
                    // bundle; a missing "shareDTO" key gives null.
                    bundle.putSerializable(
                        "posterTemplateDTO", PosterTemplateDTO(
                            ArrayList(),
                            8,
                            0,
                            null,
                            it,
                            null,
                            shareDTO =bundle.getSerializable("shareDTO") as ShareDTO?
                        )
                    )
                    val intent = Intent(mContext, PosterTemplateActivity::class.java)
                    intent.putExtras(bundle)
                    // Uses the same request code, 1111, as the article screens.
                    mContext.startActivityForResult(intent, 1111)
                }
            } else if (response is BaseResult.Error) {
                mContext.loadingDialog.dismiss()
                ToastUtils.show(mContext, response.exception?.errMsg.toString())
            }
        }
    }

}
