/*
 * Shows the contact list screen: it inflates a layout holding a ContactLayout, makes the title
 * bar's right button toggle a popup menu, and sends list taps to other activities based on the
 * tapped position. The list is reloaded through initDefault on every onResume, so coming back from
 * one of those activities refreshes it. onCreateView sets up the views before the fragment
 * resumes, so contactLayout is already assigned when loadContacts runs.
 */
package app.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.util.Log;
import app.contact.popup.ContactPopupMenu;
import app.im.TimInitializer;

import com.galveren.tim.contact.BlackListActivity;
import com.galveren.tim.contact.FriendProfileActivity;
import com.galveren.tim.contact.NewFriendActivity;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import androidx.annotation.Nullable;
import com.taizou.yfsaas.R;

public class ContactFragment extends BaseFragment {

    private static final String TAG = ContactFragment.class.getSimpleName();

    private ContactLayout contactLayout;
    private ContactPopupMenu popupMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        contactLayout = (ContactLayout) view.findViewById(R.id.contact_layout);
        // The popup is created once per inflated view and anchored to the title bar, so the click
        // handler below always toggles this same instance.
        popupMenu = new ContactPopupMenu(getActivity(), contactLayout.getTitleBar(), 1);
        contactLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the right button closes an open menu instead of stacking another
                // one.
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    popupMenu.show();
                }
            }
        });
        contactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                // Positions 0 and 2 are fixed entries that open the new-friend and blacklist
                // screens; every other position, including 1, opens a profile for the tapped
                // contact.
                if (position == 0) {
                    // new friend notice
                    Intent intent = new Intent(TimInitializer.getApplication(), NewFriendActivity.class);
                    // The activity is started from the application context, which is not an
                    // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TimInitializer.getApplication().startActivity(intent);
                } else if (position == 2) {
                    // blacklist
                    Intent intent = new Intent(TimInitializer.getApplication(), BlackListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TimInitializer.getApplication().startActivity(intent);
                } else {
                    Intent intent = new Intent(TimInitializer.getApplication(), FriendProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The profile screen receives the tapped contact under the key "content".
                    intent.putExtra("content", contact);
                    TimInitializer.getApplication().startActivity(intent);
                }
            }
        });
    }

    private void loadContacts() {
        // This runs on every resume rather than once, so changes made on other screens show up
        // when the user returns.
        contactLayout.initDefault();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        loadContacts();
    }
}
