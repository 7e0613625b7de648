/*
 * Holds one bottom navigation entry's title, text colour, icon and selected icon, each either as a
 * resource id or as a direct value. The getters resolve against a Context: a nonzero resource id
 * wins, otherwise the direct value is returned. Each setter for one form resets the other, so
 * whichever was set last applies.
 */
package app.house.photo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class BottomMenuItem {
    private Drawable iconDrawable;
    /**
     * Defaults are an empty title, grey text and zero resource ids, so an item built only from
     * direct values reads those values.
     */
    private String title = "";
    private int textColor = Color.GRAY;

    @StringRes
    private int titleRes = 0;

    @DrawableRes
    private int iconRes = 0;

    /**
     * The only public field. Apart from direct writes, it is set only by the three-id constructor.
     */
    @DrawableRes
    public int selectedIconRes = 0;

    @ColorRes
    private int textColorRes = 0;
    private Drawable selectedIconDrawable;

    public int getTextColor(Context context) {
        if (textColorRes != 0) {
            return ContextCompat.getColor(context, textColorRes);
        } else {
            return textColor;
        }
    }


    /**
     * A new drawable is created from the id on each call. If VectorDrawableCompat throws
     * NotFoundException, ContextCompat.getDrawable is tried with the same id.
     */
    public Drawable getIcon(Context context) {
        if (iconRes != 0) {
            try {
                return VectorDrawableCompat.create(context.getResources(), iconRes, null);
            } catch (Resources.NotFoundException e) {
                return ContextCompat.getDrawable(context, iconRes);
            }
        } else {
            return iconDrawable;
        }
    }

    /**
     * Resolves the same way as getIcon. Without an id it returns selectedIconDrawable, which may
     * be null.
     */
    public Drawable getSelectedIcon(Context context) {
        if (selectedIconRes != 0) {
            try {
                return VectorDrawableCompat.create(context.getResources(), selectedIconRes, null);
            } catch (Resources.NotFoundException e) {
                return ContextCompat.getDrawable(context, selectedIconRes);
            }
        } else {
            return selectedIconDrawable;
        }
    }


    public String getTitle(Context context) {
        if (titleRes != 0) {
            // Looked up at read time, so the title follows the Context's current locale resources.
            return context.getString(titleRes);
        } else {
            return title;
        }
    }

    public void setTextColor(@ColorInt int color) {
        this.textColor = color;
        this.textColorRes = 0;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        this.iconDrawable = null;
    }


    public void setIcon(Drawable icon) {
        this.iconDrawable = icon;
        this.iconRes = 0;
    }

    public void setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
        this.title = "";
    }

    public void setTextColorRes(@ColorRes int textColorRes) {
        this.textColorRes = textColorRes;
        // The direct colour is zeroed as well, and is ignored while textColorRes stays nonzero.
        this.textColor = 0;
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
    }

    public BottomMenuItem(String title, @DrawableRes int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    @Deprecated
    public BottomMenuItem(String title, @DrawableRes int iconRes, @ColorRes int textColor) {
        this.title = title;
        this.iconRes = iconRes;
        this.textColor = textColor;
    }

    public BottomMenuItem(@StringRes int titleRes, @DrawableRes int iconRes, @DrawableRes int selectedIconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public BottomMenuItem(String title, Drawable iconDrawable) {
        this.title = title;
        this.iconDrawable = iconDrawable;
    }

    /**
     * The third value is a packed colour that getTextColor returns as is, since no colour resource
     * is set.
     */
    public BottomMenuItem(String title, Drawable iconDrawable, @ColorInt int textColor) {
        this.title = title;
        this.iconDrawable = iconDrawable;
        this.textColor = textColor;
    }
}
