/*
 * Lists choice rows whose check view sits in a leading area of fixed width, beside a horizontal
 * strip of images and text built from each entry's units. The constructor seeds checkStates from
 * each entry's checked flag and writes the starting answer into the caller's resultMap under
 * mapKey. Clicks update checkStates, call notifyDataSetChanged so getView repaints the check
 * backgrounds, and rewrite that entry. Multiple mode stores the checked values joined by
 * semicolons; single mode stores the one chosen value. radios must be non-null, since the
 * constructor and getCount call size on it directly.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.RadioDataEntity;
import com.dalmevio.mse.entity.RadioUnitsEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.file.TextUtils2;
import app.util2.ViewTintUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单复选框适配器
 */
public class DetailRadioLeftAdapter extends BaseAdapter {

    private List<RadioDataEntity> radios;
    private Activity activity;
    private boolean multiple;
    private String mapKey;
    /**
     * Flags indexed like radios. A single-mode click swaps in a new list, so a reference taken
     * earlier from getCheckStates no longer sees later clicks.
     */
    private List<Boolean> checkStates;
    /**
     * Shared with the caller; the adapter writes only the mapKey entry, always as a String.
     */
    private Map resultMap;
    private DisplayImageOptions imageOptions;
    /**
     * Height in dp for the row body and the units strip; applied only when positive.
     */
    private int itemHeight;
    /**
     * Width in dp of the leading area that holds the check view; applied on every bind.
     */
    private int itemWidth;

    public DetailRadioLeftAdapter(Activity activity, List<RadioDataEntity> radios, boolean multiple, int itemHeight, String mapKey, Map resultMap, int itemWidth) {
        this.activity = activity;
        this.radios = radios;
        this.multiple = multiple;
        this.itemHeight = itemHeight;
        this.mapKey = mapKey;
        this.resultMap = resultMap;
        this.itemWidth = itemWidth;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no).build();
        // Holds one flag per entry in the same order, so a position from getView indexes both
        // lists alike.
        checkStates = new ArrayList<>();
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).isChecked()) {
                checkStates.add(i, true);
            } else {
                checkStates.add(i, false);
            }
        }
        // Example: with values x, y and z, where x and z are checked, the entry becomes "x;z";
        // with none checked it is the empty string.
        if (multiple) {
            String checkedValues = "";
            for (int i = 0; i < radios.size(); i++) {
                if (checkStates.get(i)) {
                    if (checkedValues.equals("")) {
                        checkedValues = radios.get(i).getValue();
                    } else {
                        checkedValues = checkedValues + ";" + radios.get(i).getValue();
                    }
                }
            }
            resultMap.put(mapKey, checkedValues);
        } else {
            // If several entries arrive checked, the last one wins; if none is checked, resultMap
            // is left as it was.
            for (int i = 0; i < radios.size(); i++) {
                if (checkStates.get(i)) {
                    resultMap.put(mapKey, radios.get(i).getValue());
                }
            }
        }
    }

    public List<Boolean> getCheckStates() {
        return checkStates;
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public Object getItem(int position) {
        return radios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder stored in the tag only when nothing is recycled;
        // otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_detailradioleft, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The layout params are rebuilt on each bind, so a recycled row always takes the current
        // itemWidth, converted from dp by dpToPx.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.width = DimensionKt.dpToPx(activity, itemWidth);
        llp.gravity = Gravity.CENTER_VERTICAL;
        holder.llPlace.setLayoutParams(llp);
        // Only a positive itemHeight fixes the row body height; otherwise the height from the
        // layout file stays.
        if(itemHeight>0){
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ilp.height = DimensionKt.dpToPx(activity, itemHeight);
            ilp.gravity = Gravity.CENTER_VERTICAL;
            holder.llItemradio.setLayoutParams(ilp);
        }
        List<RadioUnitsEntity> units = radios.get(position).getUnits();

        // Drops the units strip left over from the position this recycled row last showed.
        holder.llRadiocontainer.removeAllViews();

        holder.llRadiocontainer.addView(buildUnitsView(units));
        if (multiple) {
            // Listeners are rebound each time because a recycled check view would otherwise keep
            // the position of its earlier row.
            holder.cbRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkStates.get(position)) {
                        checkStates.set(position, false);
                    } else {
                        checkStates.set(position, true);
                    }
                    notifyDataSetChanged();
                    // The string is rebuilt over all entries in list order, so the result is the
                    // same whatever order the clicks came in.
                    String checkedValues = "";
                    for (int i = 0; i < radios.size(); i++) {
                        if (checkStates.get(i)) {
                            if (checkedValues.equals("")) {
                                checkedValues = radios.get(i).getValue();
                            } else {
                                checkedValues = checkedValues + ";" + radios.get(i).getValue();
                            }
                        }
                    }
                    resultMap.put(mapKey, checkedValues);
                }
            });

        } else {
            holder.cbRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets by building a fresh all-false list, then marks just the clicked
                    // position, leaving exactly one flag set.
                    checkStates = new ArrayList<Boolean>();
                    for (int i = 0; i < radios.size(); i++) {
                        checkStates.add(i, false);
                    }
                    checkStates.set(position, true);
                    notifyDataSetChanged();
                    resultMap.put(mapKey, radios.get(position).getValue());
                }
            });

        }
        // The checked look is a tinted drawable from ViewTintUtils, set with setBackground, which
        // needs API 16; below that level the check view keeps whatever background it had.
        // Unchecked rows use the plain radio_uncheck resource.
        if (checkStates.get(position)) {
            Drawable drawable = ViewTintUtils.createTintedDrawable(activity.getResources(), R.drawable.radio_checked);
            if (Build.VERSION.SDK_INT >= 16) {
                holder.cbRadio.setBackground(drawable);
            }
        } else {
            holder.cbRadio.setBackgroundResource(R.drawable.radio_uncheck);
        }

        return convertView;


    }

    /**
     * Views of one row, bound by ButterKnife through the generated injector.
     */
    public static class ViewHolder {
        @InjectView(R.id.cb_radio)
        public View cbRadio;
        @InjectView(R.id.ll_radiocontainer)
        public LinearLayout llRadiocontainer;

        @InjectView(R.id.ll_place)
        public LinearLayout llPlace;

        @InjectView(R.id.ll_itemradio)
        public LinearLayout llItemradio;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Returns a new horizontal strip for one entry's units, in list order. "image" units become
     * ImageViews, "text" units become TextViews, and any other type is ignored. A null or empty
     * list gives an empty strip.
     */
    private View buildUnitsView(List<RadioUnitsEntity> units) {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        if (itemHeight > 0) {
            lp.height = DimensionKt.dpToPx(activity, itemHeight);
        }
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setLayoutParams(lp);
        ll.removeAllViews();
        if (units != null && units.size() > 0) {

            for (int i = 0; i < units.size(); i++) {
                String type = units.get(i).getType();

                if (type.equals("image")) {
                    ImageView iv = new ImageView(activity);
                    LinearLayout.LayoutParams ipl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The image size comes from the unit's width and height in dp, and FIT_XY
                    // stretches the loaded bitmap to fill it. R.drawable.no is shown while
                    // loading, for an empty URL and on a failed load.
                    ipl.width = DimensionKt.dpToPx(activity, units.get(i).getWidth());
                    ipl.height = DimensionKt.dpToPx(activity, units.get(i).getHeight());
                    ipl.gravity = Gravity.CENTER;
                    iv.setLayoutParams(ipl);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(units.get(i).getUrl(), iv, imageOptions);
                    ll.addView(iv);
                } else if (type.equals("text")) {
                    TextView tv = new TextView(activity);
                    tv.setText(units.get(i).getText());
                    String font_color = units.get(i).getFont_color();
                    // The colour is set only for a non-empty value that starts with "#" and is
                    // longer than six characters. So "#1A2B3C" is parsed, but "#ABC" is not and
                    // the default colour stays.
                    if (!TextUtils2.isEmpty(font_color) && font_color.startsWith("#") && font_color.length() > 6) {
                        tv.setTextColor(Color.parseColor(font_color));

                    }
                    // Font size is read as sp by this one-argument setTextSize.
                    tv.setTextSize(units.get(i).getFont_size());

                    ll.addView(tv);
                }
            }
        }

        return ll;
    }
}
