/*
 * Handles a successful network response for ContractNumberActivity: a stream result goes with this
 * callback to StreamUtil.dispatchStream, and a string result goes to
 * ContractNumberActivity.onSearchResult with the stored activity.
 */
package app.brivolio.people;

public final class ContractNumberCallback implements app.net.request.SuccessCallback {
   public final com.dalmevio.mse.activity.qj.brivolio.search.ContractNumberActivity activity;


   public ContractNumberCallback(com.dalmevio.mse.activity.qj.brivolio.search.ContractNumberActivity activity) { this.activity = activity; }


   @Override
   public void success(java.io.InputStream inputStream, long length) { app.net.request.StreamUtil.dispatchStream(this,inputStream,length); }


   @Override
   public final void success(String responseString) { com.dalmevio.mse.activity.qj.brivolio.search.ContractNumberActivity.onSearchResult(activity,responseString); }
}
