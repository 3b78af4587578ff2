/*
 * Closes the ServiceGame screen when its cancel button is tapped.
 */
package com.solnomex.account;

import android.view.View;

final class ServiceCancelListener implements View.OnClickListener {
	
	final ServiceGame owner;

	ServiceCancelListener(ServiceGame game) {
		this.owner = game;
	}

	public final void onClick(View view) {
		this.owner.finish();
	}
}
