/*
 * Inflates a menu resource into the Menu of a PopupMenu that is never shown, so its titles, icons
 * and ids can be read. It then turns each entry into a BottomMenuItem for a custom
 * BottomNavigationView. The menu-backed lookups work right after construction, but getItem reads
 * the list that bind or bindWithIcons builds, so one of them must run first.
 */
package app.house.photo.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalmevio.mse.view.qj.bottomview.BottomNavigationView;

import androidx.annotation.MenuRes;
import androidx.annotation.ColorInt;

import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuHelper {
    private List<BottomMenuItem> items;

    private Menu menu;

    public BottomMenuHelper(Activity activity, @MenuRes int menuResId) {
        menu = new PopupMenu(activity, null).getMenu();
        activity.getMenuInflater().inflate(menuResId, menu);
    }

    public MenuItem getMenuItem(int pos) {
        return menu.getItem(pos);
    }

    public BottomMenuItem getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Returns null when no entry has the id, so check the result before unboxing it to int.
     */
    public Integer findPositionById(int id) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == id) {
                return i;
            }
        }
        return null;
    }

    public void bind(BottomNavigationView bottomView) {
        this.bindWithIcons(bottomView, null);
    }

    public void bindWithIcons(BottomNavigationView bottomView, @ColorInt int[] selectedIcons) {
        // Clears the list on a second bind, so the view receives a fresh set rather than an
        // appended one.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                BottomMenuItem bi = null;
                // The array is used only when it covers the whole menu and the entry is nonzero.
                // For example, 4 menu items with a 3-entry array ignore the array. The value goes
                // to the three-argument Drawable constructor, which stores it as the item's text
                // colour.
                if (selectedIcons != null && selectedIcons.length >= menu.size() && selectedIcons[i] != 0) {
                    bi = new BottomMenuItem(String.valueOf(item.getTitle()), item.getIcon(), selectedIcons[i]);
                    items.add(bi);
                } else {
                    bi = new BottomMenuItem(String.valueOf(item.getTitle()), item.getIcon());
                    items.add(bi);
                }
            }
            bottomView.clearItems();
            bottomView.addItems(items);
        }
    }
}
