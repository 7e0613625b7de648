/*
 * Shows a server-built report as a table with a title, column headers, row labels and a data grid,
 * and an optional bar of filter widgets above it. onCreate prepares the window and injects the
 * views. init then reads the base address and token from the "token" preferences, joins the
 * address with the intent's "uri" and calls loadReport. loadReport posts the token plus every
 * postParams entry, and its success callback rebuilds the search bar from the "SearchBar" array
 * and refills the four table containers. The filter widgets receive the shared postParams map,
 * onActivityResult writes picked values into it and reloads, and onResume reloads when
 * Global.Back_refresh is set.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ZHscrollview;
import com.dalmevio.mse.view.ZVscrollview;
import com.taizou.yfsaas.R;

import androidx.annotation.Nullable;

import app.form.upimage.ActionWidget;
import app.form.upimage.KeywordSearchWidget;
import app.form.widget.ActivitySelectWidget;
import app.form.widget.AreaSelectWidget;
import app.form.widget.CommunityWidgetView;
import app.form.widget.DateWidgetView;
import app.form.widget.DepartmentWidgetView;
import app.form.widget.FuzzyQueryWidget;
import app.form.widget.MultiSelectWidget;
import app.form.widget.RangeTextView;
import app.form.widget.SelectFieldWidget;
import app.form.widget.UserSelectWidget;
import app.decoration.dialog.LoadingDialog;
import app.listener.ChangeListener;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.detail.ReportTableBuilder;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBarReportActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.ll_search)
    public LinearLayout llSearch;
    @InjectView(R.id.ll_searchbar)
    public LinearLayout llSearchbar;
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.ll_title)
    public LinearLayout llTitle;

    @InjectView(R.id.ll_cols)
    public LinearLayout llCols;
    @InjectView(R.id.hsc_cols)
    public ZHscrollview hscCols;
    @InjectView(R.id.ll_rows)
    public LinearLayout llRows;
    @InjectView(R.id.sc_rows)
    public ZVscrollview scRows;
    @InjectView(R.id.ll_data)
    public LinearLayout llData;
    @InjectView(R.id.hsc_data)
    public ZHscrollview hscData;
    @InjectView(R.id.sc_data)
    public ZVscrollview scData;


    /**
     * Shown just before each request, and dismissed by either callback or when enqueue throws.
     */
    public LoadingDialog loadingDialog2;//加载中动画
    /**
     * Sent as "token" with every request; if it is empty, init asks the activity to finish.
     */
    private String token3;
    /**
     * Maps widget id to its view for the nine TextView-based search widget types, so
     * onActivityResult can show a picked value; buildSearchBar replaces it on every rebuild.
     */
    private Map<String, TextView> widgetViews;
    private String requestUrl;
    /**
     * Filter values shared with the search widgets and merged into each request; stays null when
     * the intent carries no "mappost" and buildSearchBar has not run.
     */
    private Map<String, String> postParams;
    private Handler handler;
    /**
     * Indexed by widget position, not by count of this type: slots for other widget types stay
     * null.
     */
    private ActionWidget[] moreViews;
    /**
     * Same position indexing as moreViews; onActivityResult picks the entry through the returned
     * "position" extra.
     */
    private KeywordSearchWidget[] keywordSearches;
    /**
     * Parsed from the latest response's "SearchBar" array, and read again by each ActionWidget and
     * KeywordSearchWidget.
     */
    public List<WidgetEntity> widgets;
    private ReportEntity report;
    private ReportDataEntity reportData;
    /**
     * Total width shared evenly by the search bar cells.
     */
    private int searchWidth;
    private NavigationBar searchHelper;


    private String tag = "SearchBarReportActivity";


    /**
     * 初始化一些信息
     */
    private void init(){
        SharedPreferences mSharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
        loadingDialog2 = new LoadingDialog(this);//加载中动画
        requestUrl = mSharedPreferences.getString("baseuri", "")
                + getIntent().getStringExtra("uri");
        token3 = mSharedPreferences.getString("token", "");
        postParams = new HashMap<>();
        // Replaces the map made on the line above with the intent's "mappost" extra, which is null
        // when absent.
        postParams = (Map<String, String>) getIntent().getSerializableExtra("mappost");
        // finish() does not return from init, so the scroll pairing, listeners, width and helper
        // below are still set up in both branches.
        if (TextUtils2.isEmpty(token3)
                || TextUtils2.isEmpty(requestUrl)) {
            finish();
        }else{
            loadReport();
        }
        // Pairs each header scroller with its data scroller in both directions: the column headers
        // with the horizontal data scroller, and the row labels with the vertical one.
        hscCols.setRelativeView(hscData);
        hscData.setRelativeView(hscCols);
        scRows.setRelativeView(scData);
        scData.setRelativeView(scRows);
        /**设置返回监听*/
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**设置查询监听*/
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-sends the current postParams without changing them.
                search(SearchBarReportActivity.this);
            }
        });
        // Example: a 1080 px wide screen at density 3 gives 1080 - 300 = 780 px; buildSearchBar
        // reads this and searchHelper, which are only assigned here after loadReport was called.
        searchWidth = this.getWindowManager().getDefaultDisplay().getWidth() - DimensionKt.dpToPx(this, 100);
        // The helper receives the postParams reference as it is at this point, which may still be
        // null.
        searchHelper = new NavigationBar(this, llBack, null, null, null, null, postParams, null, tvLine);
    }


    /**
     * 加载数据和图表
     */
    private void loadReport() {
        /********************************获取数据*************************************/
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {

            @Override
            public void success(InputStream responseStream, long contentLength) {
            }

            @Override
            public void success(String response) {
                // A null body is ignored before the loading dialog is touched.
                if (response == null) {
                    return;
                }
                if (loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }
                /********************************构建顶部按钮和搜索条*************************************/
                try {
                    // optJSONArray yields null rather than throwing when "SearchBar" is missing.
                    JSONArray searchBarJSONArray = new JSONObject(response).optJSONArray("SearchBar");
                    widgets = EntityJsonParser.parseWidgets(searchBarJSONArray);
                    // Builds the search bar only for a non-empty widget list; otherwise the bar is
                    // hidden, so a later response without widgets removes a bar shown earlier.
                    if (widgets != null&&widgets.size() >0) {
                        showSearchBar(SearchBarReportActivity.this);
                    }else {
                        llSearchbar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /*************************************报表转化类**************************************************/
                setReport(SearchBarReportActivity.this, EntityJsonParser.parseReport(SearchBarReportActivity.this, response));
                setReportData(SearchBarReportActivity.this, getReport(SearchBarReportActivity.this).getData());
                /**************************************第二层数据获取（表格）*********************************/
                if (getReportData(SearchBarReportActivity.this) == null)
                    return;
                ReportTableBuilder reportTableBuilder = new ReportTableBuilder(SearchBarReportActivity.this, getReportData(SearchBarReportActivity.this));
                // Each container is emptied before its new view is added, so repeated loads
                // replace the table instead of stacking copies.
                llTitle.removeAllViews();
                llTitle.addView(reportTableBuilder.buildTitleView(getReportData(SearchBarReportActivity.this).getTitle()));
                llCols.removeAllViews();
                llCols.addView(reportTableBuilder.buildColumnsView(getReportData(SearchBarReportActivity.this).getCols()));
                llRows.removeAllViews();
                llRows.addView(reportTableBuilder.buildRowsView(getReportData(SearchBarReportActivity.this).getRows()));
                // The grid area is cleared first, so if buildCellGrid throws, the data area stays
                // empty and the error text is shown in a dialog.
                llData.removeAllViews();
                try {
                    llData.addView(reportTableBuilder.buildCellGrid());
                } catch (JSONException e) {
                    DialogHelper.showMessage(SearchBarReportActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String errorMessage) {
                // Closes the dialog before the generic failure toast.
                if (loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }
                Toast.makeText(SearchBarReportActivity.this,
                        getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
            }
        };
        // The token goes in first and the postParams entries are copied over it, so a "token" key
        // in postParams replaces the stored token.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("token",token3);
        if (postParams != null&&postParams.size() >0) {
            for (String key : postParams.keySet()) {
                requestParams.put(key, postParams.get(key));
            }
        }
        loadingDialog2.show();
        try {
            request.enqueue(4098, requestUrl,
                    requestParams, successCallback, failureCallback,SearchBarReportActivity.this);
        } catch (NetworkException e) {
            loadingDialog2.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }


    }

    /**
     * 构建搜索条
     * @throws JSONException
     */
    private void buildSearchBar() throws JSONException{
        // postParams is created here only when missing, and each search widget below is handed
        // that map. Requests send the token plus whatever is put into this map, together with the
        // "mappost" entries passed in with the intent.
        if (postParams == null)
            postParams  =new HashMap<>();
        // A fresh map is made for each rebuild, so ids from an earlier response no longer resolve.
        widgetViews = new HashMap<String,TextView>();
        // Both arrays are sized by the total widget count, so index i matches the widget's
        // position in widgets.
        moreViews = new ActionWidget[widgets.size()];
        keywordSearches = new KeywordSearchWidget[widgets.size()];
        if (widgets != null&&widgets.size() >0) {
            llSearchbar.setVisibility(View.VISIBLE);
            llSearchbar.removeAllViews();
            /** imv标题栏条 */
            for (int i = 0; i < widgets.size(); i++) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                        /** 动态获取标题条宽度 */
                linearLayout.setMinimumWidth(searchWidth
                        / widgets.size());
                linearLayout.removeAllViews();
                WidgetEntity widgetEntity = widgets.get(i);
                        /** 小区选择 */
                if (widgets.get(i).getWidget().equals("CommunitySelect")) {
                    CommunityWidgetView cWidgetView = new CommunityWidgetView(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(cWidgetView);
                    widgetViews.put(widgetEntity.getId(), cWidgetView);

                        /** 楼盘选择 */
                } else if (widgets.get(i).getWidget().equals("DepartmentSelect")) {
                    DepartmentWidgetView dwView = new DepartmentWidgetView(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(dwView);
                    widgetViews.put(widgetEntity.getId(), dwView);

                        /** 用户选择 */
                } else if (widgets.get(i).getWidget().equals("UserSelect")) {
                    UserSelectWidget usView = new UserSelectWidget(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(usView);
                    widgetViews.put(widgetEntity.getId(), usView);
                        /** 关键字查询 */
                } else if (widgets.get(i).getWidget().equals("KeywordSelect")) {
                    FuzzyQueryWidget fqView = new FuzzyQueryWidget(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(fqView);
                    widgetViews.put(widgetEntity.getId(), fqView);
                        /** 单选 */
                } else if (widgets.get(i).getWidget().equals("SingleSelect")) {
                    ActivitySelectWidget activitySelectWidget = new ActivitySelectWidget(this,
                            widgetEntity,
                            searchWidth / widgets.size(), false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(activitySelectWidget);
                    widgetViews.put(widgetEntity.getId(), activitySelectWidget);
                        /** 多选 */
                } else if (widgets.get(i).getWidget().equals("MultiSelect")) {
                    MultiSelectWidget msWidget = new MultiSelectWidget(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(msWidget);
                    widgetViews.put(widgetEntity.getId(), msWidget);
                        /** 区域选择 */
                } else if (widgets.get(i).getWidget().equals("RegionSelect")) {
                    AreaSelectWidget aWidget = new AreaSelectWidget(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            false, "", "", postParams,
                            searchHelper, 0,true);
                    linearLayout.addView(aWidget);
                    widgetViews.put(widgetEntity.getId(), aWidget);

                        /** 范围查询 */
                } else if (widgets.get(i).getWidget().equals("Bound")) {
                    RangeTextView rangeTextView = new RangeTextView(this,
                            widgetEntity, searchWidth
                            / widgets.size(), false,
                            "", "", postParams, searchHelper, 0,true);
                    linearLayout.addView(rangeTextView);
                    widgetViews.put(widgetEntity.getId(), rangeTextView);
                        /** 日期选择 */
                } else if (widgets.get(i).getWidget().equals("Calendar")) {
                    DateWidgetView dWidgetView = new DateWidgetView(this,
                            widgetEntity, searchWidth
                            / widgets.size(), false,
                            postParams, new ChangeListener() {
                        @Override
                        public void onChange() {

                        }
                    }, searchHelper, "", "", 0,true);
                    dWidgetView.setGravity(Gravity.CENTER);
                    linearLayout.addView(dWidgetView);
                    widgetViews.put(widgetEntity.getId(), dWidgetView);
                        /** 下拉 */
                } else if (widgets.get(i).getWidget().equals("SinglePicker"))  {
                    SelectFieldWidget selectFieldWidget = new SelectFieldWidget(this, widgetEntity,
                            searchWidth
                                    / widgets.size(),
                            postParams, new ChangeListener() {
                        @Override
                        public void onChange() {

                        }
                    }, false,
                            searchHelper, "", "", 0,true);
                    linearLayout.addView(selectFieldWidget);
                }
                        /** 更多  */
                else if (widgets.get(i).getWidget().equals("More")) {
                    // ActionWidget receives the whole widget list plus its own index i.
                    moreViews[i] = new ActionWidget(this, 0, i, widgets,
                            postParams, "", false,R.color.font_text);
                    linearLayout.addView(moreViews[i]);

                }
                        /** 关键字搜索  */
                else if (widgets.get(i).getWidget().equals("KeywordSearch")) {
                    // The index i given here is what comes back as the "position" extra in
                    // onActivityResult.
                    keywordSearches[i] = new KeywordSearchWidget(this, i, widgets,
                            postParams, searchHelper);
                    linearLayout.addView(keywordSearches[i].createView());
                }

                /** 向tab页面中添加控件 */
                llSearchbar.addView(linearLayout);
                /** 在每个按钮后面添加分割线 */
                if (i < (widgets.size() - 1)) {
                    TextView dTextView = new TextView(this);
                    dTextView.setWidth(1);
                    dTextView.setBackgroundResource(R.color.lineColor);
                    dTextView.setHeight(DimensionKt.dpToPx(this, 20));
                    // This second background call overrides the first, so dividers show gray.
                    dTextView.setBackgroundResource(R.color.gray);
                    llSearchbar.addView(dTextView);
                }
            }
        }else {
            llSearchbar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示搜索条
     * @throws JSONException
     */
    public static void showSearchBar(SearchBarReportActivity searchBarReportActivity) throws JSONException{
        // Static bridge that lets the anonymous callback in loadReport call the private builder.
        searchBarReportActivity.buildSearchBar();
    }


    /**
     * 搜索
     */
    public static void search(SearchBarReportActivity searchBarReportActivity) {
        // Runs a full reload with the current postParams, the same as the search button.
        searchBarReportActivity.loadReport();
    }


    /**
     * 报表对象
     */
    public static ReportEntity getReport(SearchBarReportActivity searchBarReportActivity) {
        // Holds the last parsed report, set by the success callback in loadReport.
        return searchBarReportActivity.report;
    }


    /**
     * 报表对象
     */
    public static ReportEntity setReport(SearchBarReportActivity searchBarReportActivity, ReportEntity report) {
        // Returns the value it stored, which may be null.
        searchBarReportActivity.report = report;
        return report;
    }


    /**
     * 报表数据对象
     */
    public static ReportDataEntity getReportData(SearchBarReportActivity searchBarReportActivity) {
        return searchBarReportActivity.reportData;
    }


    /**
     * 报表数据对象
     */
    public static ReportDataEntity setReportData(SearchBarReportActivity searchBarReportActivity, ReportDataEntity reportData) {
        // Stores the report's data part; the callback stops building the table when it is null.
        searchBarReportActivity.reportData = reportData;
        return reportData;
    }



    /**********************************************************Activity回调函数****************************************************************************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbar_report);
        // Injection needs the layout already set, and init needs the injected views, hence this
        // order.
        ButterKnife.inject(this);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared right after the reload starts, so each setting triggers one
        // extra load; onResume also runs after onCreate, so a flag already set at launch adds a
        // second load.
        if (Global.Back_refresh) {
            loadReport();
            Global.Back_refresh = false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent carries no values and is ignored.
        if (data == null)
            return;
        boolean isSearch = data.getBooleanExtra("isSearch", false);
        String value = data.getStringExtra("value");
        String id = data.getStringExtra("id");
        String json = data.getStringExtra("json");
        String name = data.getStringExtra("name");
        String placeHolder = data.getStringExtra("placeHolder");
        /** 关键字搜索回调 */
        if (isSearch) {
            String positionStr = data.getStringExtra("position");
            // Position defaults to 0 when the "position" extra is missing or empty.
            int position = 0;
            if (!TextUtils2.isEmpty(positionStr))
                position = Integer.parseInt(positionStr);
            // Keyword results are applied only for this request and result code pair; any other
            // pair is dropped without a reload.
            if (requestCode == Global.INTENT_SEND && resultCode == Global.FUZZY_QUERY_RESULT) {
                if (isSearch)
                    if (!TextUtils2.isEmpty(value)) {
                        // A value of ":" clears the keyword field, while an empty value leaves its
                        // text as it was.
                        if (!value.equals(":")) {
                            keywordSearches[position].updateText(value);
                        } else {
                            keywordSearches[position].updateText("");
                        }
                    }
                // The returned json is stored under the widget id even when the displayed text did
                // not change, and the report is then reloaded.
                postParams.put(id, json);
                loadReport();
            }
        } else {
            // Needs an id and a built search bar, because widgetViews only exists after
            // buildSearchBar.
            if (!TextUtils2.isEmpty(id) && widgetViews != null) {
                // Display order is value (main color), then name (normal text color), then
                // placeHolder (hint color). For example, an empty value with name "A" shows "A" in
                // the normal color.
                if (!TextUtils2.isEmpty(value)){
                    widgetViews.get(id).setText(value);
                    widgetViews.get(id).setTextColor(getResources().getColor(R.color.main_color));
                }else {
                    if (!TextUtils2.isEmpty(name)){
                        widgetViews.get(id).setText(name);
                        widgetViews.get(id).setTextColor(getResources().getColor(R.color.font_text));
                    }else {
                        widgetViews.get(id).setText(placeHolder);
                        widgetViews.get(id).setTextColor(getResources().getColor(R.color.font_text2));
                    }

                }
                // The returned json replaces any earlier entry for this widget id before the
                // reload.
                postParams.put(id, json);
                loadReport();
            }
        }
    }
}
