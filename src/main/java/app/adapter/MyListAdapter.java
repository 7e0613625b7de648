/*
 * Builds each row of a MessageItem list from a swipe-menu row layout, rendering the item's
 * key-value map with TemplateRenderer and the templates in MyListDataEntity. Tapping the row
 * content or a swipe button runs the matching ActionHandler action with the row's item map. All
 * rows share one checked-state map, keyed by position as a string, which is handed to each row's
 * renderer along with this adapter. Rows are inflated anew on every getView call.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.MessageItem;
import com.dalmevio.mse.entity.MyListDataEntity;
import com.dalmevio.mse.entity.SwipeEntity;
import com.dalmevio.mse.view.Celamenu;
import com.taizou.yfsaas.R;

import app.detail.TemplateRenderer;
import app.util2.ActionHandler;
import ui.dimension.DimensionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListAdapter extends BaseAdapter {
	private Activity activity;
	private List<MessageItem> items;
	private MyListDataEntity data;

	private Map<String, Object> itemMap;
	private int itemWidthDp = 60;
	/**
	 * Read once in the constructor and passed to every row's renderer.
	 */
	private int screenWidth;

	/**
	 * Keys are positions written as strings, "0" up to the item count minus one, all starting
	 * false; an empty list leaves it empty.
	 */
	public HashMap<String, Boolean> checkedMap;
	private String key;

	public MyListAdapter(Activity activity, List<MessageItem> message,
                         MyListDataEntity c, String key) {
		this.activity = activity;
		this.items = message;
		this.data = c;
		this.key = key;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		checkedMap = new HashMap<>();
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i + "", false);
		}
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.celaitemlayout, null);
		final LinearLayout mainContent = (LinearLayout) convertView
				.findViewById(R.id.mainContent);
		mainContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(data.getClick()!=null){
					if(position!=items.size()+1){
						// The action receives this row's item map.
						new ActionHandler(activity, data.getClick(), mainContent, items.get(position).getItemmap(), null, null).performAction();
					}

				}
			}
		});

		// 侧滑菜单
		Celamenu cela = (Celamenu) convertView.findViewById(R.id.itemcela);
		itemMap = new HashMap<String, Object>();
		// Replaced on every getView call, so it holds only the most recently built row's map.
		itemMap = items.get(position).getItemmap();
		List<SwipeEntity> swipeList = data.getSwipe();
		if (data.getSwipe() != null) {
			addSwipeMenu(cela, swipeList, itemMap);
			// For example, two swipe buttons give a 2 * 60 = 120 dp menu.
			cela.setMenuWidth(DimensionKt.dpToPx(activity, swipeList.size() * itemWidthDp));
		}
		TemplateRenderer builder;
		// 列表每个item的layout
		builder = new TemplateRenderer(activity, itemMap,
				data, key, screenWidth);
		// The renderer gets the row position, the shared checked map and this adapter before
		// buildListView renders the row from the item map and the templates.
		builder.setListPosition(position);
		builder.setEnabledStates(checkedMap);
		builder.setAdapter(this);
		View view = builder.buildListView(itemMap, data.getTemples());
		cela.addToContent(view);
		return convertView;
	}

	/**
	 * 添加侧滑菜单
	 */
	private void addSwipeMenu(Celamenu cela, List<SwipeEntity> data,
			final Map map) {
		// Each button is 60dp wide with centered 14sp text; a non-null color that Color.parseColor
		// cannot read throws IllegalArgumentException. The map captured here is the row's, so each
		// button acts on its own item.
		for (int i = 0; i < data.size(); i++) {
			final SwipeEntity entity = data.get(i);

			TextView tv = new TextView(activity);
			tv.setText(entity.getTitle());
			if (entity.getBackground_color() != null) {
				tv.setBackgroundColor(Color.parseColor(entity
						.getBackground_color()));
			}
			if (entity.getFont_color() != null) {
				tv.setTextColor(Color.parseColor(entity.getFont_color()));
			}
			tv.setTextSize(14);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.width = DimensionKt.dpToPx(activity, itemWidthDp);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActionEntity action = entity.getAction();
					
					new ActionHandler(activity, action, tv, map,
							null, null).performAction();
				}
			});

			cela.addToMenu(tv);
		}
	}


	public static class ViewHolder {
		public ViewHolder(View view) {
		}
	}

}
