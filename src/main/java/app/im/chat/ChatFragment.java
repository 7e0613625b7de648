/*
 * Shows one chat screen built on the UI kit's ChatLayout. onViewCreated reads chatInfo from the
 * fragment arguments and calls initView to wire up the title bar, the message list and the extra
 * buttons. It then sends any card message passed as customInfo and applies the chat style.
 * onResume reapplies chatInfo and fetches the peer's online status over HTTP, writing it into the
 * title bar subtitle. onActivityResult handles a reply picked on the fast-reply screen under
 * request code 1. chatLayout and chatInfo stay null when the arguments carry no chatInfo, and
 * onResume and onDestroy check chatLayout before using it.
 */
package app.im.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galveren.tim.helper.CustomMessage;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.message.UserStateVo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taizou.yfsaas.R;
import app.im.TimInitializer;
import app.im.config.CustomMessageBinder;
import app.chat.util.PermissionUtil;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.net.error.NetworkException;
import app.util.ApprovalUrlBuilder;

import java.io.InputStream;
import java.util.HashMap;

public class ChatFragment extends BaseFragment {
    /**
     * Set only in initView, so it stays null when no chatInfo was passed.
     */
    private ChatLayout chatLayout;
    /**
     * Read from the "chatInfo" argument in onViewCreated.
     */
    private ChatInfo chatInfo;
    private TitleBarLayout titleBarLayout;

    /**
     * Inflated in onCreateView; initView looks up chat_layout inside it, so onCreateView must run
     * first.
     */
    private View rootView;


    /**
     * Posts the chat id as tencent_id, along with the base params, to /chatonline/onlineStatus.
     * The reply is parsed into UserStateVo and its status becomes a label for the subtitle, which
     * is the platform followed by the label. Example: status "Online" with platform "iOS" gives
     * "iOS在线", "Offline" gives "离线", and an unknown status gives an empty subtitle.
     */
    private void loadOnlineStatus() {
        BaseRequest2 request = HttpClient.getRequest();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String result) {
                // A null body leaves the subtitle unchanged.
                if (result == null) {
                    return;
                }
                // Any exception here, such as an empty result list or an empty detail list, is
                // swallowed and the subtitle keeps its old text.
                try {
                    UserStateVo userInfoVo = com.blankj.utilcode.util.GsonUtils.fromJson(result, UserStateVo.class);
                    // Only the first query result is read.
                    String status = userInfoVo.getResult().getQueryResult().get(0).getStatus();
                    String statusTitle;
                    String platformTitle = "";
                    // Online 在线，PushOnline 后台，Offline 离线
                    if ("Online".equals(
                            status)) {
                        statusTitle="在线";
                        // The platform is taken from the first detail entry, and only for the
                        // "Online" and "PushOnline" states.
                        platformTitle = userInfoVo.getResult().getQueryResult().get(0).getDetail().get(0).getPlatform();
                    } else if ("PushOnline".equals(
                            status)) {
                        statusTitle="后台";
                        platformTitle = userInfoVo.getResult().getQueryResult().get(0).getDetail().get(0).getPlatform();

                    }else if ("Offline".equals(status)){
                        statusTitle = "离线";
                    }else {
                        statusTitle="";
                    }
                    getChatLayout(ChatFragment.this).getTitleBar().setSubheadTitle(platformTitle+statusTitle);
                } catch (Exception e) {
                }
            }

            // Stream responses are ignored.
            @Override
            public void success(InputStream in, long fileSize) {

            }
        };
        // Request failures are ignored, so the subtitle keeps its previous text.
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String errorReason) {
            }
        };
        try {
            ApprovalUrlBuilder urlBuilder = new ApprovalUrlBuilder(TimInitializer.getApplication());
            HashMap param = urlBuilder.getBaseParams(getActivity());
            // chatInfo is non-null here because onResume calls this only after initView has set
            // chatLayout, and initView runs only when chatInfo exists.
            param.put("tencent_id",chatInfo.getId());
            request.enqueue(4098, urlBuilder.getBaseUrl() + "/chatonline/onlineStatus", param, successCallback, failureCallback, getActivity());
        } catch (NetworkException e) {
            // A NetworkException from building or queuing the request is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Requires rootView to be inflated and chatInfo to be non-null; onViewCreated checks the
     * second before calling.
     */
    private void initView() {
        chatLayout = rootView.findViewById(R.id.chat_layout);
        // The default layout is set up before setChatInfo binds this conversation to it.
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);

        titleBarLayout = chatLayout.getTitleBar();
        // 单聊面板标题栏返回按钮
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity rather than popping the fragment.
                getActivity().finish();
            }
        });
        // Only one-to-one (C2C) chats get the right title button, which opens a profile screen.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C){
            titleBarLayout.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileIntent = new Intent();
                    // The screen is started by class name through the application context, and a
                    // start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    profileIntent.setClassName(TimInitializer.getApplication(), "com.galveren.tim.contact.FriendProfileActivity");
                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole ChatInfo is sent under the "content" extra.
                    profileIntent.putExtra("content", getChatInfo(ChatFragment.this));
                    TimInitializer.getApplication().startActivity(profileIntent);
                }
            });
        }

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            /**
             * 消息长按
             */
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                getChatLayout(ChatFragment.this).getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            /**
             * 头像点击
             */
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // Returns early for a null message or for a sender whose id PermissionUtil treats
                // as numeric.
                if (messageInfo == null || PermissionUtil.isNumericId(messageInfo.getFromUser())) {
                    return;
                }

            }
        });

        chatLayout.getFRBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the fast-reply screen by class name.
                intent.setClassName(getActivity(), "com.dalmevio.mse.activity.qj.fast_reply.GarleDexActivity");

                // Started through the fragment, so the result comes back to this fragment's
                // onActivityResult with request code 1.
                startActivityForResult(intent, 1);
            }
        });


        // The CT button is made visible and wired only when the chat id is not numeric; otherwise
        // it keeps its layout default visibility.
        if (!PermissionUtil.isNumericId(chatInfo.getId())) {
            chatLayout.getCTBtn().setVisibility(View.VISIBLE);
            chatLayout.getCTBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(TimInitializer.getApplication(), "com.dalmevio.mse.activity.qj.track.InsightActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the chat's id to the opened screen as "timId".
                    intent.putExtra("timId", getChatInfo(ChatFragment.this).getId());
                    TimInitializer.getApplication().startActivity(intent);
                }
            });
        }
        chatLayout.getCPBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomMessage customMessage = new CustomMessage();
                // Builds a cardType 6 card asking whether to share the phone number, serializes it
                // to JSON and sends it with "[房源消息]" as its description.
                customMessage.cardType = 6;
                customMessage.title = "电话沟通更高效，是否同意将手机号发送给经纪人？";
                MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(com.blankj.utilcode.util.GsonUtils.toJson(customMessage), "[房源消息]");
                getChatLayout(ChatFragment.this).sendMessage(messageInfo, false);
            }
        });

    }

    /**
     * These static accessors are used by the anonymous listeners; they return the current field
     * values, which may be null.
     */
    public static ChatLayout getChatLayout(ChatFragment chatFragment) {
        return chatFragment.chatLayout;
    }

    public static ChatInfo getChatInfo(ChatFragment chatFragment) {
        return chatFragment.chatInfo;
    }

    public ChatLayout getChatLayoutView() {
        return chatLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and a null intent is ignored. "type"
        // defaults to 1, so a result without it fills the input box. Example: type 1 with "hi"
        // puts "hi" in the input box, while type 2 with "hi" sends "hi" as a text message at once.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                int type = data.getIntExtra("type", 1);
                String content = data.getStringExtra("content");
                MessageInfo info;
                if (type == 1) {
                    chatLayout.getInputLayout().getInputText().setText(content);
                    return;
                } else {

                    info = MessageInfoUtil.buildTextMessage(content);
                    chatLayout.sendMessage(info, false);
                    return;
                }
            }

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment framework attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.chat_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatLayout != null) {
            // exitChat is called only if initView created the layout.
            chatLayout.exitChat();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message still playing when the screen pauses.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies chatInfo and refreshes the online status every time the screen resumes with a chat loaded.
        if (chatLayout != null) {
            chatLayout.setChatInfo(chatInfo);

            loadOnlineStatus();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, nothing is set up and chatLayout stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
            if (chatInfo != null) {
                // When no chatInfo is passed, initView is skipped and the later chatLayout checks
                // skip the remaining steps.
                initView();
            }
            Object object = bundle.getSerializable("customInfo");
            // A customInfo card is sent only when a chat layout exists.
            if (object instanceof CustomMessage && chatLayout != null) {
                CustomMessage customMessage = (CustomMessage) object;
                // A card with cardType below 100 is sent after 100 ms, followed by a text that
                // depends on its type. Type 1 adds a discount question, type 3 adds its
                // cardContent and type 4 adds a price-drop notice. A cardType of 100 or more is
                // sent at once as "[房屋自荐]".
                if (customMessage.cardType < 100) {
                    // The Handler is bound to the calling thread's looper, so the delayed sends
                    // run on the same thread as onViewCreated.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(new com.google.gson.Gson().toJson(customMessage), "[房源消息]");
                            getChatLayout(ChatFragment.this).sendMessage(messageInfo, false);
                            // The checks for 1 and for 3/4 are separate, but one cardType value
                            // matches at most one branch.
                            if (customMessage.cardType == 1) {
                                MessageInfo info = MessageInfoUtil.buildTextMessage("这套房子还可以优惠吗？");
                                getChatLayout(ChatFragment.this).sendMessage(info, false);
                            }
                            if (customMessage.cardType == 3) {
                                MessageInfo info = MessageInfoUtil.buildTextMessage(customMessage.cardContent);
                                getChatLayout(ChatFragment.this).sendMessage(info, false);
                            } else if (customMessage.cardType == 4) {
                                MessageInfo info = MessageInfoUtil.buildTextMessage("您对该房源设置了降价提醒，我将为您实时关注降价信息");
                                getChatLayout(ChatFragment.this).sendMessage(info, false);
                            }

                        }
                    }, 100);
                } else {
                    MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(new com.google.gson.Gson().toJson(customMessage), "[房屋自荐]");
                    chatLayout.sendMessage(messageInfo, false);

                }
            }
            // Runs whenever arguments exist and a chat is loaded.
            if (chatLayout != null) {
                // The style is applied straight away, before the delayed card for cardType below
                // 100 has been sent.
                new CustomMessageBinder(getActivity()).applyChatStyle(chatLayout);
            }
        }
    }

}
