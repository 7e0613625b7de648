/*
 * Builds a new CallPhoneAdapter3 on each call; used as a lazy initializer.
 */
package app.callphone.adapter

internal object PhoneCallSheetAdapterFactory : () -> CallPhoneAdapter3 {
    override fun invoke(): CallPhoneAdapter3 {
        return CallPhoneAdapter3()
    }
}
