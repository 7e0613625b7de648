/*
 * Lists choice rows for an adapter view, where each row shows a check view beside a horizontal
 * strip of images and text built from the entry's units. The constructor copies each entry's
 * checked flag into checkStates and writes the starting answer into the caller's resultMap under
 * mapKey. Every click updates checkStates, calls notifyDataSetChanged so getView repaints the
 * check backgrounds, and rewrites that same map entry. In multiple mode the entry holds the
 * checked values joined with semicolons; in single mode it holds the one chosen value.
 */
package com.dalmevio.mse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.RadioDataEntity;
import com.dalmevio.mse.entity.RadioUnitsEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.file.TextUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单复选框适配器
 */
public class DetailRadioAdapter extends BaseAdapter {

    /**
     * Entries to show; may be null, in which case getCount is 0 and no rows are built.
     */
    private List<RadioDataEntity> radios;
    private Activity activity;
    private boolean multiple;
    private String mapKey;
    /**
     * One flag per entry, at the same index as radios, which getView reads to pick the check
     * background. A single-mode click replaces this list with a new one, so a list obtained
     * earlier from getCheckStates stops tracking later clicks.
     */
    private List<Boolean> checkStates;
    /**
     * Shared with the caller; only the mapKey entry is written, and always with a String.
     */
    private Map resultMap;
    private DisplayImageOptions imageOptions;
    /**
     * Row height in dp; zero or less leaves the units strip at wrap content.
     */
    private int itemHeight;


    public DetailRadioAdapter(Activity activity, List<RadioDataEntity> radios, boolean multiple, int itemHeight, String mapKey, Map resultMap) {
        this.activity = activity;
        this.radios = radios;
        this.multiple = multiple;
        this.itemHeight = itemHeight;
        this.mapKey = mapKey;
        this.resultMap = resultMap;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no).build();
        // Built by index from each entry's isChecked, so checkStates has the same size as radios
        // and every position passed to getView has a flag.
        checkStates = new ArrayList<>();
        if (radios != null) {
            for (int i = 0; i < radios.size(); i++) {
                if (radios.get(i).isChecked()) {
                    checkStates.add(i, true);
                } else {
                    checkStates.add(i, false);
                }
            }
        }

        // Example: with values a, b and c, where a and c are checked, the entry becomes "a;c";
        // with none checked it becomes the empty string.
        if (multiple) {
            String checkedValues = "";
            for (int i = 0; radios != null && i < radios.size(); i++) {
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
            // is left untouched.
            for (int i = 0; radios != null && i < radios.size(); i++) {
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
        if (radios == null) {
            return 0;
        } else {
            return radios.size();
        }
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
        // Rows are recycled: a row is inflated and bound only when no convertView is given;
        // otherwise the holder stored in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_detailradio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<RadioUnitsEntity> units = radios.get(position).getUnits();

        // A recycled row still holds the units strip of the position it last showed, so that strip
        // is removed before the new one is added.
        holder.llRadiocontainer.removeAllViews();

        holder.llRadiocontainer.addView(buildUnitsView(units));
        // The listener is rebound on every call because a recycled check view would otherwise act
        // on the position it was last bound to.
        if (multiple) {
            holder.cbRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only this position; other checked rows keep their state.
                    if (checkStates.get(position)) {
                        checkStates.set(position, false);
                    } else {
                        checkStates.set(position, true);
                    }
                    notifyDataSetChanged();
                    // The string is rebuilt from scratch over all entries in list order, not click
                    // order, so clicking a then c or c then a both give "a;c".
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
                    // Clears every flag by building a fresh all-false list, then sets only the
                    // clicked one, so exactly one row shows as checked afterwards.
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
        // The background is set on every bind, in both branches, so a recycled view never keeps
        // the previous row's checked look.
        if (checkStates.get(position)) {
            holder.cbRadio.setBackgroundResource(R.drawable.image_select_icon);
        } else {
            holder.cbRadio.setBackgroundResource(R.drawable.btn_uncheck);
        }

        return convertView;


    }

    /**
     * Holds one row's views, which ButterKnife fills from the inflated layout through the
     * generated injector.
     */
    public static class ViewHolder {
        @InjectView(R.id.cb_radio)
        public View cbRadio;
        @InjectView(R.id.ll_radiocontainer)
        public LinearLayout llRadiocontainer;

        @InjectView(R.id.rl_container)
        public RelativeLayout rlContainer;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Builds a new horizontal strip for one entry, adding units in list order. A unit of type
     * "image" becomes an ImageView and one of type "text" becomes a TextView; other types are
     * skipped. A null or empty list yields an empty strip.
     */
    private View buildUnitsView(List<RadioUnitsEntity> units) {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Only a positive itemHeight fixes the strip height, converted from dp by dpToPx;
        // otherwise the strip wraps its content.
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
                    // Each image is sized from the unit's own width and height in dp, and FIT_XY
                    // stretches the picture to fill that box. The loader shows R.drawable.no while
                    // loading, for an empty URL and on failure.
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
                    // A colour is applied only when it is non-empty, starts with "#" and has more
                    // than six characters. So "#3366CC" passes, while a short form such as "#36C"
                    // is skipped and the TextView keeps its default colour.
                    if (!TextUtils2.isEmpty(font_color) && font_color.startsWith("#") && font_color.length() > 6) {
                        tv.setTextColor(Color.parseColor(font_color));

                    }
                    // The one-argument setTextSize reads the value as sp.
                    tv.setTextSize(units.get(i).getFont_size());

                    ll.addView(tv);
                }
            }
        }

        return ll;
    }
}
