/*
 * Builds each row of a MessageItem list from a swipe-menu row layout, placing the item's detail
 * entries, rendered by DetailViewBuilder, into the row's content area. MixedListDataEntity
 * supplies the settings shared by all rows: the click action, the swipe buttons, and an optional
 * frame with margins, background and border colors. Tapping the row content runs the click action
 * through ActionHandler, and tapping a swipe button runs that button's action; neither passes item
 * data. Rows are inflated anew on each getView call rather than reused.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.MessageItem;
import com.dalmevio.mse.entity.MixedListDataEntity;
import com.dalmevio.mse.entity.SwipeEntity;
import com.dalmevio.mse.view.Celamenu;
import com.taizou.yfsaas.R;

import app.detail.DetailViewBuilder;
import app.util2.ActionHandler;
import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;

public class MixedListAdapter extends BaseAdapter {
    private Activity activity;
    private MixedListDataEntity mixedData;
    private List<MessageItem> items;
    private List<DetailDataEntity> detailList;

    /**
     * Width of each swipe button in dp; the menu's total width is this times the number of
     * buttons.
     */
    private int itemWidthDp=60;



    public MixedListAdapter(Activity activity, List<MessageItem> message, MixedListDataEntity data) {
        super();
        this.activity =activity;
        this.items =message;
        this.mixedData=data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.celaitemlayout, null);
            final LinearLayout mainContent = (LinearLayout) convertView
                    .findViewById(R.id.mainContent);
            mainContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a click action in the shared data, tapping the row does nothing.
                    if(mixedData.getClick()!=null){
                        if(position!=items.size()+1){
                            new ActionHandler(activity, mixedData.getClick(), mainContent, null, null, null).performAction();
                        }

                    }
                }
            });

            // 侧滑菜单
            Celamenu cela = (Celamenu) convertView.findViewById(R.id.itemcela);
            // Holds the current row's detail entries and is replaced on every getView call.
            detailList = new ArrayList<DetailDataEntity>();
            detailList = items.get(position).getDetail();
            List<SwipeEntity> swipeList = mixedData.getSwipe();
            if (mixedData.getSwipe() != null) {
                addSwipeMenu(cela, swipeList);
                // For example, three swipe buttons make the menu 3 * 60 = 180 dp wide.
                cela.setMenuWidth(DimensionKt.dpToPx(activity, swipeList.size() * itemWidthDp));
            }
            DetailViewBuilder builder;
            // 列表每个item的layout


            LinearLayout ll=new LinearLayout(activity);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.removeAllViews();
            // Starting width handed to DetailViewBuilder; it shrinks below when the frame has side
            // margins.
            int width=activity.getWindowManager().getDefaultDisplay().getWidth();
            if(mixedData.is_frame()){

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                int gap_left=mixedData.getGap_left();
                int gap_top=mixedData.getGap_top();

                int l= DimensionKt.dpToPx(activity, gap_left);

                int t=DimensionKt.dpToPx(activity, gap_top);

                // Only positive gaps are applied, each on both opposite sides: gap_left 10 and
                // gap_top 0 give 10dp left and right and nothing on top and bottom; zero or
                // negative values leave a side at 0.
                if(gap_left>0&&gap_top>0){
                    params.setMargins(l, t,l, t);
                }else if(gap_left>0&&gap_top==0){
                    params.setMargins(l, 0,l, 0);
                }else if(gap_left==0&&gap_top>0){
                    params.setMargins(0, t,0, t);
                }else{
                    params.setMargins(0, 0,0, 0);
                }
                ll.setLayoutParams(params);

                // The framed background and its colors are set only on API 16 and above; older
                // devices get the margins alone.
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN)
                {
                    // mutate gives this row its own drawable state, so the stroke and fill colors
                    // set below do not change other views using the same resource.
                    Drawable drawable=activity.getResources().getDrawable(R.drawable.bg_mixedlist).mutate();
                    ll.setBackground(drawable);

                    String back_color=mixedData.getFrame_background_color();
                    String line_color=mixedData.getFrame_line_color();


                    // The cast expects bg_mixedlist to inflate to a GradientDrawable; any other
                    // drawable type throws ClassCastException here.
                    GradientDrawable gradientDrawable = (GradientDrawable)ll.getBackground();

                    //设置边框颜色
                    if(!TextUtils2.isEmpty(line_color)){
                        if(line_color.startsWith("#")){
                            if(line_color.length()>0){
                                // The border is 1 pixel wide; a value starting with '#' that
                                // Color.parseColor cannot read throws IllegalArgumentException.
                                gradientDrawable.setStroke(1, Color.parseColor(line_color));
                            }
                        }
                    }
                    if(!TextUtils2.isEmpty(back_color)){
                        if(back_color.startsWith("#")){
                            if(back_color.length()>0){
                                // Colors without a leading '#' are ignored and the drawable's own
                                // fill stays.
                                gradientDrawable.setColor(Color.parseColor(back_color));
                            }
                        }
                    }
                }
                if(gap_left>0){
                    // Side margins come off the width, e.g. 1080 px with 30 px margins leaves 1080
                    // - 60 = 1020 px for the detail views.
                    width=width-l*2;
                }
            }

            // Only the detail list and the width are passed; every other builder argument is null
            // or false.
            builder = new DetailViewBuilder(activity, detailList, null,null, null, null, null, null, null, null, null, false, false, null, null, null, null, null, null,null,width);
            View view=builder.buildDetailViews(ll);

            cela.addToContent(view);

        return convertView;
    }


    /**
     * 添加侧滑菜单
     *
     */
    private void addSwipeMenu(Celamenu cela, List<SwipeEntity> data) {
        // Buttons are added in list order; each is 60dp wide with centered 14sp text, and colors
        // are parsed only when set, so a null color keeps the TextView default.
        for (int i = 0; i < data.size(); i++) {
            final SwipeEntity entity = data.get(i);

            TextView tv = new TextView(activity);
            tv.setText(entity.getTitle());
            if (entity.getBackground_color() != null) {
                tv.setBackgroundColor(Color.parseColor(entity
                        .getBackground_color()));
            }
            if (entity.getFont_color() != null) {
                tv.setTextColor(Color.parseColor(entity.getFont_color()));
            }
            tv.setTextSize(14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.width = DimensionKt.dpToPx(activity, itemWidthDp);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActionEntity action = entity.getAction();

                    // Passes the tapped button to ActionHandler; the remaining arguments are null.
                    new ActionHandler(activity, action, tv, null, null,null)
                            .performAction();
                }
            });
            cela.addToMenu(tv);
        }
    }

}
