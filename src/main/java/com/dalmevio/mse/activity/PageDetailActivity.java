/*
 * Shows a detail screen whose layout comes from a server response. onCreate binds the views, reads
 * actionUri and postMap from the launching intent and posts a request. The success callback hands
 * the JSON to handler as message 1. The handler parses it into a PageDetailEntity, builds the
 * navigation bar, the top and bottom detail areas and the first page, then creates two tab bars
 * from the page titles. The inline bar magicIndicator and the pinned bar magicIndicatorTitle share
 * titles, pageDetails and selectedIndex, so a click in either one rebuilds ll_page and recolors
 * both. A scroll listener shows the pinned bar once the inline bar has scrolled above tvLine.
 */
package com.dalmevio.mse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.PageDetailEntity;
import com.dalmevio.mse.view.JudgeNestedScrollView;
import com.taizou.yfsaas.R;

import app.ui.common.detail.DetailTitleView;
import app.detail.DetailViewBuilder;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.NavigationBar;
import app.util.ToastUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class PageDetailActivity extends BaseActivity {

	@InjectView(R.id.iv_right)
	public ImageView ivRight;
	@InjectView(R.id.ll_right)
	public LinearLayout llRight;
	@InjectView(R.id.rl_topcontainer)
	@Optional
	public RelativeLayout rlTopcontainer;

	@InjectView(R.id.ll_topbar)
	public LinearLayout ll_topbar;

	@InjectView(R.id.ll_bottombar)
	public LinearLayout ll_bottombar;

	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.ll_page)
	public LinearLayout ll_page;

	/**
	 * Created only when a response parses successfully, so it stays null until then.
	 */
	public NavigationBar navigationHelper;
	/**
	 * Created empty in setupViews and shared by reference with NavigationBar and every
	 * DetailViewBuilder, so they all read and write one map.
	 */
	public Map dataMap;
	@InjectView(R.id.tv_line)
	public TextView tvLine;

	@InjectView(R.id.magic_indicator)
	public MagicIndicator magicIndicator;

	@InjectView(R.id.magic_indicator_title)
	public MagicIndicator magicIndicatorTitle;
	@InjectView(R.id.scrollView)
	public JudgeNestedScrollView scrollView;
	private ArrayList<View> tabViews = new ArrayList();
	/**
	 * Filled from the parsed pages in handleMessage. Both tab adapters use its size as their tab
	 * count and its entries as their labels.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	/**
	 * Screen y of tvLine, refreshed on each scroll event.
	 */
	public int tvLineY = 0;

	public String actionUri;
	public Map<String, String> postMap;
	public PageDetailEntity pageDetailEntity;
	public List<PageDetailEntity.PageDetail> pageDetails;

	/**
	 * Written only through setScrollOffset, and capped at the 170dp threshold while the scroll is
	 * below it.
	 */
	private int scrollOffset = 0;

	/**
	 * Title views of the pinned bar and the inline bar, appended as each adapter creates them.
	 * applyTabColors pairs them by position.
	 */
	public ArrayList<SimplePagerTitleView> titleViews = new ArrayList();
	public ArrayList<SimplePagerTitleView> titleViewsTop = new ArrayList();
	/**
	 * Index of the page currently shown in ll_page. It starts at the first page, which
	 * handleMessage builds by default.
	 */
	public int selectedIndex = 0;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 1 is sent from the success callback with the raw JSON as obj; any other what
			// value is ignored.
			case 1:
				String json = (String) msg.obj;
				pageDetailEntity = EntityJsonParser.parsePageDetail(
						PageDetailActivity.this, json);
				// If parsing yields null, nothing is built and the screen keeps its empty layout.
				if (pageDetailEntity == null)
					return;
				
				navigationHelper = new NavigationBar(PageDetailActivity.this,
						llBack, tvTitle, tvRight, ivRight,
						pageDetailEntity.getNavigation(), dataMap,
						rlTopcontainer, tvLine);
				navigationHelper.updateView();

				new DetailViewBuilder(PageDetailActivity.this,
						pageDetailEntity.getTopDetail(), screenWidth, dataMap)
						.buildDetailViews(ll_topbar);
				new DetailViewBuilder(PageDetailActivity.this,
						pageDetailEntity.getBottomDetail(), screenWidth, dataMap)
						.buildDetailViews(ll_bottombar);

				// At least one page is expected, because get(0) below throws on an empty list.
				pageDetails = pageDetailEntity.getPageDetail();

				for (int i = 0; i < pageDetails.size(); i++) {

					PageDetailEntity.PageDetail pageDetail = pageDetails.get(i);
					titles.add(pageDetail.getTitle());
				}
				// Shows the first page, which matches the initial selectedIndex of 0.
				new DetailViewBuilder(PageDetailActivity.this,
						pageDetails.get(0).getData(), screenWidth, dataMap)
						.buildDetailViews(ll_page);

				// Both bars are built only after titles is filled, because each adapter reads
				// titles for its count when its navigator is attached.
				initTopIndicator();
				initTitleIndicator();
				refreshTabColors(PageDetailActivity.this, selectedIndex, titleViews, titleViewsTop);

				break;
			}
		}

	};
	/**
	 * Static bridges forward to private members, so code outside this class can reach them with an
	 * activity instance.
	 */
	public static void refreshTabColors(PageDetailActivity activity,int index,ArrayList titleTabs,ArrayList topTabs) {
		activity.applyTabColors(index,titleTabs,topTabs);
	}

	public static ArrayList getTitles(PageDetailActivity activity) {
		return activity.titles;
	}

	/**
	 * Returns the value it stored, so a caller can use the offset inline.
	 */
	public static int setScrollOffset(PageDetailActivity activity,int offset) {
		activity.scrollOffset = offset;
		return offset;
	}

	public static void initTopIndicatorFor(PageDetailActivity activity) {activity.initTopIndicator();}

	public static void initTitleIndicatorFor(PageDetailActivity activity){
		activity.initTitleIndicator();
	}
	/**
	 * Merges postMap with the fixed client parameters and sends them to baseUri plus actionUri.
	 * The reply goes to handler.
	 */
	private void requestPageDetail() {
		DetailViewBuilder.destroyMapView();
		loadingDialog.show();
		BaseRequest2 request = HttpClient.getRequest();


		SuccessCallback successCallback= new SuccessCallback() {

			@Override
			public void success(String string) {
				// The dialog is dismissed before the null check, so a null body still clears the
				// loading state but builds nothing.
				loadingDialog.dismiss();
				if(string==null)
					return;
				// Parsing and view building are passed to handler rather than done inside the
				// callback.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = string;
				handler.sendMessage(msg);
				checkVersion(string);
			}

			@Override
			public void success(InputStream inputStream, long currentWriteCount) {

			}
		};
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String string) {
				// A failure shows the returned message text in a dialog.
				loadingDialog.dismiss();
				DialogHelper.showMessage(PageDetailActivity.this, string);
			}
		};



		// Copying into a new map leaves postMap from the intent unchanged. The fixed keys put
		// afterward overwrite any postMap entry of the same name, for example a caller-supplied
		// token.
		HashMap map = new HashMap();
		if(postMap != null){
			Set<String> set = postMap.keySet();
			for(String key:set){
				map.put(key,postMap.get(key));
			}
		}

		map.put("token", token);
		map.put("b_v", urlManager.getVersion());
		map.put("b_p", "android");
		map.put("udid", urlManager.getUdId());
		map.put("b_w",UrlManager.getScreenWidth(this)+"");
		String url = baseUri + actionUri;
		try {
			request.send(
					4098,
					url, map, successCallback,failureCallback, this);
		}catch(Exception e){
			// If send throws synchronously, no callback will arrive, so the dialog is dismissed
			// here and a generic tip is shown.
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}

	}

	private void initTopIndicator(){


		// Configures the inline bar that scrolls with the content. initTitleIndicator builds the
		// same bar for the pinned copy.
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdjustMode(true);

		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(-1);
				indicator.setLineWidth(UIUtil.dip2px(context, 20));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(ContextCompat.getColor(PageDetailActivity.this, R.color.red));
				return indicator;
			}
			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				DetailTitleView pagerTitleView = new DetailTitleView(context);

				pagerTitleView.setText(titles.get(index));
				pagerTitleView.setHeight(-1);
				pagerTitleView.setNormalColor(ContextCompat.getColor(PageDetailActivity.this, R.color.black));
				pagerTitleView.setSelectedColor(ContextCompat.getColor(PageDetailActivity.this, R.color.actionsheet_blue));
				pagerTitleView.setTextSize(16);
				pagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The page area is cleared before the chosen page is built, so only one
						// page's views are ever in ll_page.
						ll_page.removeAllViews();
						new DetailViewBuilder(PageDetailActivity.this,
								pageDetails.get(index).getData(), screenWidth, dataMap)
								.buildDetailViews(ll_page);
						selectedIndex = index;
						refreshTabColors(PageDetailActivity.this, index,titleViews, titleViewsTop);

					}
				});
				titleViewsTop.add(pagerTitleView);
				// Recolors right after each append, so every new title gets the current selection
				// color and not just the view's default.
				refreshTabColors(PageDetailActivity.this, selectedIndex,titleViews, titleViewsTop);
				return pagerTitleView;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
	}

	private void initTitleIndicator(){

		// An opaque background keeps the scrolled content from showing through while this bar is
		// pinned.
		magicIndicatorTitle.setBackgroundColor(getResources().getColor(R.color.white));

		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdjustMode(true);

		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(-1);
				indicator.setLineWidth(UIUtil.dip2px(context, 20));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(ContextCompat.getColor(PageDetailActivity.this, R.color.red));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				// Same as the inline bar's titles, except for the red bottom drawable. Each view
				// goes into titleViews, and clicks update the same shared state.
				DetailTitleView pagerTitleView = new DetailTitleView(context);

				pagerTitleView.setText(titles.get(index));
				pagerTitleView.setHeight(-1);
				ColorDrawable shape = new ColorDrawable();
                shape.setColor(Color.parseColor("#FF0000"));

				pagerTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, shape);
				pagerTitleView.setNormalColor(ContextCompat.getColor(PageDetailActivity.this, R.color.black));
				pagerTitleView.setSelectedColor(ContextCompat.getColor(PageDetailActivity.this, R.color.actionsheet_blue));
				pagerTitleView.setTextSize(16);
				pagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selectedIndex is set before the rebuild here, and after it in the inline
						// bar. Both end in the same state because the rebuild does not read
						// selectedIndex.
						selectedIndex = index;

						ll_page.removeAllViews();
						new DetailViewBuilder(PageDetailActivity.this,
								pageDetails.get(index).getData(), screenWidth, dataMap)
								.buildDetailViews(ll_page);

						refreshTabColors(PageDetailActivity.this, index, titleViews, titleViewsTop);
					}
				});
				titleViews.add(pagerTitleView);
				refreshTabColors(PageDetailActivity.this, selectedIndex,titleViews, titleViewsTop);
				return pagerTitleView;
			}
		});
		magicIndicatorTitle.setNavigator(commonNavigator);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_detail);
		// Views must be bound before setupViews, which attaches listeners to llBack and
		// scrollView.
		ButterKnife.inject(this);
		setupViews();
		// Runs after setupViews, because the request reads actionUri and postMap, and the response
		// handler needs dataMap to exist.
		requestPageDetail();
	}

	private void setupViews() {
		Intent intent = getIntent();
		actionUri = intent.getStringExtra("actionUri");
		// A missing postMap extra leaves this null, and requestPageDetail then sends only the
		// fixed parameters.
		postMap = (Map<String, String>) intent.getSerializableExtra("postMap");

		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dataMap = new HashMap();
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){

			// Per-listener state: the last scrollY after clamping, and 170dp converted to pixels
			// once.
			int lastScrollY = 0;
			int threshold = DimensionKt.dpToPx(PageDetailActivity.this, 170);

			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				int[] location = new int[2];
				tvLine.getLocationOnScreen(location);
				tvLineY = location[1];

				int[] locationTab = new int[2];
				magicIndicator.getLocationOnScreen(locationTab);
				int tvIndicatorY = locationTab[1];

				// Pin the title tab bar once the inline tab bar has scrolled above the divider line
				if (tvIndicatorY < tvLineY) {
					// Compares screen positions: when the inline bar's top is above tvLine, it has
					// scrolled past the divider, so the pinned copy is shown with the current
					// selection colors and the scroll view's setNeedScroll flag is cleared.
					// Otherwise the pinned copy is hidden and the flag is set.
					refreshTabColors(PageDetailActivity.this, selectedIndex, titleViews, titleViewsTop);
					magicIndicatorTitle.setVisibility(View.VISIBLE);
					scrollView.setNeedScroll(false);

				} else {
					magicIndicatorTitle.setVisibility(View.GONE);
					scrollView.setNeedScroll(true);
				}

				// The offset is recorded only while the previous position was below the threshold.
				// For example, with a 510px threshold, lastScrollY 400 and scrollY 600, the offset
				// becomes 510 and lastScrollY becomes 510. Later events skip this branch until the
				// view scrolls back below 510.
				if (lastScrollY < threshold) {
					scrollY = Math.min(threshold, scrollY);
					setScrollOffset(PageDetailActivity.this,scrollY > threshold ? threshold : scrollY);
				}

				lastScrollY = scrollY;

			}
		});

	}


	/**
	 * Colors position index blue and every other position black in both lists. It stops at the
	 * shorter list, so while only two of three pinned titles exist, just positions 0 and 1 are
	 * colored. An index at or past that length leaves every colored title black.
	 */
	private void applyTabColors(int index, ArrayList colorArray,ArrayList colorArrayDetail) {
		for (int i = 0; i < colorArrayDetail.size()&&i<colorArray.size(); i++) {
			if (i == index) {
				((SimplePagerTitleView)colorArrayDetail.get(i)).setTextColor(ContextCompat.getColor(PageDetailActivity.this, R.color.actionsheet_blue));
				((SimplePagerTitleView)colorArray.get(i)).setTextColor(ContextCompat.getColor(PageDetailActivity.this, R.color.actionsheet_blue));
			} else {
				((SimplePagerTitleView)colorArrayDetail.get(i)).setTextColor(ContextCompat.getColor(PageDetailActivity.this, R.color.black));
				((SimplePagerTitleView)colorArray.get(i)).setTextColor(ContextCompat.getColor(PageDetailActivity.this, R.color.black));

			}
		}
	}

}
