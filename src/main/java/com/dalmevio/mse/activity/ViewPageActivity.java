/*
 * Shows a title bar above a row of tabs, one per entry of the ActionEntity passed as the
 * "pageController" extra, each tab hosting a child activity run by the ActivityGroup's local
 * activity manager. onCreate collects parallel title and action lists and maps each action type to
 * an activity class name with buildActivityNames. setupTabs then creates the tabs and dismisses
 * the loading dialog shown meanwhile. Title-bar settings reported through NavigationManager are
 * cached per tab tag, and switching tabs replays the cached setting and moves the highlight.
 */
package com.dalmevio.mse.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.ActionDataEntity;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.taizou.yfsaas.R;

import app.decoration.dialog.LoadingDialog;
import app.util2.NavigationBar;
import app.util2.NavigationManager;
import app.util2.ViewTintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 带顶部导航标签的页面容器, 每个标签对应一个子界面
 */
public class ViewPageActivity extends ActivityGroup{

	@InjectView(R.id.ll_back_page)
	public LinearLayout ll_back_page;// 返回事件的布局
	@InjectView(R.id.ll_right)
	public LinearLayout ll_right;//标题右侧布局
	@InjectView(R.id.iv_right)
	public ImageView iv_right;//标题右侧图标
	@InjectView(R.id.tv_right)
	public TextView tv_right;//标题右侧文字
	@InjectView(R.id.tv_line_page)
	public TextView tv_line_page;//线
	@InjectView(R.id.rl_title_bar_page)
	public RelativeLayout rl_title_bar_page;//标题的总布局
	@InjectView(android.R.id.tabs)
	public TabWidget tabs;//系统自带的
	@InjectView(R.id.view_page_host)
	public TabHost viewTabHost;//标签页的总布局

	public NavigationBar titleBarHelper;//标题栏的帮助者
	public Drawable tabSelectedDrawable;//背景样式
	private ArrayList<String> titles = new ArrayList<String>();//标题
	private ArrayList<ActionEntity> actions = new ArrayList<ActionEntity>();//路径集合
	private HashMap<String, NavigationEntity> navigationEntities = new HashMap<String, NavigationEntity>();//各标签的导航信息
	private HashMap<String, TextView> tabTextViews = new HashMap<String, TextView>();//各标签的文字控件
	/**
	 * Holds one entry per action, null for unsupported types, so index i matches titles and
	 * actions.
	 */
	private ArrayList<String > activityNames = new ArrayList<>();//界面的路径
	/**
	 * Tag of the selected tab; tab tags are "Tag" plus the data index.
	 */
	private String currentTag="Tag0";//导航栏焦点
	public LoadingDialog loadingDialog;
	/**
	 * 对相应的标签 进行tab设置
	 */
	private void setupTabs(ArrayList<String> titles, TabHost tabHost) {
		// Setup with the local activity manager is needed before adding tabs whose content is an
		// Intent.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.setCurrentTab(0);
		for (int i = 0; i < titles.size(); i++) {
			// Entries with no activity name get no tab, yet later tabs keep their data index in
			// the tag, so tags can skip numbers, for example Tag0 and Tag2.
			if (activityNames.get(i) == null) {
				continue;
			}
			final View tabIndicator = View.inflate(this, R.layout.item_page,
					null);
			TextView tv = (TextView) tabIndicator
					.findViewById(R.id.tv_page_text);
			tv.setText(titles.get(i));
			// Tab 0 starts drawn as selected; setBackground needs API 16, so older versions keep
			// the default.
			if (i == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tv.setBackground((tabSelectedDrawable));
			}
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tag" + i);
			tabSpec.setIndicator(tabIndicator);
			Intent intent = new Intent();
			tabTextViews.put("Tag"+i, tv);
			// The class is resolved by name inside this package, so the names from
			// buildActivityNames must match activities there.
			intent.setClassName(ViewPageActivity.this, "com.dalmevio.mse.activity."+activityNames.get(i));
			if (actions.get(i).getUri_param()!=null){
				intent.putExtra("uri_param", actions.get(i).getUri_param());
			}
			intent.putExtra("actionUri",actions.get(i).getUri());
			intent.putExtra("isPage",true);
			tabSpec.setContent(intent);
			tabHost.addTab(tabSpec);
		}

		tabHost.getTabWidget().setBackgroundResource(R.color.white);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tag is stored first so that navigation changes reported by the newly shown
				// child are cached under it.
				currentTag=tabId;
				NavigationEntity entity = navigationEntities.get(tabId);
				if(entity!=null){
					// A cached entry with an empty title leaves the title bar as it is.
					if (!"".equals(entity.getTitle())){
						titleBarHelper.setNavigation(entity);
					}

				}
				highlightTab(tabId);
			}
		});
		loadingDialog.dismiss();
	}

	/**
	 * 创建activity标识名称
	 */
	private void buildActivityNames() {
		for (ActionEntity action : actions) {
			// Only these four types add a name; any other type adds null and gets no tab.
			switch (action.getType()) {
				case "detail": {
					activityNames.add("DetailActivity");
				}
				break;
				case "input": {
					activityNames.add("InputActivity");
				}
				break;
				case "list": {
					activityNames.add("MyListActivity");
				}
				break;
				case "MixedList": {
					activityNames.add("MixedListActivity");
				}
				break;
				default: {
					activityNames.add(null);
				}
				break;
			}
		}
	}

	/**
	 * 高亮当前的tab标签
	 * @param tabId   标签id
     */
	private void highlightTab(String tabId){
		for (String key:tabTextViews.keySet()){
			TextView tv=tabTextViews.get(key);
			// Every tab except the selected one gets a white background.
			if (tv!=null && key.equals(tabId)){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					tv.setBackground((tabSelectedDrawable));
				}
			}else{
				tv.setBackgroundColor(Color.WHITE);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_page);
		ButterKnife.inject(this);
		titleBarHelper = new NavigationBar(ViewPageActivity.this,
				ll_back_page, null, tv_right, iv_right, null,
				null, rl_title_bar_page,tv_line_page);
		titleBarHelper.updateView();
		tabSelectedDrawable=ViewTintUtils.createTintedDrawable(getResources(), R.drawable.circle_recf);
		// Each report updates the title bar, and it is cached for the current tab only when
		// nothing with a non-empty title is cached yet, so the first titled entry for a tab is
		// what tab switches replay.
		NavigationManager.setNavigationListener(new NavigationManager.NavigationListener() {
			@Override
			public void onNavigationChanged(NavigationEntity entity) {
				ViewPageActivity.this.titleBarHelper
						.setNavigation(entity);
				NavigationEntity currentTabEntity=navigationEntities.get(currentTag);
				if (currentTabEntity==null || "".equals(currentTabEntity.getTitle())){
					navigationEntities.put(currentTag, entity);
				}

			}
		});
		loadingDialog=new LoadingDialog(this);
		loadingDialog.show();
		// The extra must hold an ActionEntity; its data list sets the number and order of tabs.
		List<ActionDataEntity> datas = ((ActionEntity) getIntent()
				.getSerializableExtra("pageController")).getData();
		for (int i = 0; i < datas.size(); i++) {
			titles.add(datas.get(i).getTitle());
			actions.add(datas.get(i).getAction());
		}
		buildActivityNames();//加载标识
		setupTabs(titles, viewTabHost);//tab设置
	}
}
