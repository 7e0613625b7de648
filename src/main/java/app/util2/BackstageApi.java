package app.util2;

import android.content.Context;

import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;

import java.util.HashMap;

import app.net.error.NetworkException;
import app.net.volley.HttpClient;

/**
 * Reports the app's backstage state to the face service: 1 back in the foreground, 2 all screens
 * hidden, 4 face lock shown, 6 logged out, 8 face check failed three times. The reply is not
 * read.
 */
public class BackstageApi {

    public static void requestBackstage(Context context, int type) {
        HashMap<String, String> params = URLParams.getURLParams();
        params.put("type", String.valueOf(type));
        try {
            HttpClient.getInstance().enqueue(4098, new UrlManager(context).faceBackstage(), params, null,
                    null, context);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
    }
}
