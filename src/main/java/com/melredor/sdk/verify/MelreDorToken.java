package com.melredor.sdk.verify;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of the login verification; the empty constructor gives an unsuccessful token.
 */
public class MelreDorToken {
	private boolean suc;
	private String userID;
	private String chUserID;
	private String token;
	private String extension;
	private int realNameFlag;
	private int guestFlag;
	/**
	 * Starts empty so an unsuccessful token's getExtData is not null; the full constructor stores
	 * the caller's map as given.
	 */
	private Map<String, String> extData = new HashMap<String, String>();

	public MelreDorToken() {
		// All other fields stay null or 0.
		this.suc = false;
	}

	public MelreDorToken(String userID, String chUserID, String token, String extension,
			int realNameFlag, int guestFlag, Map<String, String> extData) {
		this.suc = true;
		this.userID = userID;
		this.chUserID = chUserID;
		this.token = token;
		this.extension = extension;
		this.realNameFlag = realNameFlag;
		this.guestFlag = guestFlag;
		this.extData = extData;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	/** the SDK's own user id */
	public String getSdkUserID() {
		return userID;
	}

	/** the user token the server gave */
	public String getToken() {
		return token;
	}

	public int getRealNameFlag() {
		return realNameFlag;
	}

	public int getGuestFlag() {
		return guestFlag;
	}

	/** the channel's extra data, copied into the order request as ch_ params */
	public Map<String, String> getExtData() {
		return extData;
	}
}
