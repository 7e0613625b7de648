/*
 * Shows grouped detail data as a list, with one row for each inner list of DetailDataEntity;
 * DetailViewBuilder builds each row into a vertical layout. The constructor reads the groups from
 * the entity, and createView attaches a MixedListAdapter to the inflated list. When the entity
 * asks for a frame, every row gets margins from its gap values and a rounded background recoloured
 * from its frame colours. The content width passed to the builder is then reduced by the side
 * margins.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.view.MyListView;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.util.List;
import java.util.Map;

public class MixedListView {
	private List<List<DetailDataEntity>> mixedData;
	private Activity activity;
	private Map extras;
	private DetailDataEntity data;

	public MixedListView( Activity activity,
			DetailDataEntity data, Map extras) {
		
		this.activity = activity;
		this.data = data;
		this.extras = extras;
		// Must not be null, since getCount reads its size.
		mixedData = data.getMixedData();
	}

	public View createView() {
		View iView = LayoutInflater.from(activity).inflate(R.layout.layout_mixedview, null);
		final MyListView noScrollListView = (MyListView) iView.findViewById(R.id.lv_mixed);
		noScrollListView.setAdapter(new MixedListAdapter());
		return iView;
	}

	public class MixedListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			return mixedData.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mixedData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on every call, and convertView is not reused.
			final LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.removeAllViews();
			
			int screenwidth = activity.getWindowManager().getDefaultDisplay().getWidth();
			if (data.is_frame()) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				int gap_left = data.getGap_left();
				int gap_top = data.getGap_top();
				int left = DimensionKt.dpToPx(activity, gap_left);
				int top = DimensionKt.dpToPx(activity, gap_top);
				// The branches set side margins only for a positive gap_left and top/bottom
				// margins only for a positive gap_top; if either gap is negative, none of the
				// first three match and all margins are zero.
				if (gap_left > 0 && gap_top > 0) {
					layoutParams.setMargins(left, top, left, top);
				} else if (gap_left > 0 && gap_top == 0) {
					layoutParams.setMargins(left, 0, left, 0);
				} else if (gap_left == 0 && gap_top > 0) {
					layoutParams.setMargins(0, top, 0, top);
				} else {
					layoutParams.setMargins(0, 0, 0, 0);
				}
				linearLayout.setLayoutParams(layoutParams);
				// setBackground exists only from API 16, so older devices get no frame background
				// or colours.
				if (Build.VERSION.SDK_INT >= 16) {
					linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_mixedlist));

					String backGroundColor = data.getFrame_background_color();
					String frame_line_color = data.getFrame_line_color();
					// mutate gives this row its own drawable state, so recolouring it does not
					// change other uses of the same resource; the cast requires bg_mixedlist to be
					// a gradient shape.
					GradientDrawable drawable = (GradientDrawable) linearLayout.getBackground().mutate();
					// Colours are applied only when they start with '#', and the stroke is 1 px
					// wide.
					if(!TextUtils2.isEmpty(frame_line_color) && frame_line_color.startsWith("#") && frame_line_color.length()>0) {
						drawable.setStroke(1, Color.parseColor(frame_line_color));
					}
					if (!TextUtils2.isEmpty(backGroundColor) && backGroundColor.startsWith("#") && backGroundColor.length() > 0) {
						drawable.setColor(Color.parseColor( backGroundColor));
					}
				}
				// The builder is given the width left between the side margins: 1080 px with
				// gap_left 10 dp at density 3 gives 1080 - 2*30 = 1020.
				if (gap_left > 0) {
					screenwidth =  screenwidth- left * 2;
				}
			}
			DetailViewBuilder builder = new DetailViewBuilder(activity, mixedData.get(position),
					screenwidth, extras);
			
			return builder.buildDetailViews(linearLayout);
		}
	}
}
