/*
 * Builds a single-colour ColorStateList from R.color.main_color on every call through mainColor.
 * It applies that list to an ImageView's image, a view's background, or a newly loaded drawable.
 * It also loads an image from an address with Glide and sets it as a view's background when it is
 * ready.
 */
package app.util2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taizou.yfsaas.R;

/**
 * Paints icons and backgrounds in the app's main colour (R.color.main_color), and loads a row's
 * background picture from its address.
 */
public class ViewTintUtils {

    public static void tintImage(ImageView imageView) {
        if (imageView != null) {
            // A null view is ignored.
            imageView.setImageTintList(mainColor(imageView.getResources()));
        }
    }

    public static void tintBackground(View view) {
        if (view != null) {
            ViewCompat.setBackgroundTintList(view, mainColor(view.getResources()));
        }
    }

    public static Drawable createTintedDrawable(Resources resources, int drawableRes) {
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(resources, drawableRes, null).mutate());
        DrawableCompat.setTintList(drawable, mainColor(resources));
        return drawable;
    }

    public static void setBackgroundFromUrl(String url, final View view) {
        // Glide ties the request to the view's context, and CustomTarget with no size loads the
        // image at its original size.
        Glide.with(view.getContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static ColorStateList mainColor(Resources resources) {
        // The same colour is used for every state.
        return ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.main_color, null));
    }
}
