/*
 * Lists search suggestions, each row showing one suggestion beside the query text wrapped in
 * double quotes. The constructor copies the given strings into a list of its own, so later changes
 * to the caller's list do not reach the adapter. getView recycles rows through the holder kept in
 * each view's tag.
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

import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模糊搜索Adapter
 */
public class FuzzyQueryAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private String queryText;

    public FuzzyQueryAdapter(Context context, List<String> items, String queryText){
        this.context = context;
        this.queryText = queryText;
        this.items = new ArrayList<>();
        // A null list yields an empty adapter instead of an exception.
        int itemSize = items != null ? items.size() : 0;
        for (int i=0;i<itemSize;i++){
            this.items.add(i,items.get(i));
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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

        ViewHolder holder = null;
        // A new row gets its holder stored as the tag; a recycled row reads it back, so views are
        // looked up only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fuzzyquery, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvKey.setText(items.get(position));
        // With query text abc the value column reads "abc", quotes included.
        holder.tvValue.setText("\"" + queryText + "\"");
        return convertView;
    }

    public static class ViewHolder {
        @InjectView(R.id.tv_key)
        public TextView tvKey;
        @InjectView(R.id.tv_value)
        public TextView tvValue;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
