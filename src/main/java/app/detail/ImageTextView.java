/*
 * A clickable item that shows an image and a text label from an inflated layout. The constructor
 * inflates the layout into this view, builds the image-loading options and sets a click that runs
 * the given action through ActionHandler. Callers then use loadImage and setLabelStyle to fill in
 * its content.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ActionEntity;
import com.taizou.yfsaas.R;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;

public class ImageTextView extends LinearLayout {
    private ImageView icon;
    private TextView label;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private Activity activity;

    public ImageTextView(final Activity activity, final ActionEntity action) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.layout_cus_rightimagetext, this, true);
        icon = (ImageView) findViewById(R.id.iv);
        label = (TextView) findViewById(R.id.tv);
        // Loading, an empty URI and a failed load all show the same placeholder drawable, and
        // loaded images are cached both in memory and on disk.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.no)
                .showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no)
                .build();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action leaves the view clickable, but clicks then do nothing.
                if (action != null) {
                    new ActionHandler(activity,action,label,null,null,null).performAction();
                }
            }
        });
    }
    /**
     * Width and height are dp values converted to pixels. FIT_XY stretches the image to fill that
     * box whatever its aspect ratio.
     */
    public void loadImage(String imageurl,int width,int height){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.width = DimensionKt.dpToPx(activity, width);
        params.height = DimensionKt.dpToPx(activity, height);
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageurl, icon, imageOptions);
    }
    public void setLabelStyle(String text,String font_color,int font_size,boolean font_bold){
        label.setText(text);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        label.setTextColor(Color.parseColor(font_color));
        // TextView.setTextSize(float) treats this int as a size in sp.
        label.setTextSize(font_size);
        // Bold is only ever switched on, never off, so passing false after an earlier true leaves
        // the text bold.
        if(font_bold){
            label.getPaint().setFakeBoldText(true);
        }
    }
}
