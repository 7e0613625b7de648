/*
 * Shows one row per BoundEntity with only its name. Rows are reused through a ViewHolder kept in
 * each view's tag. The list is private and set only in the constructor, so a new list needs a new
 * adapter.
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

import com.dalmevio.mse.entity.BoundEntity;
import com.taizou.yfsaas.R;

import java.util.List;

public class BoundAdapter extends BaseAdapter {
    private Context context;
    private List<BoundEntity> bounds;

    public BoundAdapter(Context context, List<BoundEntity> bounds) {
        this.context = context;
        this.bounds = bounds;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        if (bounds == null) {
            return 0;
        }
        return bounds.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; positions come from the ListView within getCount().
        return bounds.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bound, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled row never keeps another row's text.
        holder.tvBound.setText(bounds.get(position).getName());
        return convertView;
    }

    /**
     * ViewHolder内部类
     */
    public static class ViewHolder {
        @InjectView(R.id.tv_bound)
        public TextView tvBound;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
