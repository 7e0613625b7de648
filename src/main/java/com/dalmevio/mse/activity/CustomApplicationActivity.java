/*
 * Shows the user's application menu as groups of checkable entries, which are loaded from the
 * server and can be pulled down to reload. The selection can be submitted back. loadCustomMenu
 * fetches the menu and replaces applications and adapter. The refresh handler stops the pull
 * animation once any load ends. Tapping an entry runs its action. Submitting sends the selected
 * ids, and on a code 0 reply the activity broadcasts a refresh and opens the main tabs.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ApplicationEntity;
import com.dalmevio.mse.entity.MenuEntity;
import com.dalmevio.mse.view.NLPullRefreshView;
import com.taizou.yfsaas.R;

import app.adapter.CheckableMenuAdapter;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.util2.ActionHandler;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义应用菜单界面
 */
public class CustomApplicationActivity extends BaseActivity {
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.expandlist)
	public ExpandableListView expandlist;
	@InjectView(R.id.refresh_mylist)
	public NLPullRefreshView refreshMylist;
	/**
	 * Stays null until a load returns non-empty data, which is why the submit click does nothing
	 * before then.
	 */
	private CheckableMenuAdapter adapter;
	private String logTag = CustomApplicationActivity.class.getSimpleName();
	/**
	 * Indexed by group position in the child click listener, so it must match what the adapter
	 * shows.
	 */
	public List<ApplicationEntity> applications;

	/**
	 * Message 1 ends the pull-to-refresh animation and is sent once a menu load has finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				refreshMylist.finishRefresh();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application);
		ButterKnife.inject(this);
		initTitleBar(getString(R.string.cusdesk));
		loadTokenPrefs();
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(getString(R.string.submit));
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 菜单尚未加载完成时不提交
				if (adapter == null) {
					return;
				}
				final UrlManager urlManager = new UrlManager(
						CustomApplicationActivity.this);
				submitMenu(urlManager.saveCustomMenu(),
						adapter.getSelectedIdString());
			}
		});
		// Removes the default expand arrow from group rows.
		expandlist.setGroupIndicator(null);
		loadCustomMenu();
		setupRefresh();
		expandlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// Finds the tapped entry as applications[group].getMenu()[child], cast to
				// MenuEntity, and runs its action labelled with the entry's name.
				ActionHandler actioin = new ActionHandler(
						CustomApplicationActivity.this, ((MenuEntity) applications
						.get(groupPosition).getMenu().get(childPosition))
						.getAction(), expandlist, null, null, ((MenuEntity) applications
						.get(groupPosition).getMenu().get(childPosition))
						.getName());
				actioin.performAction();
				return false;
			}
		});
		expandlist
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
												View v, int groupPosition, long id) {
						// Returning false keeps the list's normal expand and collapse on group
						// taps.
						return false;
					}

				});
	}

	/**
	 * Shows the loading dialog and, when applications is not yet set, starts it as an empty list
	 * until the response is parsed.
	 */
	private void loadCustomMenu() {
		loadingDialog.show();
		final UrlManager urlManager = new UrlManager(
				CustomApplicationActivity.this);
		if (applications == null) {
			applications = new ArrayList<ApplicationEntity>();
		}
		BaseRequest2 request = HttpClient.getRequest();

		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(String response) {
				if (response == null) {
					return;
				}
				
				// Parsing happens only when ResponseHandler accepts the response.
				if (ResponseHandler.handleResponse(CustomApplicationActivity.this,
						response)) {

					try {
						JSONObject jsonObject = new JSONObject(response);
						// optString yields an empty string when "data" is absent, and then the old
						// list and adapter stay in place.
						String data = jsonObject.optString("data");
						if (!TextUtils2.isEmpty(data)) {
							// Each successful load replaces the list and builds a new adapter, so
							// checked states come from the fresh data.
							applications = JSON.parseArray(data,
									ApplicationEntity.class);
							adapter = new CheckableMenuAdapter(
									CustomApplicationActivity.this,
									applications);

							expandlist.setAdapter(adapter);
							// Opens only the first group, and only when at least one exists.
							if (applications.size() > 0) {
								expandlist.expandGroup(0);
							}
						}
					} catch (JSONException e) {
						DialogHelper.showMessage(CustomApplicationActivity.this, e.getMessage());
						e.printStackTrace();
					}
				}
				// Runs for any non-null response, whether or not it was parsed.
				loadingDialog.dismiss();
				handler.sendEmptyMessage(1);
				checkVersion(response);
			}

			@Override
			public void success(InputStream inputStream, long contentLength) {
			}
		};
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String message) {
				loadingDialog.dismiss();
				handler.sendEmptyMessage(1);
				DialogHelper.showMessage(CustomApplicationActivity.this, message);
			}
		};
		try {
			request.enqueue(4098, urlManager.getCustomMenu(),
					URLParams.getURLParams(), successCallback, failureCallback,
					this);
			Log.i(logTag, urlManager.getCustomMenu());
		} catch (NetworkException e) {
			// When the request can't be queued, the dialog and the pull animation are ended here,
			// since neither callback will run.
			loadingDialog.dismiss();
			handler.sendEmptyMessage(1);
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}

	private void setupRefresh() {
		refreshMylist.setRefreshListener(new NLPullRefreshView.RefreshListener() {
			@Override
			public void onRefresh(NLPullRefreshView view) {
				// onCreate has already set applications through loadCustomMenu, so this check only
				// guards the refresh before that call.
				if (applications != null) {
					loadCustomMenu();
				}
			}
		});
	}

	/**
	 * Posts the selected ids to url; the reply is checked for code 0 before the screen hands over
	 * to MainTabActivity.
	 */
	private void submitMenu(String url, final String defineIds) {
		BaseRequest2 request = HttpClient.getRequest();
		SuccessCallback successCallback = new SuccessCallback() {
			@Override
			public void success(String response) {
				if (response == null) {
					return;
				}
				if (ResponseHandler.handleResponse(
						CustomApplicationActivity.this, response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// optInt gives 0 when "code" is absent, so such a reply also counts as
						// success.
						if (jsonObject.optInt("code") == 0) {
							Intent refreshIntent = new Intent();
							// Other screens listening for "refreshAction" are told the menu
							// changed before the main tabs open and this screen finishes.
							refreshIntent.setAction("refreshAction");
							sendBroadcast(refreshIntent);
							Intent intent = new Intent(
									CustomApplicationActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						// A reply that is not JSON is shown to the user as raw text.
						DialogHelper.showMessage(CustomApplicationActivity.this, response);
						e.printStackTrace();
					}
				}
				checkVersion(response);
			}

			@Override
			public void success(InputStream inputStream, long contentLength) {
			}
		};
		FailureCallback failureCallback = new FailureCallback() {
			@Override
			public void fail(String message) {
				DialogHelper.showMessage(CustomApplicationActivity.this, message);
			}
		};

		try {
			final HashMap<String, String> params = URLParams.getURLParams();
			// Adds the selected ids to the shared URL parameters under "define_ids".
			params.put("define_ids", defineIds);
			request.enqueue(4098, url, params, successCallback,
					failureCallback, this);
			Log.i(logTag, url + "&define_ids=" + defineIds);
		} catch (NetworkException e) {
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}
}
