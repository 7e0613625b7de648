/*
 * Inflates a list of radio options for one detail entry and returns its root view. The adapter
 * receives the options, multi-select flag, item height, detail id and shared values map, so
 * selection handling lives there.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalmevio.mse.adapter.DetailRadioAdapter;
import com.dalmevio.mse.adapter.DetailRadioLeftAdapter;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.view.MyListView;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;

import java.util.Map;

public class RadioListBuilder {
	private Activity activity;
	private DetailDataEntity detailData;
	private Map values;

	public RadioListBuilder(Activity activity, DetailDataEntity detailData, Map values) {
		this.activity = activity;
		this.detailData = detailData;
		this.values = values;
	}

	public View createView() {
		View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_detailradio, null);
		ListView lv = (MyListView) inflate.findViewById(R.id.lv_detailradio);
		// A positive left_width selects the adapter that also takes that width; zero or less uses
		// the plain adapter.
		if (detailData.getLeft_width() > 0)
			lv.setAdapter(new DetailRadioLeftAdapter(activity, detailData.getRadioData(), detailData.is_mul(), detailData.getHeight(), detailData.getId(), values, detailData.getLeft_width()));
		else
			lv.setAdapter(new DetailRadioAdapter(activity, detailData.getRadioData(), detailData.is_mul(), detailData.getHeight(), detailData.getId(), values));
		LinearLayout layout = (LinearLayout) inflate.findViewById(R.id.ll_radiocontainer);
		// A colour such as "#f0f0f0" is applied; an empty, short or "#"-less value falls back to
		// white.
		if (!TextUtils2.isEmpty(detailData.getBackground_color()) && detailData.getBackground_color().startsWith("#") && detailData.getBackground_color().length() > 6)
			layout.setBackgroundColor(Color.parseColor(detailData.getBackground_color()));
		else
			layout.setBackgroundColor(Color.parseColor("#ffffff"));
		return inflate;
	}


}
