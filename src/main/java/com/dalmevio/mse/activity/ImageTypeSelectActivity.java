/*
 * Shows a list of image type names passed in by the caller and returns the one the user taps.
 * onCreate reads the names and a position string from the Intent and lists the names with a plain
 * ArrayAdapter over the item_imageselect layout. On a tap, it sets a result with
 * Global.IMAGESELECT_RESULT that carries the chosen name and the received position, then finishes.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import java.util.List;

public class ImageTypeSelectActivity extends BaseActivity
{
	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.iv_right)
	public ImageView ivRight;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.ll_right)
	public LinearLayout llRight;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	
	
	@InjectView(R.id.lv_imageselect)
	public ListView lvImageselect;
	
	public List<String> imageTypes;
	private MyListAdapter adapter;
	private String position;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before content is added, so this must stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageselect);
		ButterKnife.inject(this);

		
		initTitleBar("\u56fe\u7247\u7c7b\u578b\u9009\u62e9");
		
		loadTokenPrefs();
		
		// The extra must hold a serializable List of strings; the cast is unchecked, and a missing
		// extra leaves imageTypes null for the adapter and the click handler.
		imageTypes = (List<String>) getIntent().getSerializableExtra("imagetypes");
		position = getIntent().getStringExtra("position");
		
		// This local adapter is what the list shows; the MyListAdapter field is not assigned here.
		ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_imageselect, imageTypes);
		lvImageselect.setAdapter(adapter);
		
		lvImageselect.setOnItemClickListener(new AdapterView.OnItemClickListener(){
   		 	@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int location, long id) {
   		 		
   		 		Intent intent = new Intent();
				// location is the tapped row index, which matches the index in imageTypes because
				// the adapter lists them in the same order.
				intent.putExtra("imagetype", imageTypes.get(location));
				// Echoes back the position string received in onCreate under the key positionId;
				// it is null if the caller sent none.
				intent.putExtra("positionId", getPosition(ImageTypeSelectActivity.this));
				setResult(Global.IMAGESELECT_RESULT, intent);
				finish();
			}});
		
	}
	
	/**
	 * Static accessor that the anonymous click listener uses to read the private position.
	 */
	public static String getPosition(ImageTypeSelectActivity imageTypeSelectActivity) {
		return imageTypeSelectActivity.position;
	}
	
	/**
	 * Binds each name to a row's tvText from the item_district_text layout, and keeps a ViewHolder
	 * in the row's tag so recycled rows skip the view lookup.
	 */
	public class MyListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return imageTypes.size();
		}

		@Override
		public Object getItem(int location) {
			return imageTypes.get(location);
		}

		@Override
		public View getView(final int location, View convertView, ViewGroup parent) {
			ViewHolder holder=null;	
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder is stored as the tag; otherwise the stored holder is reused.
			if(convertView==null){
				convertView=LayoutInflater.from(ImageTypeSelectActivity.this).inflate(R.layout.item_district_text, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.tvText.setText(imageTypes.get(location));
			
			return convertView;
		}

		public class ViewHolder{
			@InjectView(R.id.tv_text)
			public TextView tvText;
			@InjectView(R.id.ll_itemview)
			public LinearLayout llItemview;
			
			public ViewHolder(View view){
				ButterKnife.inject(this,view);
			}
		}

		@Override
		public long getItemId(int location) {
			// The row index serves as the item id.
			return location;
		}

	}
	
	
}
