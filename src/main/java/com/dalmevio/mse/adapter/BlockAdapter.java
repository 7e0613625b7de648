/*
 * Shows one row per RoomCodeSelectEntity with only its block text. Rows are reused through a
 * ViewHolder kept in each view's tag. The blocks list is public, so it can be replaced from
 * outside before the adapter is notified.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.RoomCodeSelectEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class BlockAdapter extends BaseAdapter {
    private Activity activity;
    public List<RoomCodeSelectEntity> blocks;

    public BlockAdapter(Activity activity, List<RoomCodeSelectEntity> blocks) {
        this.activity = activity;
        this.blocks = blocks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        if (blocks == null) {
            return 0;
        }
        return blocks.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; positions come from the ListView within getCount().
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is offered; otherwise the stored holder is reused
        // without new id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_rightbutton, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every bind, so a recycled row never keeps another block's text.
        holder.tvTextlist.setText(blocks.get(position).getBlock());
        return convertView;
    }

    /**
     * ViewHolder内部类
     */
    public static class ViewHolder {
        @InjectView(R.id.tv_textlist)
        public TextView tvTextlist;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
