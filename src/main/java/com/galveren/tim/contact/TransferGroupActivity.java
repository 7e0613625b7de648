/*
 * Lets the user pick another group member and hand group ownership to them. Members from the
 * GroupInfo extra become list entries, leaving out the signed-in user and accounts rejected by
 * PermissionUtil.isNumericId, and are shown in single-select mode. Tapping an entry only records
 * selectedMember. The title bar's right button then asks for confirmation in a dialog, and on
 * confirm it calls the IM SDK's transferGroupOwner, closing the screen on success and showing the
 * error text on failure.
 */
package com.galveren.tim.contact;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galveren.tim.BaseActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import androidx.annotation.Nullable;

import app.chat.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;
import com.taizou.yfsaas.R;

public class TransferGroupActivity extends BaseActivity {

    private TitleBarLayout titleBar;
    private ContactListView memberList;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private GroupInfo groupInfo;
    /**
     * Last tapped member; while it is null the right title-bar button does nothing.
     */
    private ContactItemBean selectedMember;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_transfer);
        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent must carry extras holding the GroupInfo under this
        // key, since init reads its member details directly.
        groupInfo = (GroupInfo) bundle.getSerializable("groupInfo");
        init();
    }

    private void init() {
        titleBar = findViewById(R.id.group_list_titlebar);
        titleBar.setTitle("转让群主", ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferGroupActivity.this.finish();
            }
        });
        // The right slot is used as a text button, so its icon is hidden.
        titleBar.setTitle("完成", ITitleBarLayout.POSITION.RIGHT);
        titleBar.getRightIcon().setVisibility(View.GONE);
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMember == null) {
                    return;
                }
                // The name is the remark set while building the list, i.e. the friend remark or
                // else the nickname; it is passed with a color to
                // SpanStringUtils.matcherSearchTitle together with the full message.
                String name = selectedMember.getRemark();
                String content = "确定选择" + name
                        + "为新群主, 你将自动放弃群主身份";
                SpannableString spannableString = SpanStringUtils.matcherSearchTitle(androidx.core.content.ContextCompat.getColor(TransferGroupActivity.this, R.color.color1F), content, name);
                new TUIKitDialog(TransferGroupActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(false)
                        .setTitle("转让群主")
                        .setContent(spannableString)
                        .setDialogWidth(0.75f)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads selectedMember when confirm is pressed, so ownership goes
                                // to the account id of the last tapped member.
                                V2TIMManager.getGroupManager().transferGroupOwner(groupInfo.getId(), selectedMember.getId(), new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtil.toastShortMessage("转让成功");
                                        // Only success closes the screen; on error the screen
                                        // stays open so another attempt can be made.
                                        TransferGroupActivity.this.finish();
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        ToastUtil.toastShortMessage(desc);
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
        memberList = findViewById(R.id.group_list);
        memberList.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // A tap only records the choice; nothing is sent until the dialog is confirmed.
                selectedMember = contact;
            }
        });
        List<ContactItemBean> list = new ArrayList<>();
        for (GroupMemberInfo item : groupInfo.getMemberDetails()) {
            // Accounts that fail isNumericId are never offered as candidates.
            if (!PermissionUtil.isNumericId(item.getAccount())) {
                continue;
            }
            // The signed-in user, read from the TUIKit config, is left out so they cannot pick
            // themselves.
            if (item.getAccount().equals(TUIKitConfigs.getConfigs().getGeneralConfig().getUserId())){
                continue;
            }
            ContactItemBean bean = new ContactItemBean();
            bean.setId(item.getAccount());
            // Nickname first, then replaced by a non-empty friend remark, so a member with a
            // remark is listed under that remark.
            bean.setRemark(item.getNickName());
            if (!TextUtils.isEmpty(item.getFriendRemark())){
                bean.setRemark(item.getFriendRemark());
            }
            bean.setAvatarurl(item.getIconUrl());
            bean.setSubtitle(item.getSignature());
            list.add(bean);
        }
        memberList.showSideBar();
        memberList.setDataSource(list);
        memberList.setSingleSelectMode(true);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
