/*
 * Wraps the share call for callers: the service is fetched from ErpRetrofitClient on each call,
 * and its response goes through executeResponse inside BaseRepository's safeApiCall.
 */
package app.contact.group

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.ContactsShareDTO
import com.example.eallnetwork.client.base.BaseRepository

class ShareRepository:BaseRepository() {
    suspend fun shareBrokerUrl(token:String,contactsShareDTO: ContactsShareDTO)= safeApiCall {
        val apiService = ErpRetrofitClient.getService(ShareBrokerApi::class.java)
        executeResponse(apiService.shareBrokerUrl(token,contactsShareDTO))
    }
}
