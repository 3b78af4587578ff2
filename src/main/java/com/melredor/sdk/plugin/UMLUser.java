/*
 * Lazily created single holder for the user-type plugin, which init casts to MLUserAdapter. Each
 * account method checks the held plugin and only then passes its arguments through unchanged. init
 * therefore has to run before any of them has an effect; earlier calls throw nothing but drop the
 * request.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLConstants;
import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.MLUserExtraData;

/**
 * Holds the user plugin named in plugin_config.xml and forwards the game's account calls to it;
 * without one every call does nothing.
 */
public class UMLUser {
	private static UMLUser instance;

	private MLUserAdapter userPlugin;

	private UMLUser() {
	}

	public static UMLUser getInstance() {
		if (instance == null) {
			instance = new UMLUser();
		}
		return instance;
	}

	public void init() {
		userPlugin = (MLUserAdapter) MLPluginFactory.getInstance().initPlugin(MLConstants.PLUGIN_TYPE_USER);
	}

	/**
	 * Answers false while no plugin is held, so callers can query support before init without an
	 * exception.
	 */
	public boolean isSupport(String method) {
		if (userPlugin == null) {
			return false;
		}
		return userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.login();
	}

	public void switchLogin() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.switchLogin();
	}

	public void logout() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.logout();
	}

	public void showAccountCenter() {
		if (userPlugin == null) {
			return;
		}
		userPlugin.showAccountCenter();
	}

	public void submitExtraData(MLUserExtraData extraData) {
		if (userPlugin == null) {
			return;
		}
		userPlugin.submitExtraData(extraData);
	}

	public void loginResponse(String msg) {
		if (userPlugin == null) {
			return;
		}
		userPlugin.loginResponse(msg);
	}
}
