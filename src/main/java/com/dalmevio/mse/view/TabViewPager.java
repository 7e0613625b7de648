/*
 * Builds a tabbed detail section from a DetailDataEntity. setTabData works out a pixel height for
 * each tab, styles the HorizontalIndicator, and renders each tab's content list into a vertical
 * LinearLayout page through DetailViewBuilder. It then gives those pages to a ViewListPagerAdapter
 * on the inflated ViewPager. When the indicator reports a selected page, this whole view is
 * resized to that tab's stored height. Every constructor calls initView, which must run before
 * setTabData so that viewPager, tabIndicator and tabHeights exist.
 */
package com.dalmevio.mse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.taizou.yfsaas.R;

import androidx.annotation.Nullable;

import app.adapter.ViewListPagerAdapter;
import ui.dimension.DimensionKt;
import app.detail.DetailViewBuilder;
import app.detail.TabChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TabViewPager extends LinearLayout {

    public  ViewPager viewPager;
    public   HorizontalIndicator tabIndicator;
     /**
      * Pixel height for each tab, appended by setTabData in tab order and read by position when a
      * tab is selected.
      */
     public  ArrayList<Integer> tabHeights;
    private NavigationEntity navigationEntity;


    public TabViewPager(Context context) {
        super(context);
        initView( context);

    }

    public TabViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView( context);
    }

    public TabViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
         initView(context);
    }






    private void initView(Context context) {
        // Inflates with this view as the parent, so the layout's children become children of this
        // LinearLayout and the findViewById calls below can find them.
        View.inflate(context, R.layout.tabviewpager_viewlayout,this);
        viewPager = findViewById(R.id.tabViewpager);
        tabIndicator = findViewById(R.id.tabtitleIndicator);
        tabHeights = new ArrayList<>();

    }

    public void setTabData(DetailDataEntity detailDataEntity, Activity activity){
          ((FragmentActivity)activity).getSupportFragmentManager();
         List<String>tabTitles =  detailDataEntity.getTabTitleList();
        List<List<DetailDataEntity>>tabcontents = detailDataEntity.getTabContentList();

          int size = tabcontents.size();


            // A tab's height is the sum of its entries' dp heights plus the header height,
            // converted to pixels. Example: entries of 100 and 50 dp with a 40 dp header give
            // dpToPx(190).
            for(int i = 0 ;i<size;i++) {
                int tabHeight = 0;
               for(int y = 0; y<tabcontents.get(i).size();y++) {
                   tabHeight = tabHeight+tabcontents.get(i).get(y).getHeight();
               }

                tabHeights.add(DimensionKt.dpToPx(activity, tabHeight+detailDataEntity.getHeight()));
            }

            List<View> titleviewList = new ArrayList<>();
             // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
             // these entity colors must be in a form it accepts, such as "#RRGGBB".
             int titleFontColor= Color.parseColor(detailDataEntity.getFont_color_on());
              int titleFontColorUnpress =Color.parseColor(detailDataEntity.getFont_color());
             int titleBackground=Color.parseColor(detailDataEntity.getBackground_color());

             tabIndicator.setTabColors(titleFontColor, titleFontColorUnpress, titleBackground,titleBackground);
        // The indicator strip is 10 dp taller than the header height. For example, a 40 dp header
        // gives a 50 dp strip.
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionKt.dpToPx(activity, detailDataEntity.getHeight()+10));
          tabIndicator.setLayoutParams(params);

       int screenWidth =activity.getResources().getDisplayMetrics().widthPixels;
        List<View> pages = new ArrayList<>();
       // Builds one page per tab content list at full screen width. The adapter pairs pages with
       // tabTitles by index, so both lists must be in the same order.
       for(int l = 0;l<tabcontents.size();l++){

           LinearLayout linearLayout = new LinearLayout(activity);
           linearLayout.setOrientation(LinearLayout.VERTICAL);

           DetailViewBuilder detailViewBuilder =new DetailViewBuilder(activity,tabcontents.get(l),screenWidth,null);
           detailViewBuilder.buildDetailViews(linearLayout);
           pages.add(linearLayout);
           }
       ViewListPagerAdapter pageAdapter = new ViewListPagerAdapter(tabTitles,pages);
      viewPager.setAdapter(pageAdapter);

       tabIndicator.setVisibility(VISIBLE);

      tabIndicator.setViewPager(viewPager, detailDataEntity.getFont_size());
        tabIndicator.setTabChangeListener(new TabChangeListener() {
            @Override
            public void onPageSelected(int position) {
               // position indexes tabHeights, which holds one entry per tab content list, in the same
               // order as the pages.
               LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeights.get(position));
                // Sets the layout params of this component, not of the pager, so the whole
                // section's height follows the selected tab while its width stays MATCH_PARENT.
                setLayoutParams(params) ;
              Log.v("tabheight",tabHeights.get(position)+"");
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabIndicator.setSelectItem(0);

    }

            public void setNavigationEntity(NavigationEntity navigationEntity) {
                this.navigationEntity = navigationEntity;
            }
}
