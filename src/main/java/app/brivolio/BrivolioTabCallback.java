/*
 * Forwards each selection change from a pickerview options picker to
 * ApplyBrivolioActivity.setupTimeTabs, passing the five option indices along with the tab layout,
 * titles, fragments, selected index and two callback holders fixed at construction.
 */
package app.brivolio;

public final class BrivolioTabCallback implements com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener {
   public final com.google.android.material.tabs.TabLayout tabLayout;

   public final java.util.ArrayList titles;

   public final java.util.ArrayList fragments;

   public final int selectedIndex;

   /**
    * Kotlin ObjectRef boxes share one mutable element, so a value set through a box is seen by
    * every holder of that same box.
    */
   public final kotlin.jvm.internal.Ref.ObjectRef firstCallback;

   public final kotlin.jvm.internal.Ref.ObjectRef secondCallback;


   public BrivolioTabCallback(com.google.android.material.tabs.TabLayout tabLayout, java.util.ArrayList titles, java.util.ArrayList fragments, int selectedIndex, kotlin.jvm.internal.Ref.ObjectRef firstCallback, kotlin.jvm.internal.Ref.ObjectRef secondCallback) {
      this.tabLayout = tabLayout;
      this.titles = titles;
      this.fragments = fragments;
      this.selectedIndex = selectedIndex;
      this.firstCallback = firstCallback;
      this.secondCallback = secondCallback;
   }


   @Override
   public final void onOptionsSelectChanged(int option1, int option2, int option3, int option4, int option5) {
      com.dalmevio.mse.activity.qj.brivolio.ApplyBrivolioActivity.setupTimeTabs(tabLayout, titles, fragments, selectedIndex, firstCallback, secondCallback, option1, option2, option3, option4, option5);
   }
}
