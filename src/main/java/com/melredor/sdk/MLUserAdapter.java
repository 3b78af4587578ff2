package com.melredor.sdk;

/**
 * Base of the user plugins; every call does nothing and no method is supported until a plugin
 * overrides it.
 */
public class MLUserAdapter {

	public void login() {
	}

	public void switchLogin() {
	}

	public void logout() {
	}

	public void loginResponse(String msg) {
	}

	public void showAccountCenter() {
	}

	public void submitExtraData(MLUserExtraData extraData) {
	}

	/**
	 * A subclass that overrides a method must also report it here, or it is treated as
	 * unsupported.
	 */
	public boolean isSupportMethod(String methodName) {
		return false;
	}
}
