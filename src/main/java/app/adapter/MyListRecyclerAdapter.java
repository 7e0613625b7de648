/*
 * RecyclerView form of the template list: each holder wraps the swipe-menu row layout, and binding
 * renders the item's map through TemplateRenderer into the holder's content area. Because holders
 * are reused, binding clears the old swipe buttons and content before adding new ones. Row taps
 * and swipe-button taps run ActionHandler actions with the bound item's map. All rows share one
 * checked-state map keyed by position as a string; unlike the ListView form, no adapter is handed
 * to the renderer.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class MyListRecyclerAdapter extends RecyclerView.Adapter<MyListRecyclerAdapter.ItemViewHolder> {
	private Activity activity;
	private List<MessageItem> items;
	private MyListDataEntity data;

	private Map<String, Object> itemMap;
	private int itemWidthDp = 60;
	private int screenWidth;

	/**
	 * Keys run from "0" up to the item count minus one, all false at construction; rows added
	 * later have no entry until one is put.
	 */
	public HashMap<String, Boolean> checkedMap;
	private String key;

	public MyListRecyclerAdapter(Activity activity, List<MessageItem> items, MyListDataEntity data, String key) {
		this.activity = activity;
		this.items = items;
		this.data = data;
		this.key = key;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		checkedMap = new HashMap<>();
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i + "", false);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(@androidx.annotation.NonNull ItemViewHolder holder, int position) {
		// The listener keeps the position given at this bind and is replaced on the next bind of
		// this holder.
		holder.content.setOnClickListener(v -> onItemClick(position, holder, v));
		itemMap = new HashMap<>();
		// The field holds the map of the most recently bound item; the swipe buttons get it as a
		// parameter, so each keeps its own item's map.
		itemMap = items.get(position).getItemmap();
		List<SwipeEntity> swipeList = data.getSwipe();
		if (data.getSwipe() != null) {
			// A reused holder still holds the buttons of the item it was bound to before.
			((ViewGroup) ((ViewGroup) holder.content.getParent()).getChildAt(1)).removeAllViews();
			addSwipeMenu(holder.menu, swipeList, itemMap);
			// For example, three buttons give 3 * 60 = 180 dp.
			holder.menu.setMenuWidth(DimensionKt.dpToPx(activity, swipeList.size() * itemWidthDp));
		}
		TemplateRenderer builder;
		// 列表每个item的layout
		builder = new TemplateRenderer(activity, itemMap, data, key, screenWidth);
		builder.setListPosition(position);
		builder.setEnabledStates(checkedMap);
		// null here, where the ListView adapter passes itself.
		builder.setAdapter(null);
		View view = builder.buildListView(itemMap, data.getTemples());
		// A reused holder's content is cleared first, so the row shows only the current item.
		holder.content.removeAllViews();
		holder.menu.addToContent(view);
	}

	@androidx.annotation.NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
		// Inflated without a parent, so the root's layout_ attributes for its container are not
		// applied.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.celaitemlayout, null);
		return new ItemViewHolder(convertView);
	}

	private void onItemClick(int position, ItemViewHolder holder, View v) {
		if (data.getClick() != null) {
			// Does nothing when the shared data has no click action.
			if (position != items.size() + 1) {
				new ActionHandler(activity, data.getClick(), holder.content, items.get(position).getItemmap(), null, null).performAction();
			}

		}
	}

	/**
	 * 添加侧滑菜单
	 */
	private void addSwipeMenu(Celamenu cela, List<SwipeEntity> data, final Map map) {
		// Buttons are added in swipe-list order, each 60dp wide with centered 14sp text; colors
		// apply only when non-null and must parse with Color.parseColor.
		for (int i = 0; i < data.size(); i++) {
			final SwipeEntity entity = data.get(i);

			TextView tv = new TextView(activity);
			tv.setText(entity.getTitle());
			if (entity.getBackground_color() != null) {
				tv.setBackgroundColor(Color.parseColor(entity.getBackground_color()));
			}
			if (entity.getFont_color() != null) {
				tv.setTextColor(Color.parseColor(entity.getFont_color()));
			}
			tv.setTextSize(14);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.width = DimensionKt.dpToPx(activity, itemWidthDp);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(v -> onSwipeClick(entity, tv, map, v));

			cela.addToMenu(tv);
		}
	}

	private void onSwipeClick(SwipeEntity entity, TextView tv, Map map, View v) {
		ActionEntity action = entity.getAction();
		new ActionHandler(activity, action, tv, map, null, null).performAction();
	}

	/**
	 * Looks up the swipe layout and its content area once per holder, so later binds reuse them
	 * without searching the view tree.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		public final Celamenu menu;
		public final LinearLayout content;

		public ItemViewHolder(View itemView) {
			super(itemView);
			menu = itemView.findViewById(R.id.itemcela);
			content = itemView.findViewById(R.id.mainContent);
		}
	}

}
