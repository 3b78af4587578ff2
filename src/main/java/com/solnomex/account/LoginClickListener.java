/*
 * Reads the trimmed username and password from Login and calls Login.startLogin only when both are
 * non-empty; otherwise it shows message type 10 with the matching prompt.
 */
package com.solnomex.account;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class LoginClickListener implements View.OnClickListener {
	final Login login;

	LoginClickListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View view) {
		login.decryptedUsername = login.usernameEdit.getText().toString().trim();
		login.decryptedPassword = login.passwordEdit.getText().toString().trim();
		if (login.decryptedUsername == null || "".equals(login.decryptedUsername)) {
			login.showMessage(10, login.getString(ResourceHelper.getIdentifier(login,
					"R.string.ml_tt_login_2")));
		} else if (login.decryptedPassword == null || "".equals(login.decryptedPassword)) {
			login.showMessage(10, login
					.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_3")));
		} else {
			Login.startLogin(login, login.decryptedUsername, login.decryptedPassword);
		}
	}
}
