/*
 * Abstract base for spinner lists that shows each item's toString in a single TextView row.
 * Subclasses get item storage, a clamped selected index and row recycling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SpinnerAdapter<T> extends BaseAdapter {
    private List<T> items = new ArrayList<>();
    private Context context;
    private int selectedIndex = 0;
    private LayoutInflater inflater;

    public SpinnerAdapter(Context context) {
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the list reference as is and clamps index into range: a negative value becomes 0, and
     * with 3 items an index of 5 becomes 2. When items is null, the index is kept with no upper
     * bound.
     */
    public void setItems(List<T> items, int index) {
        this.items = items;
        index = index < 0 ? 0 : index;
        this.selectedIndex = items != null && index >= items.size() ? this.items.size() - 1 : index;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The row shows the item's toString, and getView relies on this value being a String.
        return items.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // Each row is inflated once and then reused through the holder kept in the view's tag.
            view = inflater.inflate(R.layout.spiner_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.label = view.findViewById(R.id.textView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String text = (String) getItem(position);
        viewHolder.label.setText(text);
        return view;
    }

    /**
     * Callback type for reporting a chosen position.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public static class ViewHolder {
        public TextView label;
    }
}
