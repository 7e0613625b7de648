package app.res

import com.dalmevio.mse.api.ErpRetrofitClient

/**
 * The Retrofit client the approval screens create their API from (AppResources.instance.create):
 * the app's own client, ErpRetrofitClient, with its base address and session check.
 */
class AppResources private constructor() {

    fun <S> create(service: Class<S>): S = ErpRetrofitClient.getService(service)

    companion object {
        val instance = AppResources()
    }
}
