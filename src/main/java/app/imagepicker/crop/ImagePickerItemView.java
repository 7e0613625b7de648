package app.imagepicker.crop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.taizou.yfsaas.R;
import com.ypx.imagepicker.views.base.PickerItemView;

/**
 * The picker's image cell in the app's look: the square cell with a check box that the app's own
 * album screens use.
 */
public class ImagePickerItemView extends PickerItemView {

    public ImagePickerItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_album;
    }

    @Override
    protected void initView(View view) {
        ((ImageView) view.findViewById(R.id.iv_album)).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
