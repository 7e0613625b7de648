package app.imagepicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;

import androidx.annotation.Nullable;

import i.b0.a.h.n_2;
import i.b0.a.k.g_2;
import i.b0.a.l.b;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.TipUtils;
import app.imagepicker.crop.ImagePickerItemView;

import java.util.ArrayList;

public class ImagePickerDelegate implements i.b0.a.j.a_2 {
    @Override
    public boolean O(@Nullable Activity activity,  i.b0.a.h.a_2 l, boolean b) {
        // For a null or destroyed activity, l is never called.
        if (activity == null || activity.isDestroyed()) {
            return false;
        }


        if (b){
            l.D();
        }else {
            l.v();
        }

        return true;
    }

    @Override
    public DialogInterface P(@Nullable Activity activity, n_2 mode) {
        // Crop mode shows the cropping text, all other modes the loading text. The dialog is
        // returned so the caller can dismiss it.
        ProgressDialog progressDialog =  ProgressDialog.show(activity, null, mode == (n_2.crop) ? "正在剪裁..." : "正在加载...");

        return progressDialog;
    }

    @Override
    public void R(Context context, String s) {
        // A null context drops the tip silently.
        if (context == null) {
            return;
        }
        TipUtils.showTip(context,s);
    }

    @Override
    public void g0(Context context, int maxCount) {
        // e.g. maxCount 9 shows "最多只能选择9张照片".
        this.R(context,"最多只能选择"+maxCount+"张照片");
    }

    @Override
    public boolean n0(Activity activity, ArrayList<ImageItem> images,  i.b0.a.f.g.a_2 mode) {
        // Always returns false.
        return false;
    }

    @Override
    public boolean T(Activity activity,ArrayList<ImageItem> images) {
        // Finishes only an activity that is not already finishing or destroyed.
        if(activity ==null || activity.isFinishing() || activity.isDestroyed()){
            return false;
        }
        activity.finish();
        return true;
    }

    @Override
    public boolean i0(@Nullable Activity activity, ImageItem imageItem, ArrayList<ImageItem> selectImages, ArrayList<ImageItem> allImages, i.b0.a.f.g.a_2 mode, i.b0.a.e.c extra, boolean showScale, @Nullable i.b0.a.h.b callback) {
        // Always returns false.
        return false;
    }

    @Override
    public i.b0.a.l.a_2 o(Context context) {
        i.b0.a.l.a_2 config = new i.b0.a.l.a_2();
        config.D(Color.parseColor("#FF6B01"));
        config.A(true);
        config.C(Color.parseColor("#F5F5F5"));
        config.x(Color.WHITE);
        config.B(Color.WHITE);
        config.z(Color.BLACK);
        config.t(2);
        config.u(0);
        config.q(Color.WHITE);

        // Without a context, the u(0) value above stays in place.
        if (context != null) {
            int height = g_2.b(context, 100.0F);
            config.u(height);
        }
        // Only c is customized. The other views come from the superclass.
        config.y(new b() {
            @Override
            public PickerControllerView a(Context context) {
                return super.a(context);
            }

            @Override
            public PickerFolderItemView b(Context context) {
                return super.b(context);
            }

            @Override
            public PickerItemView c(Context context) {
                ImagePickerItemView ImagePickerItemView = new ImagePickerItemView(context);
                ImagePickerItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                return ImagePickerItemView;
            }

            @Override
            public PreviewControllerView d(Context context) {
                return super.d(context);
            }

            @Override
            public SingleCropControllerView e(Context context) {
                return super.e(context);
            }

            @Override
            public PickerControllerView f(Context context) {
                return super.f(context);
            }
        });
        return config;
    }

    @Override
    public void r(View view, ImageItem item, int size, boolean isThumbnail) {
        Object source;
        // Prefers item.n() and falls back to the field n only when it returns null.
        if (item.n() != null) {
            source = item.n();
        } else {
            source = item.n;
        }


      // Thumbnails decode as RGB 565 and pass size to override. Full views use ARGB 8888 with
      // Integer.MIN_VALUE.
      RequestBuilder requestBuilder = (RequestBuilder) com.bumptech.glide.Glide.with(view.getContext()).load(source)
                .apply((new RequestOptions())   .format(isThumbnail ? com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 : com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                ).override(!isThumbnail ? Integer.MIN_VALUE : size);

      // view must be an ImageView, or this cast throws.
      requestBuilder.into((ImageView) view);

    }

}
