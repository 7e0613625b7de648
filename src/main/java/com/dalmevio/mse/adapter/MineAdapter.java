/*
 * Turns a list of menu entries into list rows, reusing recycled rows through a ViewHolder stored
 * in each row's tag. For every row, getView shows the entry's icon through the shared image
 * loader. It spreads the entry's text units over a title, a right-side text and a second title. It
 * shows an arrow and a click handler only when the entry has an action, and a click passes that
 * action to an ActionHandler together with the row's layout.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.MeMenuEntity;
import com.dalmevio.mse.entity.UnitsEntity;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import app.file.TextUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineAdapter extends BaseAdapter {

    /**
     * Built once in the constructor and shared by every row. It caches in memory and on disk, and
     * shows the same placeholder drawable while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions imageOptions;
    private Activity activity;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<MeMenuEntity> menuItems;

    public MineAdapter(Activity activity, List<MeMenuEntity> menuItems) {
        this.activity = activity;
        this.menuItems = menuItems;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .build();
    }

    @Override
    public int getCount() {
        if (menuItems == null) {
            return 0;
        } else {
            return menuItems.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ViewHolder itemHolder;
        // A null convertView means there is no row to recycle. Inflate one, bind a holder and
        // store it in the tag so later reuses skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        itemHolder = holder;
        // Visibility is set in both branches because a recycled row may still show the icon of the
        // entry it held before.
        if (!TextUtils2.isEmpty(menuItems.get(position).getIcon())) {
            holder.ivMineitem.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(menuItems.get(position).getIcon(), holder.ivMineitem, imageOptions);
        } else {
            holder.ivMineitem.setVisibility(View.GONE);
        }
        // With units null or empty the three text views are cleared; with more than two none of
        // them is written here.
        List<UnitsEntity> units = menuItems.get(position).getUnits();
        if (units != null && units.size() > 0) {
            if (units.size() == 1) {
                holder.tvSecondTitle.setText("");
                // A single unit goes to the right text when its align is exactly "right", and to
                // the title otherwise. The unused view is blanked so recycled text does not
                // linger. getAlign must be non-null for equals to be called, and Color.parseColor
                // throws IllegalArgumentException on a malformed font_color.
                if (units.get(0).getAlign().equals("right")) {
                    holder.tvMineitemTitle.setText("");
                    holder.tvMineitemRight.setText(units.get(0).getText());
                    holder.tvMineitemRight.setTextColor(Color.parseColor(units.get(0).getFont_color()));
                } else {
                    holder.tvMineitemRight.setText("");
                    holder.tvMineitemTitle.setText(units.get(0).getText());
                    holder.tvMineitemTitle.setTextColor(Color.parseColor(units.get(0).getFont_color()));
                }
            } else if (units.size() == 2) {
                holder.tvSecondTitle.setText("");
                // With two units, the first unit whose align is "right" goes to the right text and
                // the other unit goes to the title. For example, aligns ("left","right") put unit
                // 0 in the title and unit 1 on the right. Only when neither unit is "right" is the
                // second title used.
                if (units.get(0).getAlign().equals("right")) {
                    holder.tvMineitemTitle.setText(units.get(1).getText());
                    holder.tvMineitemTitle.setTextColor(Color.parseColor(units.get(1).getFont_color()));
                    holder.tvMineitemRight.setText(units.get(0).getText());
                    holder.tvMineitemRight.setTextColor(Color.parseColor(units.get(0).getFont_color()));
                } else if (units.get(1).getAlign().equals("right")) {
                    holder.tvMineitemTitle.setText(units.get(0).getText());
                    holder.tvMineitemTitle.setTextColor(Color.parseColor(units.get(0).getFont_color()));
                    holder.tvMineitemRight.setText(units.get(1).getText());
                    holder.tvMineitemRight.setTextColor(Color.parseColor(units.get(1).getFont_color()));
                } else {
                    // Only this branch makes the second title visible; the other branches just
                    // blank its text.
                    holder.tvSecondTitle.setVisibility(View.VISIBLE);
                    holder.tvMineitemTitle.setText(units.get(0).getText());
                    holder.tvSecondTitle.setText(units.get(1).getText());
                    holder.tvMineitemTitle.setTextColor(Color.parseColor(units.get(0).getFont_color()));
                    holder.tvSecondTitle.setTextColor(Color.parseColor(units.get(1).getFont_color()));
                    holder.tvMineitemRight.setText("");
                }
            }
        } else {
            holder.tvMineitemTitle.setText("");
            holder.tvMineitemRight.setText("");
            holder.tvSecondTitle.setText("");
        }
        // The arrow and listener are set or cleared on every bind, so a recycled row never keeps
        // the click handler of the entry it showed earlier.
        if (menuItems.get(position).getAction() != null) {
            holder.ivArrowright.setVisibility(View.VISIBLE);
            holder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and itemHolder are captured for this bind, and the action is read
                    // from the list again at click time.
                    if (menuItems.get(position).getAction()!=null) {
                        new ActionHandler(activity, menuItems.get(position).getAction(), itemHolder.rlItem, null, null, null).performAction();
                    }

                }
            });


        } else {
            holder.ivArrowright.setVisibility(View.GONE);
            holder.rlItem.setOnClickListener(null);
        }
        return convertView;
    }

    public static class ViewHolder {
        @InjectView(R.id.iv_mineitem)
        public ImageView ivMineitem;
        @InjectView(R.id.iv_arrowright)
        public ImageView ivArrowright;
        @InjectView(R.id.tv_mineitem_title)
        public TextView tvMineitemTitle;
        @InjectView(R.id.tv_mineitem_right)
        public TextView tvMineitemRight;
        @InjectView(R.id.tv_second_title)
        public TextView tvSecondTitle;
        @InjectView(R.id.rl_item)
        public RelativeLayout rlItem;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
