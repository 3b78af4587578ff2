/*
 * Toggles the auto-login checkbox on the Login screen, updating its drawable, the login's field
 * and the stored preference together.
 */
package com.solnomex.account;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class AutoLoginCheckListener implements View.OnClickListener {
	final Login login;

	AutoLoginCheckListener(Login login) {
		this.login = login;
	}

	@Override
	public final void onClick(View view) {
		try {
			if (login.autoLogin) {
				login.checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(login,
						"R.drawable.sl_tt_check_1"));
				login.autoLogin = false;
				// Turning auto login off leaves remember-password and flag1 unchanged.
				login.prefs.edit().putBoolean("flag2", false).commit();
			} else {
				// Auto login needs the saved password, so turning it on also checks
				// remember-password and stores flag1.
				login.checkRememberButton.setBackgroundResource(ResourceHelper.getIdentifier(login,
						"R.drawable.sl_tt_check_2"));
				login.checkAutoLoginButton.setBackgroundResource(ResourceHelper.getIdentifier(login,
						"R.drawable.sl_tt_check_2"));
				login.rememberPassword = true;
				login.autoLogin = true;
				login.prefs.edit().putBoolean("flag1", true).commit();
				login.prefs.edit().putBoolean("flag2", true).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
