/*
 * Takes JSON text from the JsBridge, parses it into detail entries, stores them on the activity's
 * detailEntity and posts a RefreshRunnable so rendering happens on the UI thread.
 */
package com.dalmevio.mse.activity;

import com.dalmevio.mse.entity.DetailDataEntity;

import app.js.bridge.JsBridge;
import app.util2.EntityJsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultCallback implements JsBridge.Listener {
    public final MessageHandler handler;

    public ResultCallback(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMessage(String data) {
        List<DetailDataEntity> detailDatas;
        try {
            detailDatas = EntityJsonParser.parseDetailData(handler.owner, new JSONObject(data));
        } catch (JSONException e) {
            // Text that is not a JSON object is dropped, and the page stays unrendered.
            return;
        }
        handler.owner.detailEntity.setData(detailDatas);
        handler.owner.runOnUiThread(new RefreshRunnable(this));
    }
}
