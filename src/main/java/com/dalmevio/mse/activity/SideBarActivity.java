/*
 * Shows a server-supplied list with a letter index bar. On creation it requests the inherited
 * baseUri plus the intent's actionUri, sending the intent's postMap and standard fields. The text
 * reply goes to a Handler, which parses it into a SortEntity, fills the list and index, and
 * rebuilds the header bar. Touching a letter scrolls to the first entry of that section, and
 * tapping a row performs that entry's action. adapter and sortEntity stay null until a reply
 * arrives, so both listeners check for that first.
 */
package com.dalmevio.mse.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.SortEntity;
import com.dalmevio.mse.entity.SortModel;
import com.dalmevio.mse.view.SideBar;
import com.taizou.yfsaas.R;

import app.adapter.SortAdapter;
import app.detail.DetailViewBuilder;
import app.util2.ActionHandler;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.util.ToastUtils;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideBarActivity extends BaseActivity {

	/**
	 * Created in a field initializer, so the Handler is bound to the looper of the thread that
	 * builds the activity. msg.obj must be the raw reply string. The list, the index text and the
	 * navigation bar are all refreshed from that one parse.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String responContent = (String) msg.obj;
			sortEntity = EntityJsonParser.parseSort(responContent);
			setSortList(sortEntity.getSourceDateList());
			sideBar.setIndexText(sortEntity.getIndexString());
			new NavigationBar(SideBarActivity.this, llBack, tvTitle, tvRight,
					ivRight, sortEntity.getNavigation(),
					TabDetailActivity.inputValues, rlTopcontainer, tvLine)
					.updateView();
		}
	};

	private SideBar sideBar;
	private ListView listView;// 展示全部内容
	private SortAdapter adapter;// 列表适配器
	/**
	 * Path appended to the inherited baseUri to form the request URL.
	 */
	public String actionUri;
	public SortEntity sortEntity;
	/**
	 * Extra request fields taken from the intent. It may be null, in which case only the standard
	 * fields are sent.
	 */
	public Map<String, String> postMap;

	@InjectView(R.id.iv_right)
	public ImageView ivRight;
	@InjectView(R.id.ll_right)
	public LinearLayout llRight;
	@InjectView(R.id.tv_line)
	public TextView tvLine;
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_side_bar);
		ButterKnife.inject(this);
		initView();
	}

	private void initView() {
		actionUri = getIntent().getStringExtra("actionUri");
		postMap = (Map<String, String>) getIntent().getSerializableExtra(
				"postMap");
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		listView = (ListView) findViewById(R.id.lv_contact);
		setListeners();
		loadData();
	}

	private void setListeners() {
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});

		// 监听点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list that setSortList gave the adapter, so it picks
				// the tapped entry's action.
				if (sortEntity != null) {
					new ActionHandler(SideBarActivity.this, sortEntity
							.getSourceDateList().get(position)
							.getActionEntity()).performAction();
				}
			}
		});
	}

	private void setSortList(List<SortModel> list) {
		adapter = new SortAdapter(this, list); // 创建ListView的适配器
		listView.setAdapter(adapter);// 适配数据
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		DetailViewBuilder.destroyMapView();
		loadingDialog.show();
		BaseRequest2 request = HttpClient.getInstance();
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(String response) {
				// The dialog is closed before the null check so a null reply doesn't leave it
				// showing. The reply is then passed to handler rather than parsed here.
				loadingDialog.dismiss();
				if (response == null) {
					return;
				}

				Message message = new Message();
				message.obj = response;
				handler.sendMessage(message);
			}

			@Override
			public void success(InputStream response, long length) {
			}
		};
		FailureCallback failureCallback = new FailureCallback() {
			@Override
			public void fail(String message) {
				loadingDialog.dismiss();
				DialogHelper.showMessage(SideBarActivity.this, message);
			}
		};
		// Caller fields are copied first, so the standard fields put after them win on a shared
		// key. For example, a postMap entry named token is replaced by the inherited token.
		HashMap<String, String> map = new HashMap<String, String>();
		if (postMap != null) {
			for (String key : postMap.keySet()) {
				map.put(key, postMap.get(key));
			}
		}
		map.put("token", token);
		map.put("b_v", urlManager.getVersion());
		map.put("b_p", "android");
		map.put("udid", urlManager.getUdId());
		// The screen width is sent as text, e.g. 1080 becomes "1080".
		map.put("b_w", UrlManager.getScreenWidth(SideBarActivity.this) + "");
		String url = baseUri + actionUri;
		try {
			request.enqueue(4098, url, map,
					successCallback, failureCallback, SideBarActivity.this);
		} catch (Exception e) {
			// On this path the dialog is closed here as well, and a generic tip is shown instead
			// of a server message.
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}
}
