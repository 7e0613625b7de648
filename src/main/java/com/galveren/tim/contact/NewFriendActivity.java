/*
 * Shows incoming friend requests in a ListView. onCreate sets up the title bar, the empty
 * placeholder and an adapter over the shared applications list. Each onResume reloads that list
 * from the IM SDK's friendship manager, keeping only requests sent to this user. Accepting a row
 * calls the SDK and, on success, reloads the whole list. Errors from either call show only a short
 * toast.
 */
package com.galveren.tim.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galveren.tim.BaseActivity;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import com.taizou.yfsaas.R;

/**
 * New friends: the friend requests sent to the user, each accepted with its button.
 */
public class NewFriendActivity extends BaseActivity {

    /**
     * Backs the adapter; it is cleared and refilled in place on each load and never replaced, so
     * the adapter keeps reading the same list.
     */
    private final List<V2TIMFriendApplication> applications = new ArrayList<>();
    private BaseAdapter adapter;
    private LinearLayout emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_new_friend_activity);
        TitleBarLayout titleBar = findViewById(R.id.new_friend_titlebar);
        titleBar.setTitle(getResources().getString(R.string.new_friend), ITitleBarLayout.POSITION.MIDDLE);
        // The title bar's right side is hidden; only the left button, which closes the screen, is
        // used.
        titleBar.getRightGroup().setVisibility(View.GONE);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.ll_empty);
        adapter = new ApplicationAdapter();
        ListView listView = findViewById(R.id.new_friend_list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up requests that arrived while the screen was in the
        // background.
        loadApplications();
    }

    private void loadApplications() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                // Clearing inside the callback keeps the old rows on screen until the new list
                // arrives; on error they stay.
                applications.clear();
                for (V2TIMFriendApplication application : result.getFriendApplicationList()) {
                    // Only requests coming in to this user are kept; requests this user sent out
                    // are dropped.
                    if (application.getType() == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) {
                        applications.add(application);
                    }
                }
                // The placeholder's visibility follows the filtered list, set before the adapter
                // is told to redraw.
                emptyView.setVisibility(applications.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        });
    }

    private void accept(V2TIMFriendApplication application) {
        V2TIMManager.getFriendshipManager().acceptFriendApplication(application,
                V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendOperationResult result) {
                        // The row is not removed locally; the list is fetched again so it shows
                        // what the server returns now.
                        loadApplications();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }
                });
    }

    private class ApplicationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return applications.size();
        }

        @Override
        public Object getItem(int position) {
            return applications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so they shift whenever the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every text and the button listener are set again below, so
            // each reuse shows the new row's data.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.contact_new_friend_item, parent, false);
            // The name shown falls back to the user id when the nickname is empty.
            final V2TIMFriendApplication application = applications.get(position);
            ((TextView) view.findViewById(R.id.tvName)).setText(TextUtils.isEmpty(application.getNickname())
                    ? application.getUserID() : application.getNickname());
            ((TextView) view.findViewById(R.id.tvContent)).setText(application.getAddWording());
            // A new listener is set on each bind so the button accepts the request of the row as
            // bound now; the final local lets the anonymous class use it.
            view.findViewById(R.id.tvAgree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept(application);
                }
            });
            return view;
        }
    }
}
