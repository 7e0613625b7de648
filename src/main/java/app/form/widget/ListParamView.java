/*
 * Form field that opens a list screen built from the widget uri. On click it turns the widget's
 * uri_param JSON object into a URL-encoded query string. It appends that string and the saved
 * token to baseUri plus the widget uri, then starts MyListActivity for a result. After the base
 * constructor runs, the text colour is set to the main colour.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.MyListActivity;
import com.dalmevio.mse.entity.ParamEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  ListParamView extends FormTextView {
    private WidgetEntity widgetModel;

    public ListParamView(Activity context, WidgetEntity widgetModel, int width, boolean primary, String textColor, String gravity, Map postMap, NavigationBar dataSaver, int height,boolean hasicon) {
        super(context, widgetModel, width, primary, textColor, gravity, postMap, dataSaver, height,hasicon);
        // This overrides the colour the base constructor picked, including the grey used for a
        // name or placeholder.
        this.setTextColor(getResources().getColor(R.color.main_color));
        this.widgetModel = widgetModel;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uriParam = "";
                if (!TextUtils2.isEmpty(widgetModel.getUri_param())) {
                    uriParam = ListParamView.encodeParams(ListParamView.this, widgetModel.getUri_param());
                }
                Intent intent = new Intent(context, MyListActivity.class);
                // The token is joined with & when the uri already has a query and with ?
                // otherwise: "/list" with token T and param a=1 gives baseUri +
                // "/list?token=T&a=1".
                if (widgetModel.getUri().contains("?")) {
                    intent.putExtra("uri", baseUri + widgetModel.getUri() + "&token=" + token + "&" + uriParam);
                } else {
                    intent.putExtra("uri", baseUri + widgetModel.getUri() + "?token=" + token + "&" + uriParam);
                }

                context.startActivityForResult(intent, Global.INTENT_SEND);
            }
        });
    }

    /**
     * Static entry point that delegates to the instance method toQueryString of the given view.
     */
    public static String encodeParams(ListParamView listParamView, String json) {
        return listParamView.toQueryString(json);
    }

    private String toQueryString(String json) {
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        // Empty input or "{}" yields an empty string.
        if (TextUtils2.isEmpty(json) || json.equals("{}")) return "";
        try {
            JSONObject object = new JSONObject(json);
            Iterator it = object.keys();
            while (it.hasNext()) {
                ParamEntity param = new ParamEntity();
                String key = (String) it.next();
                String value = object.getString(key);
                param.setKey(key);
                param.setValue(value);
                params.add(param);
            }
        } catch (JSONException e) {
            // A parse error is only printed; if the JSONObject constructor fails, params stays
            // empty and the result is an empty string.
            e.printStackTrace();
        }
        String queryString = "";
        // Values are URL-encoded as UTF-8 but keys are not, and pairs are joined by &, so {"a":"x
        // y","b":"1"} gives a=x+y&b=1 in the order keys() returns them.
        for (int i = 0; i < params.size(); i++) {
            if (i == 0) {
                try {
                    queryString += params.get(i).getKey() + "=" + URLEncoder.encode(params.get(i).getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    queryString += "&" + params.get(i).getKey() + "=" + URLEncoder.encode(params.get(i).getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return queryString;
    }

    public WidgetEntity getWidgetModel() {
        return widgetModel;
    }
}
