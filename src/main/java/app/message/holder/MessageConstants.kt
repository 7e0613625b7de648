/*
 * Holds the shared key string for the message type value.
 */
package app.message.holder

object MessageConstants {
    const val MESSAGE_TYPE_KEY = "message_type"
}
