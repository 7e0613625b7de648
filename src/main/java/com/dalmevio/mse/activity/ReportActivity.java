/*
 * Shows a tabular report fetched over HTTP on a full-screen page, with separate title, column
 * header, row header and cell areas. onCreate inflates the layout, binds the views and calls init.
 * init reads the base URL and token from the "token" preferences and the "uri" and "mappost"
 * intent extras, then either starts loadReport or finishes the activity. loadReport sends the
 * request behind a loading dialog; a successful response is parsed into reportEntity and
 * reportDataEntity, and ReportTableBuilder fills the four containers. onResume reloads when
 * Global.Back_refresh is set, and the search button runs the report's action when one arrived.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.ReportDataEntity;
import com.dalmevio.mse.entity.ReportEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ZHscrollview;
import com.dalmevio.mse.view.ZVscrollview;
import com.taizou.yfsaas.R;

import app.decoration.dialog.LoadingDialog;
import app.detail.ReportTableBuilder;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.util2.ActionHandler;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ReportActivity extends BaseActivity {

	/**
	 * Created in init, so loadReport must not run before init. It is shown before each request and
	 * dismissed by both callbacks and by the enqueue error path.
	 */
	public LoadingDialog progressDialog;

	private String TAG = ReportActivity.class.getSimpleName();

	@InjectView(R.id.hsc_cols)
	public ZHscrollview hscCols;

	@InjectView(R.id.sc_rows)
	public ZVscrollview scRows;

	@InjectView(R.id.hsc_data)
	public ZHscrollview hscData;

	@InjectView(R.id.sc_data)
	public ZVscrollview scData;

	@InjectView(R.id.tv_back)
	public TextView tvBack;

	@InjectView(R.id.tv_search)
	public TextView tvSearch;

	@InjectView(R.id.ll_title)
	public LinearLayout llTitle;

	@InjectView(R.id.ll_cols)
	public LinearLayout llCols;

	@InjectView(R.id.ll_rows)
	public LinearLayout llRows;

	@InjectView(R.id.ll_data)
	public LinearLayout llData;

	private String requestUrl;

	private String token2;

	/**
	 * Extra request parameters passed by the caller under "mappost". This may be null, which
	 * loadReport allows for.
	 */
	private Map<String, String> postParams;

	private ReportEntity reportEntity;

	/**
	 * Holds the last parsed report data. It stays null until the first successful load, which the
	 * search click handler checks for.
	 */
	private ReportDataEntity reportDataEntity;

	/**
	 * Builds the parameter map, shows the dialog and queues the request. Results arrive in the two
	 * callbacks, which either rebuild the whole table or show a failure toast.
	 */
	private void loadReport() {
		BaseRequest2 client = HttpClient.getInstance();
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(InputStream is, long responseTime) {

			}

			@Override
			public void success(String response) {
				if (response == null) {
					return;
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Only a response that ResponseHandler accepts is parsed. Otherwise the table
				// already on screen is left unchanged.
				if (ResponseHandler.handleResponse(ReportActivity.this,
						response)) {
					reportEntity = EntityJsonParser
							.parseReport(ReportActivity.this, response);
					if (reportEntity != null) {
						reportDataEntity = reportEntity.getData();
						if (reportDataEntity == null) {
							return;
						} else {
							// 判断是否有操作
							if (reportDataEntity.getAction() == null) {
								tvSearch.setVisibility(View.GONE);
							} else {
								tvSearch.setVisibility(View.VISIBLE);
							}
						}
						ReportTableBuilder tableBuilder = new ReportTableBuilder(
								ReportActivity.this, reportDataEntity);

						// Each container is cleared before its new view is added, so a reload from
						// onResume replaces the table instead of appending a second copy.
						llTitle.removeAllViews();
						llTitle.addView(tableBuilder.buildTitleView(reportDataEntity
								.getTitle()));
						llCols.removeAllViews();
						llCols.addView(tableBuilder
								.buildColumnsView(reportDataEntity.getCols()));
						llRows.removeAllViews();
						llRows.addView(tableBuilder
								.buildRowsView(reportDataEntity.getRows()));
						llData.removeAllViews();

						// A JSONException from the cell grid shows its message in a dialog. The
						// title, column and row views added above stay on screen.
						try {
							llData.addView(tableBuilder.buildCellGrid());
						} catch (JSONException e) {
							DialogHelper.showMessage(ReportActivity.this,
									e.getMessage());
							e.printStackTrace();
						}
					}

				}
			}
		};
		FailureCallback failureCallback = new FailureCallback() {
			@Override
			public void fail(String message) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(ReportActivity.this,
						getString(R.string.failed_to_get_data),
						Toast.LENGTH_SHORT).show();
			}
		};

		Map<String, String> getParams = new HashMap<String, String>();
		// The token goes in first and the postParams entries are copied after it, so a "token" key
		// in postParams overwrites it. For example, token "a" plus {"token":"b","page":"2"} sends
		// token=b and page=2.
		getParams.put("token", token2);
		if (postParams != null && postParams.size() > 0) {
			for (String post_key : postParams.keySet()) {
				getParams.put(post_key, postParams.get(post_key));
			}

		}
		progressDialog.show();
		try {
			// If queuing throws NetworkException, neither callback will run, so the dialog has to
			// be dismissed here.
			client.enqueue(4098, requestUrl, getParams,
					successCallback, failureCallback, ReportActivity.this);
		} catch (NetworkException e) {
			progressDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}

	private void init() {
		SharedPreferences sp = getSharedPreferences("token",
				Context.MODE_PRIVATE);
		progressDialog = new LoadingDialog(this);
		// The URL is the stored "baseuri" followed by the "uri" extra; for example, base "A/" and
		// uri "b" give "A/b".
		requestUrl = sp.getString("baseuri", "") + getIntent().getStringExtra("uri");
		token2 = sp.getString("token", "");
		postParams = (Map<String, String>) getIntent().getSerializableExtra(
				"mappost");

		// Without a token or URL the activity closes. finish does not return early, so the view
		// setup below still runs in either case.
		if (!TextUtils2.isEmpty(token2) && !TextUtils2.isEmpty(requestUrl)) {
			loadReport();
		} else {
			finish();
		}

		// Each scroll view is given its partner in both directions: the column header with the
		// data grid horizontally, and the row header with the data grid vertically.
		hscCols.setRelativeView(hscData);
		hscData.setRelativeView(hscCols);

		scRows.setRelativeView(scData);
		scData.setRelativeView(scRows);

		tvBack.setText("返回");
		tvSearch.setText("搜索");

		tvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否有操作
				if (reportDataEntity != null && reportDataEntity.getAction() != null) {
					// Checks the data again because the button can be tapped before any load has
					// succeeded. tvSearch is passed to the handler, with the other three arguments
					// null.
					new ActionHandler(ReportActivity.this,
							reportDataEntity.getAction(), tvSearch, null, null,
							null).performAction();
				}
			}
		});
	}

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call and the
		// fullscreen flag come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
		ButterKnife.inject(this);
		init();

		// For what 1, parses the response string in msg.obj and rebuilds the table the same way as
		// loadReport's success path. On a JSONException it shows the raw response string, not the
		// exception message. For what 0 it shows the load-failure toast.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					Toast.makeText(ReportActivity.this,
							getString(R.string.failed_to_get_data),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					reportEntity = EntityJsonParser.parseReport(
							ReportActivity.this, (String) msg.obj);

					reportDataEntity = reportEntity.getData();
					ReportTableBuilder tableBuilder = new ReportTableBuilder(
							ReportActivity.this, reportDataEntity);

					llTitle.removeAllViews();
					llTitle.addView(tableBuilder.buildTitleView(reportDataEntity
							.getTitle()));
					llCols.removeAllViews();
					llCols.addView(tableBuilder.buildColumnsView(reportDataEntity
							.getCols()));
					llRows.removeAllViews();
					llRows.addView(tableBuilder.buildRowsView(reportDataEntity
							.getRows()));
					llData.removeAllViews();

					try {
						llData.addView(tableBuilder.buildCellGrid());
					} catch (JSONException e) {
						DialogHelper.showMessage(ReportActivity.this, (String) msg.obj);
						e.printStackTrace();
					}

				default:
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the shared Global.Back_refresh flag is true, the report is fetched again. The flag
		// is then cleared, so later resumes skip the reload until something sets it again.
		if (Global.Back_refresh) {
			loadReport();
			Global.Back_refresh = false;
		}
	}

}
