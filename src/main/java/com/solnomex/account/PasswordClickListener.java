/*
 * Routes clicks on the password screen by view id. Back turns auto-login off and returns to Login.
 * The find-password button opens FindPassword, and both of these finish the screen. Submit
 * validates the fields, then starts ChangePasswordThread. SINGLE_TOP reuses a target already at
 * the top of the stack.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class PasswordClickListener implements View.OnClickListener {

	final MotifyPassword owner;

	PasswordClickListener(MotifyPassword activity) {
		this.owner = activity;
	}

	public final void onClick(View view) {
		int id = view.getId();
		if (id == this.owner.backButton.getId()) {
			// Turning auto-login off makes the next MelreDor.Login open the Login screen instead of
			// using the stored token.
			this.owner.prefs.edit().putBoolean("bAutoLogin", false).commit();
			Intent loginIntent = new Intent(this.owner, Login.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.owner.startActivity(loginIntent);
			this.owner.finish();
		} else if (id == this.owner.findPwButton.getId()) {
			Intent findIntent = new Intent();
			findIntent.setClass(this.owner, FindPassword.class);
			findIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.owner.startActivity(findIntent);
			this.owner.finish();
		}

		else if (id == this.owner.submitButton.getId()) {
			// Fields are trimmed first, so input of only spaces counts as empty. The checks run as
			// user name, old password, new password, and only the first empty field is toasted.
			String username = this.owner.usernameEdit.getText().toString()
					.trim();
			String oldPassword = this.owner.oldPwEdit.getText().toString()
					.trim();
			String newPassword = this.owner.newPwEdit.getText().toString()
					.trim();
			if (username == null || "".equals(username)) {
				this.owner.postMessage(10, this.owner
						.getString(ResourceHelper.getIdentifier(this.owner,
								"R.string.ml_tt_login_14")));
				return;
			}
			if (oldPassword == null || "".equals(oldPassword)) {
				this.owner.postMessage(10, this.owner
						.getString(ResourceHelper.getIdentifier(this.owner,
								"R.string.ml_tt_login_15")));
				return;
			}
			if (newPassword == null || "".equals(newPassword)) {
				this.owner.postMessage(10, this.owner
						.getString(ResourceHelper.getIdentifier(this.owner,
								"R.string.ml_tt_login_16")));
				return;
			}
			// The request runs on its own thread, and the screen learns the outcome only from
			// handler messages.
			new ChangePasswordThread(this.owner, username, oldPassword,
					newPassword).start();
		}
	}
}
