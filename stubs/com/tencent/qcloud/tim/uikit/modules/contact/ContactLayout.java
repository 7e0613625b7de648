// Stand-in for TUIKit's ContactLayout (not served): a title bar over the contact list.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

public class ContactLayout extends LinearLayout {
    private static final int CONTACT_LIST = 4;
    private final TitleBarLayout titleBar;
    private final ContactListView contactListView;

    public ContactLayout(Context context) {
        this(context, null);
    }

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        titleBar.setTitle("通讯录", ITitleBarLayout.POSITION.MIDDLE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contactListView = new ContactListView(context);
        addView(contactListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Loads the fixed entries and the friends. */
    public void initDefault() {
        contactListView.loadDataSource(CONTACT_LIST);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ContactListView getContactListView() {
        return contactListView;
    }
}
