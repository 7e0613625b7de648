package app.util;

import android.content.Context;

import com.dalmevio.mse.api.URLParams;

import java.util.HashMap;

/**
 * Addresses on the app's own server, as the chat screens build them: the server the login named
 * (prefs "token" baseuri), the common request parameters, and the server-driven detail of a new
 * building that a house card opens.
 */
public class ApprovalUrlBuilder {

    private static final String NEW_HOUSE_DETAIL = "/newHouse/detail";

    private final Context context;

    public ApprovalUrlBuilder(Context context) {
        this.context = context;
    }

    public String getBaseUrl() {
        return context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("baseuri", "");
    }

    /** The token and, after the privacy consent, the device fields every request carries. */
    public HashMap<String, String> getBaseParams(Context caller) {
        return URLParams.getURLParams();
    }

    /** The detail's path on the server, for DetailActivity's actionUri. */
    public String getActionUri() {
        return NEW_HOUSE_DETAIL;
    }

    public String getUri(String id) {
        return getBaseUrl() + NEW_HOUSE_DETAIL + "?id=" + id;
    }

    /** The server-driven detail of a house an approval names (posted with its id). */
    public String detailActionUrl() {
        return HOUSE_DETAIL;
    }

    /** The server-driven detail of a client an approval names (posted with its fk_code). */
    public String listActionUrl() {
        return CLIENT_DETAIL;
    }

    public String detailUrl(String id) {
        return getBaseUrl() + HOUSE_DETAIL + "?id=" + id;
    }

    private static final String HOUSE_DETAIL = "/house/detail";
    private static final String CLIENT_DETAIL = "/client/detail";
}
