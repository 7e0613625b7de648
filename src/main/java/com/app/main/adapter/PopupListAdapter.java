/*
 * Shows a list of strings as centred TextView rows and highlights the row at the selected index.
 * setSelected changes the index and redraws the visible rows. SearchPopup calls it when a row is
 * clicked and passes the index on through OnItemSelectListener.
 */
package com.app.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taizou.yfsaas.R;

import java.util.List;

/**
 * The rows of a drop-down choice list: the chosen row in the main colour.
 */
public class PopupListAdapter extends BaseAdapter {

    /** Told which row of the list was chosen. */
    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    private final Context context;
    private final List<String> items;
    /**
     * Any int is accepted; a value outside the list, such as -1, highlights no row.
     */
    private int selected;

    public PopupListAdapter(Context context, List<String> items, int selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Redraws the visible rows so that only the new row keeps the main colour.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old padding, text and colour, so each of them is set again on
        // every bind.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 10 dp to pixels; for example a density of 3 gives 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(items.get(position));
        row.setTextColor(context.getResources().getColor(position == selected ? R.color.main_color : R.color.font_text));
        return row;
    }
}
