/*
 * Failure callback for the send-code request that dismisses the builder's loading dialog and shows
 * the error text in a message dialog.
 */
package app.detail;

import app.net.request.FailureCallback;
import app.util2.DialogHelper;

public class SendCodeFailListener implements FailureCallback {
	public final SendCodeClickListener listener;

	public SendCodeFailListener(SendCodeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void fail(String error) {
		FormRowBuilder.getLoadingDialog(listener.builder).dismiss();
		DialogHelper.showMessage(FormRowBuilder.getActivity(listener.builder), error);
	}
}
