/*
 * Customizes the ypx single-crop screen with the layout_qj_custom_crop layout. A close image calls
 * onBackPressed, and an OK image is handed out as the completion view. The crop view gets a bottom
 * margin and the status bar is set to black. initView assigns both image fields, so
 * getCompleteView returns null until it has run.
 */
package app.imagepicker.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taizou.yfsaas.R;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import com.ypx.imagepicker.utils.PStatusBarUtil;

public class CropControllerView extends SingleCropControllerView {

    private ImageView closeImageView;
    private ImageView okImageView;

    public CropControllerView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_qj_custom_crop;
    }

    @Override
    public void initView(View view) {
        closeImageView = view.findViewById(R.id.mCloseImg);
        okImageView = view.findViewById(R.id.mOkImg);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public View getCompleteView() {
        return okImageView;
    }

    @Override
    public void setCropViewParams(CropImageView cropImageView, ViewGroup.MarginLayoutParams params) {
        // Only the bottom margin changes, set from 60 passed through dp().
        params.bottomMargin = dp(60.0F);
    }

    @Override
    public void setStatusBar() {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        PStatusBarUtil.setStatusBar(activity, Color.parseColor("#000000"));
    }

}
