/*
 * Lists the user's black-listed contacts and opens FriendProfileActivity for a tapped entry. The
 * layout is set in onCreate before init looks up its views. The list is reloaded on every
 * onResume, so changes made on the profile screen show when the user returns.
 */
package com.galveren.tim.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galveren.tim.BaseActivity;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import androidx.annotation.Nullable;
import com.taizou.yfsaas.R;


public class BlackListActivity extends BaseActivity {


    private TitleBarLayout titleBar;
    private ContactListView contactList;
    private LinearLayout emptyView;
    private void init() {
        titleBar = findViewById(R.id.black_list_titlebar);
        titleBar.setTitle(getResources().getString(R.string.blacklist), ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the right-side controls, leaving the back button and the title.
        titleBar.getRightGroup().setVisibility(View.GONE);
        contactList = findViewById(R.id.black_list);

        contactList.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                Intent intent = new Intent();
                // Names the target by a class string. The "content" extra is the key
                // FriendProfileActivity hands to its profile layout, and "isBlack" marks the entry
                // as coming from this list.
                intent.setClassName(BlackListActivity.this, "com.galveren.tim.contact.FriendProfileActivity");
                intent.putExtra("content", contact);
                intent.putExtra("isBlack", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_blacklist_activity);
      // emptyView is looked up here because onResume, which runs after onCreate, passes it to
      // loadBlackListData.
      emptyView = findViewById(R.id.ll_empty);
      init();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
        // Runs after refreshContacts has set the data source, and passes the empty view that
        // onCreate found.
        contactList.loadBlackListData(emptyView);
    }

    public void refreshContacts() {
        // 2: black list data source
        contactList.loadDataSource(2);
    }
}
