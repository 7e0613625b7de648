package app.contact.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import com.taizou.yfsaas.R;

/**
 * The menu under a title bar's right button: the contacts screen to start a chat, or to pick the
 * people of a new group chat ("isSelected").
 */
public class ContactPopupMenu {

    private final Activity activity;
    private final TitleBarLayout titleBar;
    private final PopupWindow popupWindow;

    /** Type 1 is the IM contacts page's menu, the only one the app shows. */
    public ContactPopupMenu(Activity activity, TitleBarLayout titleBar, int type) {
        this.activity = activity;
        this.titleBar = titleBar;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_menu_pop, null);
        view.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts(false);
            }
        });
        view.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContacts(true);
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    private void openContacts(boolean select) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dalmevio.mse.activity.qj.contacts.ContactsActivity");
        intent.putExtra("isSelected", select);
        activity.startActivity(intent);
        dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        popupWindow.showAsDropDown(titleBar.getRightGroup());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
