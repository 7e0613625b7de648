/*
 * Shows a list of strings as notice rows. A row is inflated only when no recycled view is given,
 * and the row's views are kept in a ViewHolder stored as the view's tag. Each row writes the same
 * string into both its title text and its body text.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taizou.yfsaas.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must be non-null, because getCount, getItem and getView all read it without a check.
     */
    private List<String> items;

    public NoticeAdapter(Context context, List<String> items) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is written on every bind, so a recycled row never keeps the text of the entry it
        // showed before.
        if (items.size() > 0) {
            holder.tvNoticeitemTitle.setText(items.get(position));
            holder.tvNoticeitem.setText(items.get(position));
        } else {
            holder.tvNoticeitemTitle.setText("");
            holder.tvNoticeitem.setText("");
        }

        return convertView;
    }

    /**
     * ButterKnife.inject fills these fields from the ids on their annotations when the holder is
     * constructed.
     */
    public static class ViewHolder {

        @InjectView(R.id.tv_noticeitem_title)
        public TextView tvNoticeitemTitle;
        @InjectView(R.id.tv_noticeitem)
        public TextView tvNoticeitem;
        @InjectView(R.id.i1)
        public ImageView i1;
        @InjectView(R.id.i2)
        public ImageView i2;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
