/*
 * Shows one of two IM pages in a single container, driven by the two tab labels. Each label's
 * click calls showPage, which marks that label selected and the other unselected, creates the
 * page's fragment on first use and swaps it into the container. The conversation page is shown
 * when the screen opens. Both fragments are kept in fields, so switching back and forth reuses the
 * same two instances.
 */
package com.dalmevio.mse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galveren.tim.BaseActivity;
import com.taizou.yfsaas.R;

import app.contact.ui.ContactFragment;
import app.conversation.ConversationListFragment;

/**
 * The IM inbox, the main screen's Messages tab: the conversations, and the IM contacts (new
 * friends, groups, blacklist), one page at a time.
 */
public class MessageActivity extends BaseActivity {

    private TextView tvConversation;
    private TextView tvContact;
    /**
     * Null until its tab is first shown; showPage creates it then and reuses it afterwards.
     */
    private Fragment conversationFragment;
    private Fragment contactFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_message);
        tvConversation = findViewById(R.id.tvConversation);
        tvContact = findViewById(R.id.tvContact);
        tvConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(false);
            }
        });
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(true);
            }
        });
        // The conversation page is the starting page, so the conversation label starts out
        // selected.
        showPage(false);
    }

    /** Shows the conversations, or the contacts; each page is made once. */
    private void showPage(boolean contacts) {
        tvConversation.setSelected(!contacts);
        tvContact.setSelected(contacts);
        Fragment page;
        if (contacts) {
            // A second tap on an already shown tab replaces the container with the same instance.
            if (contactFragment == null) contactFragment = new ContactFragment();
            page = contactFragment;
        } else {
            if (conversationFragment == null) conversationFragment = new ConversationListFragment();
            page = conversationFragment;
        }
        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // so a late tap still switches the page; such a switch may not survive a state restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, page).commitAllowingStateLoss();
    }
}
