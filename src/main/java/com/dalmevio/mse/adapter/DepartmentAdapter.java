/*
 * Each adapter drives one ListView column at a given level. Choosing a row sets the static
 * selection, cuts the shared selectedNames list back to this level, appends the chosen name and
 * rebuilds the columns to the right. Sub-departments are found by parsing userInfoJson on each tap
 * and keeping the entries whose pid equals the chosen id. A new adapter one level deeper fills the
 * new column and shares the path view, names list and scroll view; the scroll view then jumps to
 * its right end.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.entity.DepartmentEntity;
import com.dalmevio.mse.entity.DepartmentUserEntity;
import com.taizou.yfsaas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the department tree (DepartmentActivity): tapping a department chooses it (the
 * static selectedId and selectedName) and opens a column of its sub-departments to the right,
 * closing any columns further right; the chosen path is written to the path text.
 */
public class DepartmentAdapter extends BaseAdapter {
    /**
     * Static and shared by every instance, so the latest tap in any column sets it.
     */
    public static String selectedId = "";
    public static String selectedName = "";

    private final Activity activity;
    private final List<DepartmentEntity> departments;
    private final LinearLayout column;
    private final int screenWidth;
    private final TextView pathView;
    private final String userInfoJson;
    private final HorizontalScrollView scrollView;
    /**
     * Shared by every column's adapter; names at index level and beyond belong to this column and
     * deeper ones.
     */
    private final List<String> selectedNames;
    /**
     * Depth of this column; each child column is one deeper.
     */
    private final int level;
    /**
     * Position of the highlighted row, -1 when none is chosen.
     */
    private int checked = -1;

    public DepartmentAdapter(Activity activity, List<DepartmentEntity> departments, LinearLayout column, int screenWidth,
                             TextView pathView, String parentName, String userInfoJson, HorizontalScrollView scrollView,
                             List<String> selectedNames, int level) {
        this.activity = activity;
        this.departments = departments;
        this.column = column;
        this.screenWidth = screenWidth;
        this.pathView = pathView;
        this.userInfoJson = userInfoJson;
        this.scrollView = scrollView;
        this.selectedNames = selectedNames;
        this.level = level;
        // Each column takes a third of the screen width, so three fit side by side before
        // scrolling.
        column.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public DepartmentEntity getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews; a recycled view is reused only if it is one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(departments.get(position).getDepartment());
        row.setTextColor(activity.getResources().getColor(position == checked ? R.color.main_color : R.color.font_text));
        // The listener is set on every bind, so a recycled row always reports its current
        // position.
        row.setOnClickListener(v -> choose(position));
        return row;
    }

    private void choose(int position) {
        DepartmentEntity department = departments.get(position);
        checked = position;
        notifyDataSetChanged();
        selectedId = department.getId();
        selectedName = department.getDepartment();
        // At level 1 with names [A, B, C], the list is cut to [A] and becomes [A, X]; a second tap
        // in the same column replaces its own entry.
        while (selectedNames.size() > level) {
            selectedNames.remove(selectedNames.size() - 1);
        }
        selectedNames.add(department.getDepartment());
        pathView.setText(TextUtils.join(" > ", selectedNames));

        // A column not yet attached to a parent still records the choice but opens nothing.
        LinearLayout container = (LinearLayout) column.getParent();
        if (container == null) {
            return;
        }
        int index = container.indexOfChild(column);
        // Every column to the right of this one is removed, including columns opened by earlier
        // taps here.
        while (container.getChildCount() > index + 1) {
            container.removeViewAt(index + 1);
        }
        List<DepartmentEntity> children = new ArrayList<>();
        // The whole user JSON is parsed on every tap; an empty string yields no children.
        DepartmentUserEntity user = TextUtils.isEmpty(userInfoJson) ? null : JSON.parseObject(userInfoJson, DepartmentUserEntity.class);
        if (user != null && user.getDepartment() != null) {
            for (DepartmentEntity entity : user.getDepartment()) {
                if (department.getId().equals(entity.getPid())) {
                    children.add(entity);
                }
            }
        }
        // A department with no children ends the path without a new column.
        if (children.isEmpty()) {
            return;
        }
        // Inflated without a parent; the new adapter's constructor gives it its third-width layout
        // params before it is added.
        LinearLayout next = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_lvbase, null);
        ListView list = next.findViewById(R.id.lv_base);
        list.setAdapter(new DepartmentAdapter(activity, children, next, screenWidth, pathView, department.getDepartment(),
                userInfoJson, scrollView, selectedNames, level + 1));
        container.addView(next, index + 1);
        // Posted, so the scroll runs after the new column has been laid out.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_RIGHT));
    }
}
