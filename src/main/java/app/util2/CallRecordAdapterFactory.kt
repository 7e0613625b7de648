/*
 * A no-argument function object that builds a new CallRecordAdapter on every call.
 */
package app.util2

import app.task.adapter.CallRecordAdapter

object CallRecordAdapterFactory : () -> CallRecordAdapter {
    override fun invoke(): CallRecordAdapter {
        return CallRecordAdapter()
    }
}
