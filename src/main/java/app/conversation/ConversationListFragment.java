/*
 * Shows the chat conversation list and wires up its interactions. A tap opens a chat screen, a
 * long press opens a pin/delete menu, and the title bar's right icon opens a two-item menu that
 * launches a contacts screen. onCreateView only inflates the root view. onResume then looks up the
 * conversation layout in that view, registers the listeners and refreshes notification states, so
 * the layout field is usable only after the first resume. Popups are rebuilt on every tap and kept
 * in fields so their item handlers can dismiss them, and every screen is started through the
 * application context with the new-task flag.
 */
package app.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveren.tim.chat.ChatActivity;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceUtils;

import androidx.annotation.Nullable;

import app.im.TimInitializer;
import app.common.im.helper.FaceStatusReporter;
import com.zyyoona7.popup.EasyPopup;
import com.taizou.yfsaas.R;

public class ConversationListFragment extends BaseFragment {

    /**
     * Kept from onCreateView because initView searches it for the conversation layout, so it must
     * be set before onResume runs.
     */
    private View rootView;
    /**
     * Assigned in initView rather than onCreateView; onResume and the popup handlers rely on it
     * having been set by then.
     */
    private ConversationLayout conversationLayout;
    /**
     * Holds the latest title-bar menu, replaced on each right-icon tap; its item handlers read
     * this field to dismiss whichever instance it holds at click time.
     */
    private EasyPopup headerPopup;
    private EasyPopup conversationPopup;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.conversation_fragment, container, false);
        return rootView;
    }

    /**
     * Looks up the conversation layout, lets initDefault set it up, then attaches the item click,
     * long-click and title-bar handlers; it runs on every resume, so each call registers the
     * listeners again on the same list.
     */
    private void initView() {
        conversationLayout = (ConversationLayout) rootView.findViewById(R.id.conversation_layout);
        conversationLayout.initDefault();

        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(position, conversationInfo);
            }
        });
        conversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                showConversationMenu(view, position, conversationInfo);
            }
        });

        initTitleBarMenu();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports only while FaceStatusReporter says no report has been made yet, passing the
        // value stored under the "fromId" preference.
        if (!FaceStatusReporter.isReported()) {
            FaceStatusReporter.report(getContext(), SharedPreferenceUtils.getString("fromId"));
        }

        // Must come before setNotificationStates below, because this call is what assigns
        // conversationLayout.
        initView();

        conversationLayout.setNotificationStates();
    }

    private void initTitleBarMenu() {
        conversationLayout.getTitleBar().getRightIcon().setImageResource(R.drawable.ic_tim_menu);
        conversationLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built from the menu layout on each tap, with focus and outside
                // touch enabled.
                headerPopup = EasyPopup.create()
                        .setContentView(getContext(), R.layout.layout_menu_pop)
                        .setFocusAndOutsideEnable(true)
                        .setOnViewListener(new EasyPopup.OnViewListener() {
                            @Override
                            public void initViews(View view, EasyPopup popupMenu) {
                                TextView tv1 = view.findViewById(R.id.tv1);
                                tv1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // The contacts screen is named by a class-name string, and
                                        // because it is started from the application context
                                        // rather than an activity, FLAG_ACTIVITY_NEW_TASK is
                                        // required.
                                        intent.setClassName(TimInitializer.getApplication(), "com.dalmevio.mse.activity.qj.contacts.ContactsActivity");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        TimInitializer.getApplication().startActivity(intent);
                                        headerPopup.dismiss();
                                    }
                                });


                                TextView tv2 = view.findViewById(R.id.tv2);
                                tv2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClassName(TimInitializer.getApplication(), "com.dalmevio.mse.activity.qj.contacts.ContactsActivity");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        Bundle bundle = new Bundle();
                                        // This "isSelected" = true extra is the only difference
                                        // from the first item; both items open the same contacts
                                        // screen.
                                        bundle.putBoolean("isSelected", true);
                                        intent.putExtras(bundle);
                                        TimInitializer.getApplication().startActivity(intent);
                                        headerPopup.dismiss();
                                    }
                                });
                            }
                        })
                        .apply();
                headerPopup.showAtAnchorView(v, 2, 4, 0, -40);
            }
        });
    }

    /**
     * Builds a fresh two-item popup for the long-pressed row; position and conversationInfo are
     * captured when the menu opens and used as they are when an item is clicked.
     */
    private void showConversationMenu(View view, int position, ConversationInfo conversationInfo) {
        conversationPopup = EasyPopup.create().setContentView(getContext(), R.layout.layout_menu_conversation).setFocusAndOutsideEnable(true).apply();

        TextView tv1 = conversationPopup.findViewById(R.id.tv1);
        // The label follows the current pin state: a pinned conversation shows the unpin text and
        // an unpinned one the pin text, and setConversationTop then receives the same
        // conversation.
        tv1.setText(getString(conversationInfo.isTop() ? R.string.quit_chat_top : R.string.chat_top));
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationLayout.setConversationTop(position, conversationInfo);
                conversationPopup.dismiss();
            }
        });

        TextView tv2 = conversationPopup.findViewById(R.id.tv2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversationLayout.deleteConversation(position, conversationInfo);
                conversationPopup.dismiss();
            }
        });

        conversationPopup.showAtAnchorView(view, 1, 0, 0, 200);
    }

    /**
     * Copies the tapped conversation into a ChatInfo and opens ChatActivity with it under the
     * "chatInfo" extra.
     */
    private void startChatActivity(int position, ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations map to type 2 and all others to type 1, so tapping a group row
        // yields type 2.
        chatInfo.setType(conversationInfo.isGroup() ? 2 : 1);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        chatInfo.setListIndex(position);
        chatInfo.setConversationId(conversationInfo.getConversationId());
        // The top id reuses the conversation id, the same value passed to setId above.
        chatInfo.setTopId(conversationInfo.getId());
        chatInfo.setUnRead(conversationInfo.getUnRead());

        Intent intent_chat = new Intent(TimInitializer.getApplication(), ChatActivity.class);
        intent_chat.putExtra("chatInfo", chatInfo);
        intent_chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TimInitializer.getApplication().startActivity(intent_chat);
    }

}
