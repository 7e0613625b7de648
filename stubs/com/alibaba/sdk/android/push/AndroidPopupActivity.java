// Stand-in for the Alibaba (Aliyun) push SDK's AndroidPopupActivity (com.alibaba.sdk.android.push):
// the activity a vendor push channel opens for a tapped notice. It reads the notice from the
// intent ("title", "summary", and "ext" as a JSON object of strings) and hands it to
// onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title == null) {
            onNotPushData(intent);
            return;
        }
        Map<String, String> ext = new HashMap<>();
        String json = intent.getStringExtra("ext");
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ext.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                onParseFailed(intent);
                return;
            }
        }
        String summary = intent.getStringExtra("summary");
        onSysNoticeOpened(title, summary == null ? "" : summary, ext);
    }

    /** The intent carries no notice: there is nothing to show, so the popup closes. */
    protected void onNotPushData(Intent intent) {
        finish();
    }

    /** The notice could not be read: the popup closes. */
    protected void onParseFailed(Intent intent) {
        finish();
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
