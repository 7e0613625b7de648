/*
 * A no-argument function object that returns a new SummaryReviewAdapter on every call.
 */
package app.util2

import app.task.adapter.SummaryReviewAdapter

object ReviewAdapterFactory : () -> SummaryReviewAdapter {
    override fun invoke(): SummaryReviewAdapter {
        return SummaryReviewAdapter()
    }
}
