/*
 * Lists plain strings as one-line rows using the same item layout as the right-button list.
 * Recycled rows are reused through a ViewHolder stored in each view's tag.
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

import com.taizou.yfsaas.R;

import java.util.List;

public class RoomCodeAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Must be non-null, because getCount, getItem and getView read it directly.
     */
    private List<String> items;

    public RoomCodeAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only a missing convertView triggers inflation and the view lookup; recycled rows
            // reuse the holder from their tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_rightbutton, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind so a recycled row never shows the string it held before.
        holder.tvTextlist.setText(items.get(position));
        return convertView;
    }

    public static class ViewHolder {
        @InjectView(R.id.tv_textlist)
        public TextView tvTextlist;
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
