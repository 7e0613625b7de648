/*
 * Wraps an image-upload grid as a form item: the constructor keeps the adapter and works out a
 * minimum size from the page width and the image count. createView inflates the layout, binds that
 * adapter to its grid and applies the size. setImages hands new images to the same adapter, so a
 * grid that is already shown updates through it.
 */
package app.form.upimage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalmevio.mse.adapter.InputUpImageAdapter;
import com.dalmevio.mse.entity.InputImageEntity;
import com.dalmevio.mse.view.MyGridView;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;

import app.form.FormItem;

import java.util.List;

public class UpImageItem implements FormItem {

    private int imageCount;
    private int itemWidth;
    private int itemHeight;

    private int limit = 0;

    private Activity activity;
    private InputUpImageAdapter adapter;

    public UpImageItem(Activity context, InputUpImageAdapter adapter, int count, int pageWidth,int limit) {
        this.activity = context;
        this.adapter = adapter;
        this.imageCount = count;
        this.limit=limit;
        this.itemWidth = pageWidth * 5 / 6;
        // Each row of three images takes one third of the width, and a partial row counts as a
        // full row: a 600 px page gives a width of 500, and 7 images make 3 rows, so the height is
        // 500*3/3 = 500; zero images give a height of 0.
        this.itemHeight = itemWidth * (imageCount / 3 + (imageCount % 3 > 0 ? 1 : 0)) / 3;
    }

    public View createView() {
        View result = LayoutInflater.from(activity).inflate(R.layout.layout_upimage, null);
        MyGridView gvUpImage = (MyGridView) result.findViewById(R.id.gv_upimage);
        gvUpImage.setAdapter(adapter);
        result.setMinimumWidth(itemWidth - DimensionKt.dpToPx(activity, 5));
        result.setMinimumHeight(itemHeight);
        return result;
    }

    public InputUpImageAdapter getAdapter() {
        return adapter;
    }

    public int getLimit() {
        return limit;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * 添加图片
     */
    public void setImages(List<InputImageEntity> images) {
        adapter.addImages(images);
    }
}
