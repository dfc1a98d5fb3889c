// Stand-in for the Facebook Android SDK: local sign-in, no network.
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	// The local account that authorize signs in.
	public static String accountId = "100001";
	public static String accountName = "Nguyen Van A";
	public static String accountEmail = "nguyenvana@example.com";

	// Every "me/feed" post, in order.
	public static final List<Bundle> posts = Collections.synchronizedList(new ArrayList<Bundle>());

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Signs in at once and calls onComplete directly, where the SDK shows a login dialog.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + accountId;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Checks only for a token, not its expiry as the SDK does.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		return "true";
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * Answered locally; the SDK sends every path and method to the Graph API over HTTP.
	 */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			if (!isSessionValid())
				return error("An active access token must be used");
			if ("me".equals(graphPath))
				return new JSONObject().put("id", accountId).put("name", accountName)
						.put("email", accountEmail).toString();
			if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
				posts.add(params);
				return new JSONObject().put("id", accountId + "_" + posts.size()).toString();
			}
			return error("Unknown path " + graphPath);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("error",
				new JSONObject().put("type", "OAuthException").put("message", message)).toString();
	}
}
