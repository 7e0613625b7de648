/*
 * Holds the shared string key for a client's id.
 */
package app.client.detail.callback

internal object ClientKeys {
    const val CLIENT_ID: String = "clientId"
}
