/*
 * Lists LinkageEntity labels in plain one-line rows, highlighting the row at selectedPosition with
 * the line color and giving the rest the main background. Each row is built fresh on every getView
 * call, and its text view carries the adapter's tagId as its tag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.mse.entity.LinkageEntity;
import com.taizou.yfsaas.R;

import java.util.ArrayList;

public class LinkageAdapter extends BaseAdapter {

    private ArrayList<LinkageEntity> items;

    /**
     * -1 highlights no row, since positions start at 0.
     */
    public int selectedPosition = -1;

    private int tagId;
    private Context context;

    public LinkageAdapter(Context context, ArrayList<LinkageEntity> items, int tagId) {
        this.items = items;
        this.tagId = tagId;
        this.context = context;
    }

    public ArrayList<LinkageEntity> getItems() {
        return items;
    }

    /**
     * Swaps the list without refreshing; the new items show after the next notifyDataSetChanged,
     * such as the one in setSelectedPosition.
     */
    public void setItems(ArrayList<LinkageEntity> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);

        tv.setText(items.get(position).getLabel());

        tv.setTag(tagId);

        if (position == selectedPosition) {
            tv.setBackgroundColor(context.getResources().getColor(R.color.lineColor));
        } else {
            tv.setBackgroundColor(context.getResources().getColor(R.color.main_background));
        }

        return convertView;
    }
}
