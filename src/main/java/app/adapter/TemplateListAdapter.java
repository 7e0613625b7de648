/*
 * Feeds a list whose rows are each built by TemplateRenderer from one data map and the shared
 * template groups. Each getView call renders a fresh view for its row.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmevio.mse.entity.TempleEntity;

import app.detail.TemplateRenderer;

import java.util.List;
import java.util.Map;

public class TemplateListAdapter extends BaseAdapter {
    private List<Map<String, Object>> dataList;
    private Activity activity;
    private List<List<TempleEntity>> templateGroups;
    private int templateType;

    /**
     * The lists are stored by reference, and templateType is passed to every renderer.
     */
    public TemplateListAdapter(Activity activity, List<Map<String, Object>> dataList, List<List<TempleEntity>> templateGroups, int templateType) {
        this.dataList = dataList;
        this.templateGroups = templateGroups;
        this.activity = activity;
        this.templateType = templateType;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a new view; the row's map is passed both
        // to the renderer's constructor and to buildListView.
        return new TemplateRenderer(activity, dataList.get(position), templateGroups, this.templateType).buildListView(dataList.get(position), templateGroups);
    }
}
