/*
 * Handles a successful network response for HouseFilterSearchActivity: a stream result goes with
 * this callback to StreamUtil.dispatchStream, and a string result goes to
 * HouseFilterSearchActivity.dispatchCommunityList with the stored activity.
 */
package app.house.filter.callbacks;

public final class HouseFilterSearchCallback implements app.net.request.SuccessCallback {
   public final com.dalmevio.mse.activity.qj.house_store.filter.search.HouseFilterSearchActivity activity;


   public HouseFilterSearchCallback(com.dalmevio.mse.activity.qj.house_store.filter.search.HouseFilterSearchActivity activity) { this.activity = activity; }


   @Override
   public void success(java.io.InputStream inputStream, long length) { app.net.request.StreamUtil.dispatchStream(this,inputStream,length); }


   @Override
   public final void success(String responseString) { com.dalmevio.mse.activity.qj.house_store.filter.search.HouseFilterSearchActivity.dispatchCommunityList(activity,responseString); }
}
