/*
 * Shows a list of upload entries, each of which supplies its own row view, optionally narrowed to
 * the entries whose title equals a filter. getCount rebuilds the filtered list on each call.
 * getView and the delete button read from the filtered list when it is non-empty and from the full
 * list otherwise. Deleting cancels the entry's network call, removes it from the adapter's lists
 * and from Global.arrayList, and refreshes the view.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.mse.entity.UploadEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class UploadAdapter extends BaseAdapter {
    private ArrayList<UploadEntity> uploadEntities;
    private String filterTitle;
    /**
     * Rebuilt by getCount; it is empty when no filter is set or when nothing matches.
     */
    private ArrayList<UploadEntity> filteredEntities = new ArrayList<>();

    /**
     * Removes the entry from both the adapter's list and the global list, then redraws.
     */
    public void removeEntity(UploadEntity entity) {
        uploadEntities.remove(entity);
        Global.arrayList.remove(entity);
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list; nothing is redrawn until the view is notified.
     */
    public void setUploadEntities(ArrayList<UploadEntity> uploadEntities) {
        this.uploadEntities = uploadEntities;
    }

    /**
     * Looks the entry up with indexOf in each list and sets its success flag wherever it is found;
     * an entry that is not found is ignored.
     */
    public void updateSuccess(UploadEntity entity, boolean success) {
        int index = uploadEntities.indexOf(entity);
        if (index >= 0) {
            uploadEntities.get(index).setSuccess(success);
        }
        if (filteredEntities.size() > 0) {
            int pos = filteredEntities.indexOf(entity);
            if (pos >= 0) filteredEntities.get(pos).setSuccess(success);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not clickable as list items, but the delete button in each row still takes
        // clicks.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void setFilterTitle(String title) {
        this.filterTitle = title;
    }

    @Override
    public int getCount() {
        // A null or empty title means no filter.
        if (filterTitle != null && !"".equals(filterTitle)) {
            if (uploadEntities != null) {
                filteredEntities.clear();
                for (UploadEntity entity : uploadEntities) {
                    // Matching is exact and case-sensitive on the title.
                    if (entity.getTitle().equals(filterTitle)) {
                        filteredEntities.add(entity);
                    }
                }
                return filteredEntities.size();
            } else {
                return 0;
            }
        } else {
            // Clearing the filtered list here makes getView fall back to the full list.
            filteredEntities.clear();
            return uploadEntities != null ? uploadEntities.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return uploadEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UploadEntity entity;
        // Depends on getCount having run first, which the list does before it asks for views.
        if (filteredEntities.size() > 0) {
            entity = filteredEntities.get(position);
        } else {
            entity = uploadEntities.get(position);
        }
        // Each entity owns its own row view, so convertView is ignored.
        View view = entity.getView();
        final TextView nameView = view.findViewById(R.id.tv_video_name);
        TextView textView = view.findViewById(R.id.tv_upload_title);
        ImageView delete = view.findViewById(R.id.iv_delete);
        // The row position is stored on the button and read back on click to find the entry.
        delete.setTag(position);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry whose name text shows the upload-progress label is still uploading, so
                // it is not deleted and a toast says so instead.
                if (nameView.getText().toString().contains("上传进度")) {
                    ToastUtils.show("此视频上传中，不能删除");
                } else {
                    Call call;
                    int index = (Integer) v.getTag();
                    if (getFilteredEntities(UploadAdapter.this).size() > 0) {
                        // The pending OkHttp call, if there is one, is cancelled before the entry
                        // is removed.
                        call = ((UploadEntity) getFilteredEntities(UploadAdapter.this).get(index)).getCall();
                        if (call != null) {
                            call.cancel();
                        }
                        UploadEntity remove = (UploadEntity) getFilteredEntities(UploadAdapter.this).remove(index);
                        // The entry taken out of the filtered list is also removed, by object,
                        // from the full list and from the global list.
                        getUploadEntities(UploadAdapter.this).remove(remove);
                        Global.arrayList.remove(remove);
                    } else {
                        UploadEntity entity = (UploadEntity) getUploadEntities(UploadAdapter.this).get(index);
                        call = entity.getCall();
                        if (null != call) {
                            call.cancel();
                        }
                        getUploadEntities(UploadAdapter.this).remove(index);
                        Global.arrayList.remove(entity);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
    /**
     * These return the live lists, not copies.
     */
    public static ArrayList getUploadEntities(UploadAdapter uploadAdapter) {
       return uploadAdapter.uploadEntities;
    }
    public static ArrayList getFilteredEntities(UploadAdapter uploadAdapter) {
        return uploadAdapter.filteredEntities;
    }
}
