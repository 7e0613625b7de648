/*
 * Lists SortModel titles, showing a letter header above the first row of each group. A row's
 * section is the uppercased first character of its sort letters, as a char code, and a row gets
 * the header when the first position with that section is its own. Rows are scanned from the top,
 * so if one letter appears in two separate runs only the first run gets a header.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalmevio.mse.entity.SortModel;
import com.taizou.yfsaas.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> sortModels = null;
    private Context context;

    public SortAdapter(Context context, List<SortModel> sortModels) {
        this.context = context;
        this.sortModels = sortModels;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void setSortModels(List<SortModel> sortModels) {
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortModels.size();
    }

    @Override
    public Object getItem(int position) {
        return sortModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder viewHolder;
        final SortModel sortModel = sortModels.get(position);
        // Inflates and caches the two text views only for a new row; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            viewHolder = new SortViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_sidebar, null);
            viewHolder.cityView = (TextView) convertView
                    .findViewById(R.id.tv_city_name);
            viewHolder.catalogView = (TextView) convertView
                    .findViewById(R.id.tv_catagory);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortViewHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // For sort letters A, A, B, rows 0 and 2 show headers A and B, and row 1 hides its
            // header.
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(sortModel.getSortLetters());
        } else {
            // GONE rather than INVISIBLE, so the hidden header takes no space; this also clears a
            // header a recycled row showed before.
            viewHolder.catalogView.setVisibility(View.GONE);
        }
        viewHolder.cityView.setText(this.sortModels.get(position).getTitle());

        return convertView;
    }

    public final static class SortViewHolder {
        /**
         * 地区分类
         */
        public TextView catalogView;
        /**
         * 地区名称
         */
        public TextView cityView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan from the top, so every getView costs up to one pass over the list; -1
        // means no row starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortModels.get(i).getSortLetters();
            // An empty sort-letters string throws StringIndexOutOfBoundsException here.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uppercased, like getPositionForSection, so the section codes match.
        return sortModels.get(position).getSortLetters().toUpperCase().charAt(0);
    }

}
