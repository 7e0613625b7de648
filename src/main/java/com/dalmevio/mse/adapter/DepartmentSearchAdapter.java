/*
 * A plain BaseAdapter over the list it is given: each row is a padded TextView with the department
 * name in the normal text colour. It filters nothing itself, and getItem returns the entity at a
 * position.
 */
package com.dalmevio.mse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.mse.entity.DepartmentEntity;
import com.taizou.yfsaas.R;

import java.util.List;

/**
 * The departments whose name holds the search text, one name per row.
 */
public class DepartmentSearchAdapter extends BaseAdapter {
    private final Context context;
    private final List<DepartmentEntity> departments;

    public DepartmentSearchAdapter(Context context, List<DepartmentEntity> departments) {
        this.context = context;
        this.departments = departments;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp of padding converted to pixels, which is 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(context.getResources().getColor(R.color.font_text));
        row.setText(departments.get(position).getDepartment());
        return row;
    }
}
