/*
 * Handles the password screen's messages on the main thread. Code 10 toasts the text, and 11
 * replaces any dialog with a new loading dialog showing that text. 12 closes a showing dialog, and
 * 17 or 18 parse a server response. Other codes are ignored.
 */
package com.solnomex.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class PasswordHandler extends Handler {
	
	final MotifyPassword owner;

	PasswordHandler(MotifyPassword activity) {
		this.owner = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 10:
			Toast.makeText(this.owner, message.obj.toString(), Toast.LENGTH_SHORT).show();

			break;
		case 11:
			if (this.owner.loadingDialog != null) {
				this.owner.loadingDialog.dismiss();
			}
			this.owner.loadingDialog = LoadingDialog
					.createLoadingDialog(this.owner,
							message.obj.toString(), null, null);
			this.owner.loadingDialog.show();
			break;
		case 12:
			if ((this.owner.loadingDialog != null)
					&& (this.owner.loadingDialog.isShowing())) {
				this.owner.loadingDialog.dismiss();
			}
			break;
		case 17:
		case 18:
			try {
				// On result 200, a success toast is queued, Login opens and this screen finishes;
				// otherwise the server's msg is toasted. A body that is not JSON, or that lacks
				// result or msg, gets the generic error text instead.
				JSONObject json = new JSONObject(message.obj
						.toString());
				int result = json.getInt("result");
				if (result == 200) {
					this.owner
							.postMessage(
									10,
									this.owner
											.getString(ResourceHelper
													.getIdentifier(
															this.owner,
															"R.string.ml_tt_login_20")));
					Intent intent = new Intent(this.owner, Login.class);
					this.owner.startActivity(intent);
					this.owner.finish();
				} else {
					String msg = json.getString("msg");
					this.owner.postMessage(10,
							msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.owner.postMessage(10, this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.ml_tt_login_17")));
			}
			break;
		}
	}
}
