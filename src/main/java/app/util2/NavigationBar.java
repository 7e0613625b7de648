/*
 * Binds a server-supplied navigation entity onto existing header views: background colour, title,
 * back button, a right button shown as an icon or as text, a row of extra icon buttons, and a
 * popup menu. Every click handler builds an ActionHandler with the page's query params and calls
 * performAction. The back action also sends an "end" value read from the detail-page timers.
 * Callers build the bar with the view constructor, set hideBar, tab mode and the button container,
 * and then call setNavigation or updateView, because those setters only take effect on the next
 * update. After a right-side button fires, briefDisable blocks it for three seconds.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.mse.activity.DetailActivity;
import com.dalmevio.mse.activity.TabDetailActivity;
import com.dalmevio.mse.adapter.RightButtonAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionDataEntity;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.RightBtnEntity;
import com.dalmevio.mse.view.MyListView;
import com.taizou.yfsaas.R;

import app.decoration.dialog.LoadingDialog;
import app.chart.widget.DialogsKt;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import app.file.TextUtils2;
import app.util.ToastUtils;
import ui.dimension.DimensionKt;

public class NavigationBar {
    private LinearLayout backButton;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightIcon;
    private TextView dividerLine;

    private Activity activity;
    private NavigationEntity navigation;
    /**
     * A raw map; buildQueryString casts every value to String.
     */
    private Map queryParams;
    private RelativeLayout rootLayout;
    private LinearLayout rightButtonContainer; //右边 有多个 按钮

    /**
     * Read once in the constructor and used for the popup's offset and minimum width.
     */
    private int screenWidth = 0;
    /**
     * Chooses whether the back action's "end" value comes from TabDetailActivity's countdown timer
     * or DetailActivity's duration timer.
     */
    private boolean isTabPage;
    private boolean hideBar = false;

    private DisplayImageOptions imageOptions;


    /**
     * Leaves the activity, the views and the image options unset.
     */
    public NavigationBar() {
    }


    public void setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
    }

    public void setRightButtonContainer(LinearLayout container) {
        this.rightButtonContainer = container;
    }

    public void setTab(boolean isTab) {
        this.isTabPage = isTab;
    }

    /**
     * Swaps in the entity and rebuilds the bar at once, attaching new click listeners.
     */
    public void setNavigation(NavigationEntity navigation) {
        this.navigation = navigation;
        updateView();
    }

    public void setQueryParams(Map queryParams) {
        this.queryParams = queryParams;
    }

    /**
     * Returns the same map that was stored, through an unchecked cast.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * Builds "&key=value" pairs in the map's iteration order. A value wrapped in braces is treated
     * as JSON and URL-encoded as UTF-8, and "{}" is skipped. Any other non-empty value is appended
     * as is. Example: a="1", b="{"x":1}", c="" gives "&a=1&b=%7B%22x%22%3A1%7D". An empty or null
     * map gives "".
     */
    public String buildQueryString() {
        String queryString = "";
        if (queryParams != null && queryParams.size() > 0) {
            Iterator it = queryParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                if (((String) pair.getValue()).startsWith("{") && ((String) pair.getValue()).endsWith("}")) {
                    if (!((String) pair.getValue()).equals("{}")) //不拼接json空字符串
                        try {
                            queryString += ("&" + pair.getKey() + "=" + URLEncoder.encode((String) pair.getValue(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is always supported, so this branch only drops the entry.
                            e.printStackTrace();
                        }
                } else {
                    if (!TextUtils2.isEmpty((String) pair.getValue()))
                        queryString += ("&" + pair.getKey() + "=" + pair.getValue());
                }
            }
        }

        return queryString;
    }

    public void updateView() {
        // Hiding the bar does not stop the rest of the update; the registered listener gets the
        // current entity, which may be null.
        if (hideBar) {
            rootLayout.setVisibility(View.GONE);
            NavigationManager.NavigationListener listener = NavigationManager.getNavigationListener();
            if (listener != null) {
                listener.onNavigationChanged(navigation);
            }
        }
        if (navigation != null) {
            //change navigation bar background
            if (!TextUtils2.isEmpty(navigation.getBackground_color()) && rootLayout != null) {
                // Color.parseColor throws IllegalArgumentException for a string it can't parse,
                // such as a colour name it doesn't know.
                rootLayout.setBackgroundColor(Color.parseColor(navigation.getBackground_color()));
            }

            //left  title
            if (!TextUtils2.isEmpty(navigation.getTitle()) && titleView != null) {
                titleView.setText(navigation.getTitle());
            }
            // The back button and the divider are only ever hidden here, never shown again, so a
            // later entity without these flags leaves them hidden.
            if (navigation.isLimit_back() && backButton != null)
                backButton.setVisibility(View.GONE);
            if (navigation.isHidden_line() && dividerLine != null)
                dividerLine.setVisibility(View.GONE);

            if (backButton != null)
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a back action, "end" is the timer's current time divided by 1000,
                        // so 125000 becomes "125"; with no back action the activity just finishes.
                        if (navigation.getBack_action() != null) {
                            Map params = new HashMap();
                            if (isTabPage) {
                                if (TabDetailActivity.countdownTimer != null) {
                                    params.put("end", TabDetailActivity.countdownTimer.getCurrentTime() / 1000 + "");
                                }
                            } else {
                                if (DetailActivity.durationTimer != null) {
                                    params.put("end", DetailActivity.durationTimer.getCurrentTime() / 1000 + "");
                                }
                            }
                            ActionHandler handler = new ActionHandler(activity, navigation.getBack_action(), backButton, params, queryParams, null);
                            handler.performAction();
                        } else {
                            activity.finish();
                        }
                    }
                });

            // Shown only when there is a right button.
            if (rightTextView != null)
                rightTextView.setVisibility(navigation.getRightBtn() != null ? View.VISIBLE : View.GONE);

            //right btn
            if (rightIcon != null && rightTextView != null) { //右边按钮
                // An icon wins over a title: when both are set, only the icon is shown.
                if (navigation.getRightBtn() != null) {
                    if (!TextUtils2.isEmpty(navigation.getRightBtn().getIcon())) {
                        rightIcon.setVisibility(View.VISIBLE);
                        rightTextView.setVisibility(View.GONE);
                        if (!TextUtils2.isEmpty(navigation.getRightBtn().getIcon()))
                            ImageLoader.getInstance().displayImage(navigation.getRightBtn().getIcon(), rightIcon, imageOptions);
                        rightIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An action that carries data opens the popup menu; otherwise the
                                // action runs directly and the icon is blocked for three seconds.
                                if (navigation.getRightBtn().getAction() != null) {
                                    if (navigation.getRightBtn().getAction().getData() != null)
                                        showRightPopup(rightTextView, navigation.getRightBtn());
                                    else {
                                        ActionHandler handler = new ActionHandler(activity, navigation.getRightBtn().getAction(), rightTextView, null, queryParams, null);
                                        handler.performAction();
                                        briefDisable(rightIcon);
                                    }

                                }
                            }
                        });
                    } else if (!TextUtils2.isEmpty(navigation.getRightBtn().getTitle())) {
                        rightTextView.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.GONE);
                        rightTextView.setText(navigation.getRightBtn().getTitle());
                    }

                    // This listener is attached in the icon case too, where the text view is
                    // hidden.
                    rightTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (navigation.getRightBtn().getAction() != null) {
                                if (navigation.getRightBtn().getAction().getData() != null)
                                    showRightPopup(rightTextView, navigation.getRightBtn());
                                else {
                                    ActionHandler handler = new ActionHandler(activity, navigation.getRightBtn().getAction(), rightTextView, null, queryParams, null);
                                    // The password step applies only when the "tags" param
                                    // contains the text given on this line and the action's
                                    // if_verify flag is false.
                                    if (queryParams.containsKey("tags") && String.valueOf(queryParams.get("tags")).contains("资料盘") && !navigation.getRightBtn().getAction().isIf_verify()) {
                                        // Ask for the password and run the action only after the server verifies it
                                        DialogsKt.showPasswordDialog(activity, null, (pwd, dlg) -> {
                                            // The loading dialog covers the network check, and
                                            // every callback path closes it.
                                            final LoadingDialog loadingDialog = new LoadingDialog(activity);
                                            loadingDialog.show();
                                            BaseRequest2 request = HttpClient.getRequest();

                                            SuccessCallback successCallback = new SuccessCallback() {
                                                @Override
                                                public void success(String responseStr) {
                                                    loadingDialog.dismiss();
                                                    // A null body only closes the loading dialog, and
                                                    // the password dialog stays open.
                                                    if (responseStr == null) {
                                                        return;
                                                    }
                                                    try {
                                                        JSONObject json = new JSONObject(responseStr);
                                                        // Code 0 means the password was accepted: the action
                                                        // runs, the button is blocked and the dialog closes.
                                                        // Any other code shows the server's "desc" text and
                                                        // keeps the dialog open for another try.
                                                        if (0 == json.optInt("code")) {
                                                            handler.performAction();
                                                            briefDisable(rightTextView);
                                                            dlg.dismiss();
                                                        } else {
                                                            ToastUtils.show(json.optString("desc"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void success(InputStream responseStream, long contentLength) {
                                                    // A streamed response is not checked; it only closes
                                                    // the loading dialog.
                                                    loadingDialog.dismiss();
                                                }
                                            };

                                            FailureCallback failureCallback = new FailureCallback() {
                                                @Override
                                                public void fail(String errorMsg) {
                                                    // On failure only the loading dialog closes, so the
                                                    // user can enter the password again.
                                                    loadingDialog.dismiss();
                                                }
                                            };

                                            try {
                                                UrlManager urlManager = new UrlManager(activity);
                                                // Sends the shared URL params plus the typed
                                                // password to the verify endpoint.
                                                HashMap<String, String> params = URLParams.getURLParams();
                                                params.put("pwd", pwd);
                                                request.enqueue(4098, urlManager.verifyPwd(), params, successCallback, failureCallback, activity);
                                            } catch (NetworkException e) {
                                                e.printStackTrace();
                                                loadingDialog.dismiss();
                                            }
                                            // The lambda's return value is not used here.
                                            return null;
                                        });
                                    } else {
                                        handler.performAction();
                                        briefDisable(rightTextView);
                                    }
                                }
                            }
                        }

                    });
                } else {
                    // With no right button both views are hidden, so no stale button from an
                    // earlier entity stays visible.
                    rightTextView.setVisibility(View.GONE);
                    rightIcon.setVisibility(View.GONE);
                }

            }

            if (rightButtonContainer != null) {
                // Clearing first keeps repeated updates from adding duplicate icons;
                // getRightBtnArray must not be null.
                rightButtonContainer.removeAllViews();
                ArrayList<RightBtnEntity> rightBtnEntities = navigation.getRightBtnArray();
                for (int i = 0; i < rightBtnEntities.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    // Each icon is a 25dp square with 5dp top and right margins, so 25dp becomes
                    // 75 px at density 3.
                    params.width = DimensionKt.dpToPx(activity, 25);
                    params.height = DimensionKt.dpToPx(activity, 25);
                    ImageView btn = new ImageView(activity);
                    params.setMargins(0, DimensionKt.dpToPx(activity, 5), DimensionKt.dpToPx(activity, 5), 0);
                    btn.setLayoutParams(params);
                    btn.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(rightBtnEntities.get(i).getIcon(), btn, imageOptions);
                    // The tag holds the index, so the click handler can find this icon's entry in
                    // the array.
                    btn.setTag(i);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // If the single right button has an action, every container icon runs
                            // that action. Only when it has none does an icon run its own array
                            // entry's action, and an entry with no action does nothing.
                            if (navigation.getRightBtn() != null && navigation.getRightBtn().getAction() != null) {
                                if (navigation.getRightBtn().getAction().getData() != null)
                                    showRightPopup(btn, navigation.getRightBtn());
                                else {
                                    ActionHandler handler = new ActionHandler(activity, navigation.getRightBtn().getAction(), null, null, queryParams, null);
                                    handler.performAction();
                                    briefDisable(btn);
                                }
                            } else {
                                int position = (int) v.getTag();
                                if (navigation.getRightBtnArray().get(position).getAction() != null) {
                                    ActionHandler handler = new ActionHandler(activity, navigation.getRightBtnArray().get(position).getAction(), null, null, queryParams, null);
                                    handler.performAction();
                                    briefDisable(btn);
                                }
                            }
                        }
                    });
                    rightButtonContainer.addView(btn);
                }
            }
        } else {
            // Without an entity, back just finishes the activity.
            if (backButton != null)
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
        }

        // The remind action runs on every updateView call, so two updates run it twice. It gets no
        // view and no params.
        if (navigation != null && navigation.getRemindAction() != null) {
            ActionHandler handler = new ActionHandler(activity, navigation.getRemindAction(), null, null, null, null);
            handler.performAction();
        }
    }

    /**
     * Stores the views and reads the display width once. It does not call updateView, so nothing
     * is bound until setNavigation or updateView runs.
     */
    public NavigationBar(Activity activity, LinearLayout backButton,
                         TextView titleView, TextView rightTextView, ImageView rightIcon, NavigationEntity navigation,
                         Map queryParams, RelativeLayout rootLayout, TextView dividerLine) {
        this.activity = activity;
        this.backButton = backButton;
        this.titleView = titleView;
        this.rightTextView = rightTextView;
        this.queryParams = queryParams;
        this.navigation = navigation;
        this.rightIcon = rightIcon;
        this.dividerLine = dividerLine;
        this.rootLayout = rootLayout;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The same placeholder drawable shows while an image loads, when the URI is empty and when
        // loading fails. Loaded images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no)
                .build();
    }

    /**
     * Drops the menu below rootLayout, shifted right by the screen width minus 150dp: at 1080 px
     * wide and density 3 that is 1080 - 450 = 630 px.
     */
    private void showRightPopup(View anchor, final RightBtnEntity rightbutton) {
        int yOffset = 0;
        int xOffset = screenWidth - DimensionKt.dpToPx(activity, 150);
        LayoutInflater inflate = (LayoutInflater) LayoutInflater.from(activity);
        final View popupView = inflate.inflate(R.layout.view_pop, null);
        LinearLayout content = (LinearLayout) popupView.findViewById(R.id.ll_pop_container);
        // The popup is created focusable, which together with the background set below lets a
        // touch outside close it.
        final PopupWindow mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (rightbutton.getAction().getData() != null) {
            final List<ActionDataEntity> list = rightbutton.getAction().getData();
            content.removeAllViews();
            final MyListView listview = new MyListView(activity);
            listview.setAdapter(new RightButtonAdapter(activity, list));
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Tapping an item runs that item's action with the bar's title and then closes
                    // the popup.
                    ActionEntity action = list.get(position).getAction();
                    ActionHandler handler = new ActionHandler(activity, action, listview, null, queryParams, null);
                    handler.setTitle(navigation.getTitle());
                    handler.performAction();
                    mPop.dismiss();
                }
            });
            content.addView(listview);
            // The minimum width is a third of the screen, so 360 px on a 1080 px display.
            content.setMinimumWidth(screenWidth / 3);
        }
        mPop.setTouchable(true);
        mPop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("asmith", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        //  这里设置显示PopuWindow之后在外部点击是否可以取消显示
        // 这里如果外部点击弹出框不消失，是因为PopuWindow的setTouchInterceptor(...)方法，里面的true，false影响的

        mPop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_right_pop));

        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {

            }
        });

        mPop.showAsDropDown(rootLayout, xOffset, yOffset);
    }

    /**
     * Disables the view at once and re-enables it 3000 ms later. The Timer thread can't touch
     * views, so the re-enable is posted back to the view's thread. Each call makes its own Timer
     * and cancels it after it fires, so overlapping calls each re-enable three seconds after their
     * own start.
     */
    private void briefDisable(final View btn) {

        Timer tExit = new Timer();
        tExit.schedule(new TimerTask() {
            @Override
            public void run() {
                btn.post(() -> {
                    btn.setEnabled(true);
                });
                tExit.cancel();
                Log.d("jdoe--", "enableBtn: ");
            }
        }, 3000);
        Log.d("jdoe--", "disableBtn: ");
        btn.setEnabled(false);
    }

}
