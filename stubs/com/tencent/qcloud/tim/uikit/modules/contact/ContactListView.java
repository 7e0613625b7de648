// Stand-in for TUIKit's ContactListView (not served), with the app's department rows, selection and
// list loaders: contact rows (check box, avatar, highlighted name, subtitle, "下级" link of a
// department) in a RecyclerView, with an optional index bar; friends, blacklist and groups come from
// the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ContactListView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected, CheckBox checkBox, TextView subMode);
    }

    public interface OnSubModeClickListener {
        void onSubModeClick(View view, ContactItemBean contact);
    }

    /** loadDataSource sources, as TUIKit numbers them. */
    private static final int FRIEND_LIST = 1;
    private static final int BLACK_LIST = 2;
    private static final int GROUP_LIST = 3;
    private static final int CONTACT_LIST = 4;

    private final RecyclerView recyclerView;
    private final LinearLayout sideBar;
    private final ContactAdapter adapter = new ContactAdapter();
    private final ArrayList<ContactItemBean> groupData = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnSelectChangedListener selectListener;
    private OnSubModeClickListener subModeListener;
    private boolean singleSelectMode;
    private boolean sideBarShown;

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        sideBar = new LinearLayout(context);
        sideBar.setOrientation(VERTICAL);
        sideBar.setGravity(Gravity.CENTER);
        sideBar.setVisibility(GONE);
        addView(sideBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public BaseQuickAdapter<ContactItemBean, BaseViewHolder> getAdapter() {
        return adapter;
    }

    /** Shows the given rows; null shows none. */
    public void setDataSource(List<ContactItemBean> data) {
        // Rows keep the order they are given in, and the index bar only jumps to the first row
        // with a matching initial wherever it sits; TUIKit's own list sorts its rows by initial
        // when it gets new data.
        adapter.setList(data == null ? new ArrayList<ContactItemBean>() : data);
        if (sideBarShown) buildSideBar();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Turns on the check boxes; the listener hears each change. */
    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        selectListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setOnSubModeClickListener(OnSubModeClickListener listener) {
        subModeListener = listener;
    }

    /** Check boxes where checking one row unchecks the one checked before. */
    public void setSingleSelectMode(boolean single) {
        singleSelectMode = single;
        adapter.notifyDataSetChanged();
    }

    /** An index bar of the rows' initials; tapping one scrolls to its first row. */
    public void showSideBar() {
        sideBarShown = true;
        sideBar.setVisibility(VISIBLE);
        buildSideBar();
    }

    private void buildSideBar() {
        sideBar.removeAllViews();
        TreeSet<String> initials = new TreeSet<>();
        for (ContactItemBean b : adapter.getData()) initials.add(initial(b));
        for (final String letter : initials) {
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setPadding(ScreenUtil.dp2px(6), 0, ScreenUtil.dp2px(6), 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ContactItemBean> data = adapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if (initial(data.get(i)).equals(letter)) {
                            ((LinearLayoutManager) recyclerView.getLayoutManager())
                                    .scrollToPositionWithOffset(i + adapter.getHeaderLayoutCount(), 0);
                            return;
                        }
                    }
                }
            });
            sideBar.addView(tv);
        }
    }

    private static String initial(ContactItemBean b) {
        String name = b.displayName();
        return TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
    }

    /** 1 friends, 2 blacklist, 3 groups, 4 the fixed entries (new friends, groups, blacklist) then friends. */
    public void loadDataSource(int dataSource) {
        switch (dataSource) {
            case FRIEND_LIST:
            case CONTACT_LIST:
                loadFriends(dataSource == CONTACT_LIST);
                break;
            case BLACK_LIST:
                loadBlackListData(null);
                break;
            case GROUP_LIST:
                loadGroupListData(null, null);
                break;
        }
    }

    private void loadFriends(final boolean withEntries) {
        V2TIMManager.getFriendshipManager().getFriendList(new ListCallback<V2TIMFriendInfo>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                List<ContactItemBean> rows = new ArrayList<>();
                if (withEntries) {
                    for (String name : new String[]{"新的联系人", "群聊", "黑名单"}) {
                        ContactItemBean entry = new ContactItemBean();
                        entry.setId(name);
                        entry.setRemark(name);
                        rows.add(entry);
                    }
                }
                for (V2TIMFriendInfo f : friends) rows.add(new ContactItemBean().covertTIMFriend(f));
                setDataSource(rows);
            }
        });
    }

    /** Loads the blacklist; emptyView, if given, shows while it is empty. */
    public void loadBlackListData(final View emptyView) {
        V2TIMManager.getFriendshipManager().getBlackList(new ListCallback<V2TIMFriendInfo>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friends) {
                List<ContactItemBean> rows = new ArrayList<>();
                for (V2TIMFriendInfo f : friends) rows.add(new ContactItemBean().covertTIMFriend(f));
                setDataSource(rows);
                if (emptyView != null) emptyView.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    /** Loads the joined groups; searchLayout shows when there are some, emptyView when there are none. */
    public void loadGroupListData(final View searchLayout, final View emptyView) {
        V2TIMManager.getGroupManager().getJoinedGroupList(new ListCallback<V2TIMGroupInfo>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> groups) {
                groupData.clear();
                for (V2TIMGroupInfo g : groups) groupData.add(new ContactItemBean().covertTIMGroupBaseInfo(g));
                setDataSource(groupData);
                if (searchLayout != null) searchLayout.setVisibility(groupData.isEmpty() ? GONE : VISIBLE);
                if (emptyView != null) emptyView.setVisibility(groupData.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    /** The groups loadGroupListData loaded last. */
    public List<ContactItemBean> getGroupData() {
        return groupData;
    }

    private abstract static class ListCallback<T> implements V2TIMValueCallback<List<T>> {
        @Override
        public void onError(int code, String desc) {
            ToastUtil.toastShortMessage(desc);
        }
    }

    private static class Row {
        CheckBox check;
        ImageView avatar;
        TextView name;
        TextView subtitle;
        TextView subMode;
    }

    private class ContactAdapter extends BaseQuickAdapter<ContactItemBean, BaseViewHolder> {
        ContactAdapter() {
            super(0);
        }

        @NonNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout item = new LinearLayout(context);
            item.setGravity(Gravity.CENTER_VERTICAL);
            int pad = ScreenUtil.dp2px(12);
            item.setPadding(pad, pad, pad, pad);
            item.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Row row = new Row();
            row.check = new CheckBox(context);
            item.addView(row.check);
            row.avatar = new ImageView(context);
            row.avatar.setBackgroundColor(Color.LTGRAY);
            item.addView(row.avatar, new LayoutParams(ScreenUtil.dp2px(40), ScreenUtil.dp2px(40)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            row.name = new TextView(context);
            row.name.setTextSize(16);
            row.name.setTextColor(Color.BLACK);
            row.subtitle = new TextView(context);
            row.subtitle.setTextSize(12);
            texts.addView(row.name);
            texts.addView(row.subtitle);
            item.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.subMode = new TextView(context);
            row.subMode.setText("下级");
            row.subMode.setTextColor(Color.parseColor("#1F7CFF"));
            item.addView(row.subMode);
            item.setTag(row);
            return createBaseViewHolder(item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, final ContactItemBean bean) {
            final Row row = (Row) holder.itemView.getTag();
            boolean selectMode = selectListener != null || singleSelectMode;
            row.check.setVisibility(selectMode ? VISIBLE : GONE);
            row.check.setChecked(bean.isSelected() || bean.isTransferGroup());
            row.check.setEnabled(bean.isEnable());
            row.avatar.setVisibility(bean.isCompany() ? GONE : VISIBLE);
            if (!bean.isCompany()) Glide.with(row.avatar).load(bean.getAvatarurl()).into(row.avatar);
            String name = bean.displayName() + (bean.isCompany() ? " (" + bean.getUserCount() + ")" : "");
            row.name.setText(SpanStringUtils.matcherSearchTitle(Color.parseColor("#1F7CFF"), name, bean.getSearchContent()));
            row.subtitle.setText(bean.getSubtitle());
            row.subtitle.setVisibility(TextUtils.isEmpty(bean.getSubtitle()) ? GONE : VISIBLE);
            row.subMode.setVisibility(bean.isCompany() ? VISIBLE : GONE);
            row.subMode.setEnabled(!(selectListener != null && bean.isSelected()));
            row.subMode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subModeListener != null) subModeListener.onSubModeClick(v, bean);
                }
            });
            row.check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionChanged(bean, row);
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.check.getVisibility() == VISIBLE) {
                        if (!bean.isEnable()) return;
                        row.check.setChecked(!row.check.isChecked());
                        selectionChanged(bean, row);
                    }
                    if (itemClickListener != null) itemClickListener.onItemClick(getItemPosition(bean), bean);
                }
            });
        }

        /** The box has its new state; the listener may put it back, and the row keeps what the box shows. */
        private void selectionChanged(ContactItemBean bean, Row row) {
            if (selectListener != null) selectListener.onSelectChanged(bean, row.check.isChecked(), row.check, row.subMode);
            bean.setSelected(row.check.isChecked());
            if (singleSelectMode && bean.isSelected()) {
                for (ContactItemBean other : getData()) {
                    if (other != bean && other.isSelected()) {
                        other.setSelected(false);
                        notifyItemChanged(getItemPosition(other) + getHeaderLayoutCount());
                    }
                }
            }
        }
    }
}
