/*
 * Leaves the Login screen for FindPassword and finishes Login, so back does not return to it.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class ForgetPasswordClickListener implements View.OnClickListener {
	final Login login;

	ForgetPasswordClickListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(login, FindPassword.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		login.startActivity(intent);
		login.finish();
	}
}
