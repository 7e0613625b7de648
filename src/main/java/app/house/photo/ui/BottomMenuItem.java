package app.house.photo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import f.b.l_2;
import f.b.n_2;
import f.b.s;
import f.b.w0;
import f.l.e.d_2;
import f.l0.c.a.i_2;

/**
 * Each property holds either a resource id or a direct value. A resource id of 0 means unset, so
 * the direct value is used. Each setter clears the other form.
 */
public class BottomMenuItem {
    private Drawable iconDrawable;
    private String title = "";
    private int textColor = Color.GRAY;

    @w0
    private int titleRes = 0;

    @s
    private int iconRes = 0;

    @s
    public int selectedIconRes = 0;

    @n_2
    private int textColorRes = 0;
    private Drawable selectedIconDrawable;

    public int getTextColor(Context context) {
        if (textColorRes != 0) {
            // A colour resource, when set, wins over textColor.
            return d_2.f(context, textColorRes);
        } else {
            return textColor;
        }
    }


    public Drawable getIcon(Context context) {
        if (iconRes != 0) {
            // If this lookup throws NotFoundException, a second lookup is tried. An exception from
            // that one propagates.
            try {
                return i_2.e(context.getResources(), iconRes, null);
            } catch (Resources.NotFoundException e) {
                return d_2.i(context, iconRes);
            }
        } else {
            return iconDrawable;
        }
    }

    public Drawable getSelectedIcon(Context context) {
        if (selectedIconRes != 0) {
            try {
                return i_2.e(context.getResources(), selectedIconRes, null);
            } catch (Resources.NotFoundException e) {
                return d_2.i(context, selectedIconRes);
            }
        } else {
            return selectedIconDrawable;
        }
    }


    public String getTitle(Context context) {
        if (titleRes != 0) {
            return context.getString(titleRes);
        } else {
            return title;
        }
    }

    public void setTextColor(@l_2 int color) {
        this.textColor = color;
        this.textColorRes = 0;
    }

    public void setIconRes(@s int iconRes) {
        this.iconRes = iconRes;
        this.iconDrawable = null;
    }


    public void setIcon(Drawable icon) {
        this.iconDrawable = icon;
        this.iconRes = 0;
    }

    public void setTitleRes(@w0 int titleRes) {
        this.titleRes = titleRes;
        this.title = "";
    }

    public void setTextColorRes(@n_2 int textColorRes) {
        this.textColorRes = textColorRes;
        // textColor is cleared because the resource now takes priority.
        this.textColor = 0;
    }

    public void setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
    }

    public BottomMenuItem(String title, @s int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    @Deprecated
    public BottomMenuItem(String title, @s int iconRes, @n_2 int textColor) {
        this.title = title;
        this.iconRes = iconRes;
        this.textColor = textColor;
    }

    public BottomMenuItem(@w0 int titleRes, @s int iconRes, @s int selectedIconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public BottomMenuItem(String title, Drawable iconDrawable) {
        this.title = title;
        this.iconDrawable = iconDrawable;
    }

    public BottomMenuItem(String title, Drawable iconDrawable, @l_2 int textColor) {
        this.title = title;
        this.iconDrawable = iconDrawable;
        this.textColor = textColor;
    }
}
