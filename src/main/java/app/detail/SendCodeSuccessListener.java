/*
 * Success callback for the send-code request that dismisses the loading dialog and acts on the
 * reply's code. Code 0 shows optional messages and starts the button countdown, -1 finishes the
 * activity, and any other code shows the reply's desc. A reply that isn't valid JSON is shown raw
 * in a message dialog.
 */
package app.detail;

import android.app.Activity;
import android.widget.Toast;

import app.net.request.SuccessCallback;
import app.util2.DialogHelper;
import app.file.TextUtils2;
import app.net.volley.VolleyHelper;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeSuccessListener implements SuccessCallback {
	public final SendCodeClickListener listener;

	public SendCodeSuccessListener(SendCodeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void success(String result) {
		FormRowBuilder.getLoadingDialog(listener.builder).dismiss();
		if (TextUtils2.isEmpty(result))
			return;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optInt returns 0 when "code" is absent or not a number, so such replies also take
			// this branch.
			if (jsonObject.optInt("code") == 0) {
				String data = jsonObject.optString("data");
				// desc and alert are read only when data is a non-empty JSON object string such as
				// {"desc":"sent"}; the countdown starts either way.
				if (!TextUtils2.isEmpty(data) && !data.equals("[]") && !data.equals("{}") && data.startsWith("{") && data.endsWith("}")) {
					JSONObject json = new JSONObject(data);
					String desc = json.optString("desc");
					if (!TextUtils2.isEmpty(desc))
						Toast.makeText(FormRowBuilder.getActivity(listener.builder), desc, Toast.LENGTH_SHORT).show();
					String alert = json.optString("alert");
					if (!TextUtils2.isEmpty(alert))
						DialogHelper.showMessage(FormRowBuilder.getActivity(listener.builder), alert);
				}
				VolleyHelper.getInstance(FormRowBuilder.getActivity(listener.builder)).loadBackground(listener.entity.getVerify_url(), listener.button);
				// startCountDown builds and stores a new timer, so it must run before
				// getCountDownTimer, which would otherwise return the previous timer or null.
				FormRowBuilder.startCountDown(listener.builder, FormRowBuilder.getActivity(listener.builder), listener.button, listener.entity.getUrl(), listener.entity.getVerify_url(), listener.entity.getFont_size(), listener.entity.getFont_color());
				FormRowBuilder.getCountDownTimer(listener.builder).start();
			} else if (jsonObject.optInt("code") == -1) {
				FormRowBuilder.getActivity(listener.builder).finish();
				if (!TextUtils2.isEmpty(jsonObject.optString("desc")))
					Toast.makeText(FormRowBuilder.getActivity(listener.builder), jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
			} else {
				DialogHelper.showMessage(FormRowBuilder.getActivity(listener.builder), jsonObject.optString("desc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogHelper.showMessage(FormRowBuilder.getActivity(listener.builder), result);
		}
	}

	@Override
	public void success(InputStream in, long len) {
		FormRowBuilder.getLoadingDialog(listener.builder).dismiss();
	}
}
