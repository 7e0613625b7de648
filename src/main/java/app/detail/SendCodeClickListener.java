/*
 * Handles a click on a verification-code button by posting the form values plus device fields to
 * the row's post_url under the saved base URI. The loading dialog shows until the request ends.
 * The success and fail listeners receive this object and reach the builder, row and button through
 * its fields.
 */
package app.detail;

import android.view.View;
import android.widget.Button;

import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.DefineRowEntity;
import com.taizou.yfsaas.R;

import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.volley.HttpClient;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SendCodeClickListener implements View.OnClickListener {
	public final FormRowBuilder builder;
	public final DefineRowEntity entity;
	public final Button button;

	public SendCodeClickListener(FormRowBuilder builder, DefineRowEntity entity, Button button) {
		this.builder = builder;
		this.entity = entity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		BaseRequest2 baseRequest = HttpClient.getRequest();
		SendCodeSuccessListener success = new SendCodeSuccessListener(this);
		SendCodeFailListener errorListener = new SendCodeFailListener(this);
		FormRowBuilder.getLoadingDialog(builder).show();
		// Every form entry is copied as strings; the fixed keys added afterwards overwrite any
		// form entry of the same name.
		Map<String, String> requestParams = new HashMap<String, String>();
		for (Object s : FormRowBuilder.getParams(builder).keySet()) {
			requestParams.put(s.toString(), FormRowBuilder.getParams(builder).get(s).toString());
		}
		requestParams.put("b_v", FormRowBuilder.getUrlManager(builder).getVersion());
		requestParams.put("b_p", "android");
		requestParams.put("token", FormRowBuilder.getToken(builder));
		requestParams.put("b_w", FormRowBuilder.getUrlManager(builder).getScreenWidth(FormRowBuilder.getActivity(builder)) + "");
		requestParams.put("udid", FormRowBuilder.getUrlManager(builder).getUdId());
		// If enqueue throws NetworkException, the dialog is dismissed here and the tip string
		// resource is shown as a toast.
		try {
			baseRequest.enqueue(4098, FormRowBuilder.getBaseUri(builder) + entity.getPost_url(), requestParams, success, errorListener, FormRowBuilder.getActivity(builder));
		} catch (NetworkException e) {
			FormRowBuilder.getLoadingDialog(builder).dismiss();
			ToastUtils.show(FormRowBuilder.getActivity(builder).getResources().getString(R.string.tip));
			e.printStackTrace();
		}

	}
}
