/*
 * Shows the title of each action entry as a one-line row, reusing recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.ActionDataEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class RightButtonAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, because every adapter method reads it without a check.
     */
    private List<ActionDataEntity> items;

    public RightButtonAdapter(Context context, List<ActionDataEntity> items) {
        this.context = context;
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
        // A row is inflated and bound only when no recycled row is offered; otherwise its tag
        // already holds the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rightbutton, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on each bind so a recycled row shows the current entry's title.
        holder.tvTextlist.setText(items.get(position).getTitle());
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
