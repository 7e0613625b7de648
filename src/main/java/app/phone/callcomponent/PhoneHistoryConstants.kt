/*
 * Holds one shared compile-time string constant for phone history.
 */
package app.phone.callcomponent

object PhoneHistoryConstants {

    const val phoneHistory = "phone_history"
}
