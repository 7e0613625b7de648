package app.chat.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import app.im.TimInitializer;

/**
 * The count on the launcher icon: the unread IM messages, sent to the launcher by the badge
 * broadcast that launchers listen for.
 */
public final class BadgeManager {

    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeManager() {
    }

    /** Shows the current unread total on the icon. */
    public static void refresh() {
        show(TimInitializer.getApplication(), ConversationManagerKit.getInstance().getUnreadTotal());
    }

    static void show(Context context, int count) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launcher == null ? null : launcher.getComponent();
        Intent intent = new Intent(ACTION_BADGE)
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", context.getPackageName())
                .putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
        context.sendBroadcast(intent);
    }
}
