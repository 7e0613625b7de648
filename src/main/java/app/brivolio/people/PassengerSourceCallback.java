/*
 * Handles a successful network response for PassengerSourceTwoActivity: a stream result goes with
 * this callback to StreamUtil.dispatchStream, and a string result goes to
 * PassengerSourceTwoActivity.notifySearchResponse with the stored activity.
 */
package app.brivolio.people;

public final class PassengerSourceCallback implements app.net.request.SuccessCallback {
   public final com.dalmevio.mse.activity.qj.brivolio.search.PassengerSourceTwoActivity activity;


   public PassengerSourceCallback(com.dalmevio.mse.activity.qj.brivolio.search.PassengerSourceTwoActivity activity) { this.activity = activity; }


   @Override
   public void success(java.io.InputStream inputStream, long length) { app.net.request.StreamUtil.dispatchStream(this,inputStream,length); }


   @Override
   public final void success(String responseString) { com.dalmevio.mse.activity.qj.brivolio.search.PassengerSourceTwoActivity.notifySearchResponse(activity,responseString); }
}
