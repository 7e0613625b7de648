/*
 * Intent extra key names for passing a skip type and coordinates.
 */
package app.brivolio.navigation

object MapIntentKeys {
    const val SKIP_TYPE_KEY = "skipType"
    const val LONGITUDE_KEY = "longitude"
    const val LATITUDE_KEY = "latitude"
}
