/*
 * Implements the ypx picker's IPickerPresenter with app behavior. Camera clicks run the executor
 * directly, progress uses a ProgressDialog, and tips go through ToastUtils. Cancel finishes the
 * activity, while completion and item clicks return false without acting. getUiConfig builds a
 * fresh configuration with fixed colors and replaces only the grid item view. displayImage loads
 * previews and thumbnails through Glide. The class holds no state, so each call stands alone.
 */
package app.imagepicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.util.ToastUtils;
import app.imagepicker.crop.ImagePickerItemView;

import java.util.ArrayList;

public class ImagePickerDelegate implements IPickerPresenter {
    @Override
    public boolean interceptCameraClick(@Nullable Activity activity,  ICameraExecutor cameraExecutor, boolean isTakePhoto) {
        // For a null or destroyed activity, cameraExecutor is never called.
        if (activity == null || activity.isDestroyed()) {
            return false;
        }


        // The flag chooses photo or video capture. Returning true here, against false above, tells
        // the caller whether an executor method ran.
        if (isTakePhoto){
            cameraExecutor.takePhoto();
        }else {
            cameraExecutor.takeVideo();
        }

        return true;
    }

    @Override
    public DialogInterface showProgressDialog(@Nullable Activity activity, ProgressSceneEnum mode) {
        // Every scene other than crop shows the loading text. The activity is passed on as given,
        // even when null.
        return ProgressDialog.show(activity, null, mode == (ProgressSceneEnum.crop) ? "正在剪裁..." : "正在加载...");
    }

    @Override
    public void tip(Context context, String msg) {
        // A null context returns silently, so no toast is shown.
        if (context == null) {
            return;
        }
        ToastUtils.show(context,msg);
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // This routes through tip, so a null context suppresses this message too; maxCount goes
        // into the text as passed.
        this.tip(context,"最多只能选择"+maxCount+"张照片");
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> images,  BaseSelectConfig selectConfig) {
        // Completion clicks are not intercepted: nothing runs and false is returned.
        return false;
    }

    @Override
    public boolean interceptPickerCancel(Activity activity,ArrayList<ImageItem> images) {
        // An activity that is missing, already finishing or destroyed is left alone and false is
        // returned; otherwise it is finished and true signals the cancel was handled.
        if(activity ==null || activity.isFinishing() || activity.isDestroyed()){
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public boolean interceptItemClick(@Nullable Activity activity, ImageItem imageItem, ArrayList<ImageItem> selectImages, ArrayList<ImageItem> allImages, BaseSelectConfig selectConfig, PickerItemAdapter adapter, boolean isClickCheckBox, @Nullable IReloadExecutor reloadExecutor) {
        // Item clicks, including checkbox clicks, are not intercepted: nothing runs and false is
        // returned.
        return false;
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig config = new PickerUiConfig();
        // Hex colors are parsed on every call, because a new PickerUiConfig is built each time
        // getUiConfig runs.
        config.setThemeColor(Color.parseColor("#FF6B01"));
        config.setShowStatusBar(true);
        config.setStatusBarColor(Color.parseColor("#F5F5F5"));
        config.setPickerBackgroundColor(Color.WHITE);
        config.setSingleCropBackgroundColor(Color.WHITE);
        config.setPreviewBackgroundColor(Color.BLACK);
        // Direction 2 and a 0 margin are passed as given. The margin is overwritten below whenever
        // a context exists.
        config.setFolderListOpenDirection(2);
        config.setFolderListOpenMaxMargin(0);
        config.setCropViewBackgroundColor(Color.WHITE);

        // Without a context, the 0 margin above stays in place.
        if (context != null) {
            int height = PViewSizeUtils.dp(context, 100.0F);
            config.setFolderListOpenMaxMargin(height);
        }
        // Only the item view is customized. The other views come from the superclass.
        config.setPickerUiProvider(new PickerUiProvider() {
            @Override
            public PickerControllerView getTitleBar(Context context) {
                return super.getTitleBar(context);
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }

            @Override
            public PickerItemView getItemView(Context context) {
                // Each call creates a new ImagePickerItemView with a white background, so item
                // views are not reused from here.
                ImagePickerItemView itemView = new ImagePickerItemView(context);
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                return itemView;
            }

            @Override
            public PreviewControllerView getPreviewControllerView(Context context) {
                return super.getPreviewControllerView(context);
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }
        });
        return config;
    }

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean isThumbnail) {
        Object source;
        // Prefers item.getUri() and falls back to the path only when it returns null.
        if (item.getUri() != null) {
            source = item.getUri();
        } else {
            // The path is used as-is, with no check for null or empty.
            source = item.path;
        }


      // Thumbnails decode as RGB 565 and pass size to override. Full views use ARGB 8888 with
      // Integer.MIN_VALUE.
      RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(view.getContext()).load(source)
                .apply((new RequestOptions())   .format(isThumbnail ? com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 : com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                ).override(!isThumbnail ? Integer.MIN_VALUE : size);

      // The view must be an ImageView: any other View fails this cast with ClassCastException.
      // Glide.with ties the request to the view's context.
      requestBuilder.into((ImageView) view);

    }

}
