/*
 * Shows a server-supplied, two-level menu in an expandable list that supports pull-to-refresh.
 * `loadMenu` enqueues the request. On success it parses the response's "data" array into
 * `applications`, builds a fresh `MenuAdapter` and expands the first group. Every outcome
 * (success, failure, or an exception from enqueueing) dismisses the loading dialog and posts
 * message 1 to stop the refresh animation. Tapping a child entry runs its action through
 * `ActionHandler`. `onResume` reloads the menu when a global flag asks for it. Pressing back twice
 * within two seconds finishes the activity.
 */
package com.dalmevio.mse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ApplicationEntity;
import com.dalmevio.mse.entity.MenuEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.NLPullRefreshView;
import com.taizou.yfsaas.R;

import app.adapter.MenuAdapter;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.util2.ActionHandler;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级菜单
 */
public class ApplicationActivity extends BaseActivity {
	/**
	 * Created empty by the first `loadMenu` call, then replaced by each parsed server list.
	 * `setupRefresh` and the child click listener both read it.
	 */
	public List<ApplicationEntity> applications;
	@InjectView(R.id.expandlist)
	public ExpandableListView expandlist;
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.refresh_mylist)
	public NLPullRefreshView refreshMylist;
	private MenuAdapter adapter;// 二级菜单adapter
	private String tag = "ApplicationActivity";
	/**
	 * Callbacks post message 1 here so that `finishRefresh` runs on the thread whose looper the
	 * handler was created with, the one that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				refreshMylist.finishRefresh();//停止刷新
				break;
			}
		}
	};
	/**
	 * Zero at first, so the first back press is always more than 2000 ms after it and only shows
	 * the toast.
	 */
	private long lastBackPressTime = 0;//按两次退出判断判断标记

	/**
	 * 获取菜单列表
	 */
	private void loadMenu() {
		loadingDialog.show();//显示dialog
		UrlManager urlManager = new UrlManager(this);
		// Creates the list before the request is sent, so the refresh listener's non-null check
		// passes from then on.
		if (applications == null) {
			applications = new ArrayList<ApplicationEntity>();
		}
		BaseRequest2 baseRequest = HttpClient.getRequest();//构建请求
		SuccessCallback mSuccessStringListener = new SuccessCallback() {

			@Override
			public void success(String result) {
				loadingDialog.dismiss();//关闭dialog
				// Message 1 ends the pull-to-refresh animation.
				handler.sendEmptyMessage(1);
				if (result == null) {
					return;
				}
				// Parsing happens only when `ResponseHandler` accepts the response.
				if (ResponseHandler.handleResponse(ApplicationActivity.this, result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String string = jsonObject.optString("data");
						// An empty "data" value leaves the previous list and adapter as they were.
						if (!TextUtils2.isEmpty(string)) {
							applications = JSON.parseArray(string,
									ApplicationEntity.class);
							adapter = new MenuAdapter(ApplicationActivity.this,
									applications);
							expandlist.setAdapter(adapter);
							// Expands the first group only when the list has entries; with an
							// empty list there is no group 0 to expand.
							if (applications.size() > 0) {
								expandlist.expandGroup(0);
							}
						}
						
					} catch (JSONException e) {
						DialogHelper.showMessage(ApplicationActivity.this,
								e.getMessage());
						e.printStackTrace();
					}
				}
				// Reached for any non-null result, whether or not `handleResponse` accepted it.
				checkVersion(result);
			}

			@Override
			public void success(InputStream is, long totalSize) {

			}
		};
		FailureCallback mErrorStringListener = new FailureCallback() {

			@Override
			public void fail(String error) {
				loadingDialog.dismiss();
				handler.sendEmptyMessage(1);
				DialogHelper
						.showMessage(ApplicationActivity.this, getResources().getString(R.string.tip));//弹出异常信息
			}
		};
		try {
			baseRequest.enqueue(4098, urlManager.getMenu(), URLParams.getURLParams(),
					mSuccessStringListener, mErrorStringListener, this);
			Log.i(tag, urlManager.getMenu());
		} catch (NetworkException e) {
			loadingDialog.dismiss();
			handler.sendEmptyMessage(1);
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);
		ButterKnife.inject(this);
		initTitleBar(getString(R.string.application));//设置title信息
		loadTokenPrefs();
		llBack.setVisibility(View.GONE);//回退view隐藏
		expandlist.setGroupIndicator(null);//将父控件的indicator(左侧箭头)设为null
		loadMenu();
		setupRefresh();
		expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Takes the `MenuEntity` at `childPosition` in the tapped group's menu list and
				// passes its action and name on. Returning false leaves the list's own click
				// handling in place.
				ActionHandler actionHandler = new ActionHandler(ApplicationActivity.this, ((MenuEntity) applications
						.get(groupPosition).getMenu().get(childPosition))
						.getAction(), expandlist, null, null, ((MenuEntity) applications.get(groupPosition).getMenu()
						.get(childPosition)).getName());//根据接口提供的action进行下一步操作
				actionHandler.performAction();
				return false;
			}
		});
		expandlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the default expand and collapse on group taps.
				return false;
			}
		});
	}

	private void setupRefresh() {//刷新数据接口
		refreshMylist.setRefreshListener(new NLPullRefreshView.RefreshListener() {

			@Override
			public void onRefresh(NLPullRefreshView refreshView) {
				if (applications != null) {
					loadMenu();
				}

			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press 1500 ms after the last one finishes the activity. A press 2500
			// ms after it shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consumes the back key, so the default back behaviour does not also close the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		finishing = true;
		// The two flags are checked separately: if both are set, `loadMenu` runs twice. Each flag
		// is cleared after its reload, so it triggers only once.
		if (Global.ISREFRESHAPP) {
			loadMenu();
			Global.ISREFRESHAPP = false;
		}
		if (Global.Back_Top) {
			loadMenu();
			Global.Back_Top = false;
		}
	}
}
