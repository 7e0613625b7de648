/*
 * Static helpers for window measurements and short view animations. getActivity unwraps a Context
 * to its Activity and supports getNavigationBarHeight and isTranslucent. Each animate method
 * starts a ValueAnimator between two values and writes every frame straight into the view: alpha,
 * a margin, width, text colour, text size, background colour or an image tint. Most run for 150
 * ms, while animateBottomMargin takes its duration from the caller. No method cancels an earlier
 * animator, so two started on one property both write each frame until they end.
 */
package app.house.photo.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class ViewAnimUtils {

    public static int getNavigationBarHeight(Context context) {
        // getRealMetrics needs API 17, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            Window window = getActivity(context).getWindow();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // getMetrics gives the height apps can use and getRealMetrics the full display height.
            // The difference is taken as the bar, for example 2040 - 1920 = 120 px. Equal heights
            // give 0.
            int usableHeight = metrics.heightPixels;
            window.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            return realHeight > usableHeight ? realHeight - usableHeight : 0;
        } else {
            return 0;
        }
    }

    /**
     * With changePaintColor, drawable itself gets an SRC_IN filter. This keeps its alpha, replaces its
     * colour and affects every user of drawable. Otherwise the tint goes on the returned drawable.
     */
    public static Drawable tintDrawable(Drawable drawable, @ColorInt int color, boolean changePaintColor) {
        if(changePaintColor) {
            drawable.clearColorFilter();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
            return drawable;
        }

        // The tint goes on a mutated wrapper rather than the drawable's shared state, so other
        // users of the same resource keep their colours.
        Drawable wrapped = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        androidx.core.graphics.drawable.DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static boolean isTranslucent(Context context){
        // Only FLAG_TRANSLUCENT_NAVIGATION on the activity window counts. Other window flags do
        // not affect the result.
        int flags = getActivity(context).getWindow().getAttributes().flags;
        if((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION){
            return true;
        }
        return false;
    }
    public static Activity getActivity(Context context) {
        // Follows getBaseContext down a wrapper chain, such as a ContextThemeWrapper around an
        // Activity, until it reaches the Activity. Each link in that chain must be a
        // ContextWrapper for the cast to hold.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
    public static void animateAlpha(final View view, float fromAlpha, float toAlpha) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        alphaAnim.setDuration(150);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        alphaAnim.start();
    }

    public static void animateBottomMargin(final View view, int fromMargin, int toMargin, int duration) {
        // Margins are interpolated as floats and truncated to int on each frame.
        ValueAnimator animation = ValueAnimator.ofFloat(fromMargin, toMargin);
        animation.setDuration(duration);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // If the layout params carry no margins, the view is left as it is, but the
                // animator still runs its full duration.
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
                    marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, (int) value);
                    view.requestLayout();
                }
            }

        });
        animation.start();
    }

    public static void animateImageTint(Context context, final Drawable drawable, final ImageView imageView, @ColorInt int fromColor, @ColorInt int toColor, final boolean changePaintColor){
        ValueAnimator colorAnimation =
                ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The drawable is tinted and set again on every frame. With changePaintColor true
                // the caller's drawable itself changes, and with false each frame wraps the
                // original again.
                imageView.setImageDrawable(tintDrawable(drawable, (Integer) animator.getAnimatedValue(), changePaintColor));
                imageView.requestLayout();
            }
        });
        colorAnimation.start();
    }

    public static void animateLeftMargin(final View view, int fromMargin, int toMargin) {
        ValueAnimator animation = ValueAnimator.ofFloat(fromMargin, toMargin);
        animation.setDuration(150);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
                    marginParams.setMargins((int) value, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
                    view.requestLayout();
                }
            }

        });
        animation.start();
    }

    public static void animateTextColor(final TextView textView, @ColorInt int fromColor, @ColorInt int toColor){
        ValueAnimator colorAnimation =
                ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textView.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public static void animateTextSize(final TextView textView, float fromSize, float toSize){
        ValueAnimator colorAnimation =
                ValueAnimator.ofFloat(fromSize, toSize);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();

                // Sizes are in pixels, not sp, so values from getTextSize match this unit.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
            }
        });
        colorAnimation.start();
    }

    public static void animateTopMargin(final View view, int fromMargin, int toMargin) {
        ValueAnimator animation = ValueAnimator.ofFloat(fromMargin, toMargin);
        animation.setDuration(150);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
                    marginParams.setMargins(marginParams.leftMargin, (int) value, marginParams.rightMargin, marginParams.bottomMargin);
                    view.requestLayout();
                }
            }

        });
        animation.start();
    }

    public static void animateBackgroundColor(final View view, @ColorInt int fromColor, @ColorInt int toColor){
        ValueAnimator colorAnimation =
                ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public static void animateWidth(final View view, float fromWidth, float toWidth) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(fromWidth, toWidth);
        alphaAnim.setDuration(150);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Rounded rather than truncated. getLayoutParams must be non-null, so the view
                // needs layout params before this runs.
                params.width = Math.round(value);
                view.setLayoutParams(params);
            }
        });
        alphaAnim.start();
    }

}
