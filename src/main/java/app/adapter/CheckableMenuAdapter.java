/*
 * Backs an expandable list where each group is an application and each child is one of its menus
 * with a checkbox. The constructor builds a list of Boolean checked flags for each group from
 * every menu's isChecked value. It also builds a parallel list of copied MenuEntity objects for
 * each group, which the rows draw from. Checkbox changes write into the Boolean lists in place,
 * and getSelectedIdString later walks those flags against the original application menus. The
 * tempChecked field is reused as scratch by several methods and can also be reached through the
 * static accessors at the end.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.mse.entity.ApplicationEntity;
import com.dalmevio.mse.entity.MenuEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

public class CheckableMenuAdapter extends BaseExpandableListAdapter {
    private List<ApplicationEntity> applications;
    private DisplayImageOptions imageOptions;
    private Context context;
    /**
     * One inner list per application, holding copies of its menus in the same order, so child
     * positions line up with checkedStates.
     */
    private List<List<MenuEntity>> menuLists;
    private List<MenuEntity> tempMenus;
    /**
     * Checked flag for each menu, indexed by group then child; this is the live selection that
     * checkbox listeners update and getSelectedIdString reads.
     */
    private List<List<Boolean>> checkedStates;
    private List<Boolean> tempChecked;
    /**
     * Filled with the ids of the menus that start out checked.
     */
    private List<String> selectedIds;


    public CheckableMenuAdapter(Context context, List<ApplicationEntity> applications) {
        this.context = context;
        this.applications = applications;
        menuLists = new ArrayList<List<MenuEntity>>();
        checkedStates = new ArrayList<List<Boolean>>();
        selectedIds = new ArrayList<>();
        // 初始化哪些菜单被选中了
        this.initCheckStates();
        for (int i = 0; applications != null && i < applications.size(); i++) {
            tempMenus = new ArrayList<MenuEntity>();
            // Each field is copied into a new MenuEntity, so child rows read from these copies
            // rather than from the caller's objects.
            for (int j = 0; j < applications.get(i).getMenu().size(); j++) {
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

        // Menu icons are cached in memory and on disk, and the same placeholder drawable is shown
        // while loading, for an empty URI and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .build();
    }

    /**
     * Appends one Boolean list per application to checkedStates, mirroring each menu's isChecked
     * flag, and records the ids of menus already checked; applications must be non-null here. For
     * example, an application whose three menus have isChecked false, true, false adds [false,
     * true, false] and puts the second menu's id into selectedIds.
     */
    private void initCheckStates() {
        selectedIds = new ArrayList<>();
        for (int i = 0; i < applications.size(); i++) {
            tempChecked = new ArrayList<>();
            for (int j = 0; j < applications.get(i).getMenu().size(); j++) {
                if (applications.get(i).getMenu().get(j).isChecked()) {
                    selectedIds.add(applications.get(i).getMenu().get(j).getId());
                    tempChecked.add(true);
                } else {
                    tempChecked.add(false);
                }
            }
            checkedStates.add(tempChecked);
        }
    }

    /**
     * Returns the id of every checked menu, each followed by ";", in group then child order, or ""
     * when nothing is checked. For example, if group 0 has menus a and x with flags [true, false]
     * and group 1 has menu b with [true], the result is "a;b;". Ids are read from applications, so
     * its menus must still match checkedStates position by position.
     */
    public String getSelectedIdString(){
        String selectedIdString = "";
        if(checkedStates.size() > 0) {
            for(int i = 0; i < checkedStates.size(); i++){
                if(checkedStates.get(i).size() > 0){
                    // This reassigns the shared tempChecked field, so after the call it refers to
                    // the flags of the last non-empty group.
                    tempChecked = checkedStates.get(i);
                    for (int j = 0; j < tempChecked.size(); j++){
                        if(tempChecked.get(j)){
                            MenuEntity menuEntity = applications.get(i).getMenu().get(j);
                            selectedIdString += menuEntity.getId() + ";";
                        }
                    }
                }
            }
        }
        return selectedIdString;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the original application menus; menuLists holds copies of the same size, made one
        // for one at construction.
        return applications.get(groupPosition).getMenu().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menuLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within the group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches a row's subviews in the row's tag; group rows fill only nameView and arrowView.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView descView;
        public TextView placeholderView;
        public ImageView arrowView;
        public CheckBox checkBox;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_child, null);
            holder = new ViewHolder();
            holder.placeholderView = (TextView) convertView.findViewById(R.id.tv_placeholder);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_text_desc);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_text);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrowicon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_custom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        tempChecked = new ArrayList<>();
        // tempChecked now refers to this group's list inside checkedStates, not to a copy.
        tempChecked = checkedStates.get(groupPosition);

        //check是否选中
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tempChecked = new ArrayList<Boolean>();
                    tempChecked = checkedStates.get(groupPosition);
                    // Writes into the list held by checkedStates, so getSelectedIdString sees the
                    // change at once.
                    tempChecked.set(childPosition, true);
                    checkedStates.set(groupPosition, tempChecked);
                } else {
                    tempChecked = new ArrayList<Boolean>();
                    tempChecked = checkedStates.get(groupPosition);
                    tempChecked.set(childPosition, false);
                    checkedStates.set(groupPosition, tempChecked);
                }
            }
        });
        // If this changes the box's state, the listener just installed fires and stores the same
        // value, so the flag stays as it was.
        holder.checkBox.setChecked(tempChecked.get(childPosition));
        // The menu icon is loaded asynchronously into arrowView, using the placeholder options.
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
        // A null application list yields zero groups.
        return applications == null ? 0 : applications.size();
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
    /**
     * These static accessors expose the scratch list and the live checkedStates. Lists passed in
     * or returned are shared rather than copied, so editing them changes what the adapter draws
     * and reports.
     */
    public static List getTempChecked(CheckableMenuAdapter checkableMenuAdapter){
        return checkableMenuAdapter.tempChecked;
    }
    public static List setTempChecked(CheckableMenuAdapter checkableMenuAdapter , List list){
        return checkableMenuAdapter.tempChecked = list;
    }
    public static List getCheckedStates(CheckableMenuAdapter checkableMenuAdapter){
        return checkableMenuAdapter.checkedStates;
    }
}
