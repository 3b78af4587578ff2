/*
 * Leaves the Login screen for SmsLogin and finishes Login, so back does not return to it.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class PhoneLoginClickListener implements View.OnClickListener {
	final Login login;

	PhoneLoginClickListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(login, SmsLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		login.startActivity(intent);
		login.finish();
	}
}
