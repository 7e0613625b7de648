/*
 * Backs a read-only expandable list of applications and their menus, with the same group layout as
 * the checkable variant but no checkboxes. The constructor copies each application's menus into
 * per-group lists that child rows draw from. Group rows and counts read the application list
 * directly. Icons load asynchronously through the shared ImageLoader with a placeholder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.mse.entity.ApplicationEntity;
import com.dalmevio.mse.entity.MenuEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseExpandableListAdapter {
    private List<ApplicationEntity> applications;
    /**
     * Public and created empty; getSelectedIds returns this same list, so its contents are shared
     * with callers.
     */
    public List<String> selectedIds;
    private DisplayImageOptions imageOptions;
    private Context context;
    private List<List<MenuEntity>> menuLists;
    private List<MenuEntity> tempMenus;

    public MenuAdapter(Context context, List<ApplicationEntity> applications) {
        this.context = context;
        this.applications = applications;
        selectedIds = new ArrayList<String>();
        menuLists = new ArrayList<List<MenuEntity>>();
        // Applications must be non-null; each group gets its own list of copied MenuEntity
        // objects, kept in their original order.
        for (int i = 0; i < applications.size(); i++) {
            tempMenus = new ArrayList<MenuEntity>();
            for (int j = 0; j < applications.get(i).getMenu().size(); j++) {
                // Copies name, description, action, id, icon and checked flag, so later edits to
                // the caller's menus do not reach the drawn rows.
                MenuEntity menu = new MenuEntity();
                menu.setName(applications.get(i).getMenu().get(j).getName());
                menu.setDesc(applications.get(i).getMenu().get(j).getDesc());
                menu.setAction(applications.get(i).getMenu().get(j).getAction());
                menu.setId(applications.get(i).getMenu().get(j).getId());
                menu.setIcon(applications.get(i).getMenu().get(j).getIcon());
                menu.setChecked(applications.get(i).getMenu().get(j).isChecked());

                tempMenus.add(menu);
            }
            menuLists.add(tempMenus);
        }

        // The same placeholder is used while loading, for an empty URI and on failure; loaded
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .build();
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the original menus; it matches menuLists as long as those
        // menus are not changed after construction.
        return applications.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menuLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, so they shift when the lists change; hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Holds a row's subviews in its tag; which fields are filled depends on whether the row is a
     * group or a child.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView descView;
        public TextView placeholderView;
        public ImageView arrowView;
        public ImageView selectIcon;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable_child, null);
            holder = new ViewHolder();
            holder.placeholderView = (TextView) convertView.findViewById(R.id.tv_placeholder);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_text_desc);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrowicon);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is drawn into arrowView; the name and description come from the copied menu.
        ImageLoader.getInstance().displayImage(menuLists.get(groupPosition).get(childPosition).getIcon(), holder.arrowView, imageOptions);
        holder.nameView.setText(menuLists.get(groupPosition).get(childPosition).getName());
        holder.descView.setText(menuLists.get(groupPosition).get(childPosition).getDesc());
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return applications.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Requires applications to be non-null.
        return applications.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandable, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrowicon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow points down when the group is expanded and right when it is collapsed.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.arrow_down);
        } else {
            holder.arrowView.setImageResource(R.drawable.arrow_right);
        }
        holder.nameView.setText(applications.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
