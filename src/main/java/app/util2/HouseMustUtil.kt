/*
 * Fetches house "must" data in a coroutine on the main dispatcher. A non-null result goes to the
 * caller's doSome callback, and an error message is shown as a toast.
 */
package app.util2

import android.content.Context
import app.util.ToastUtils
import com.dalmevio.mse.entity.dto.house.HouseMustDTO
import com.dalmevio.mse.entity.vo.house.HouseMustVO
import com.example.eallnetwork.client.base.BaseResult
import house.operation.api.HouseOperationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class HouseMustUtil {
    /**
     * The companion object is a CoroutineScope backed by MainScope, so launched work runs on the
     * main thread. Nothing here cancels that scope.
     */
    companion object:CoroutineScope by MainScope() {
        fun getHouseMust(
            context: Context,
            houseMustDTO: HouseMustDTO, doSome: (HouseMustVO) -> Unit
        ) {
            // Each call builds its own lazy repository, which is created only when the coroutine
            // first calls getRepo.
            val repo = lazy { HouseOperationRepository() }
            fun getRepo() = repo.value
            launch {
                val result = getRepo().getHouseMust(houseMustDTO)
                // Success with null data, or Error without a message, ends silently.
                if (result is BaseResult.Success) {
                    result.data?.let {
                        doSome.invoke(it)
                    }
                } else if (result is BaseResult.Error) {
                    result.exception?.errMsg?.let {
                        ToastUtils.show(
                            context,
                            it
                        )
                    }
                }
            }

        }

    }
}
