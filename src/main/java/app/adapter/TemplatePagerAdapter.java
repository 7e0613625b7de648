/*
 * Pages through a list of data maps, rendering each page with TemplateRenderer from the shared
 * template groups. Tapping a page runs the detail's hclick action through ActionHandler. The
 * handler gets the tapped view, that page's data map and the extra data. Each page is added to the
 * container when it is created and removed when it is destroyed.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.TempleEntity;

import app.util2.ActionHandler;
import app.detail.TemplateRenderer;

import java.util.List;
import java.util.Map;

public class TemplatePagerAdapter extends PagerAdapter {
    public Activity activity;
    public List<List<TempleEntity>> templateGroups;
    public List<Map<String, Object>> dataList;
    public Map<String, String> extraData;
    public DetailDataEntity detailData;
    private int templateType;

    /**
     * extraData arrives as a raw Map and is stored in a Map<String, String> field without a type
     * check.
     */
    public TemplatePagerAdapter(List<List<TempleEntity>> templateGroups, Activity activity, List<Map<String, Object>> data, Map extraData, DetailDataEntity detailData, int templateType) {
        this.templateGroups = templateGroups;
        this.activity = activity;
        this.dataList = data;
        this.extraData = extraData;
        this.detailData = detailData;
        this.templateType = templateType;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Falls back to PagerAdapter's default, which treats every page as unchanged, so replacing
        // the data does not rebuild pages already shown.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View itemView = new TemplateRenderer(activity, dataList.get(position), templateGroups, this.templateType).buildListView(dataList.get(position), templateGroups);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailData is read at click time, so it must be non-null by then; the action
                // receives this page's own data map.
                new ActionHandler(activity, detailData.getHclick(), itemView, dataList.get(position), extraData, null).performAction();
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself.
        return view == object;
    }
}
