/*
 * Builds a horizontal, left-aligned row of icon images for a menu list, loading each icon with
 * Universal Image Loader under shared display options. The constructor prepares those options, and
 * createIconRow builds a fresh layout on each call.
 */
package app.detail;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.mse.entity.MeMenuEntity;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;

import java.util.List;

public class MenuIconRow {
    private Activity activity;
    public List<MeMenuEntity> menus;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private int screenWidth = 0;
    private String label;

    public MenuIconRow(final Activity activity, List<MeMenuEntity> menus, String label) {
        this.activity = activity;
        this.menus = menus;
        this.label = label;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Empty URIs and failed loads both show the placeholder drawable, and loaded icons are
        // cached in memory and on disk.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no).showImageOnFail(R.drawable.no).cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    public View createIconRow(List<MeMenuEntity> menus) {
        LinearLayout iconrowLayout = new LinearLayout(activity);
        iconrowLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconrowLayout.removeAllViews();
        iconrowLayout.setGravity(Gravity.LEFT);
        // Uses the list passed in, not the menus field; entries with an empty icon get no view, so
        // the row can hold fewer icons than the list has entries.
        for (int i = 0; i < menus.size(); i++) {
            if (!TextUtils2.isEmpty(menus.get(i).getIcon())) {
                ImageView imageView = new ImageView(activity);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(menus.get(i).getIcon(),imageView,
                        displayOptions);
                iconrowLayout.addView(imageView);
            }
        }
        return iconrowLayout;
    }
}
