package com.solvirel.ebstvgoogletvapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebstvgoogletvapp.UserLoginScreenActivity;
import com.solvirel.ebstvgoogletvapp.service_access_layer.SolvirelClient;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

/**
 * Stops the keep-alive, ends the session at the service and leaves the user on the login screen.
 */
public class UserLogoutManager implements Runnable {

	private final Activity activity;
	private final String sessionId;
	private final ProgressDialog progressDialog;

	public UserLogoutManager(Activity activity, Handler handler, String sessionId, ProgressDialog progressDialog) {
		this.activity = activity;
		this.sessionId = sessionId;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		GlobalSettings.stopUserKeepAliveThread();
		try {
			synchronized (SolvirelClient.class) {
				UserLoginManager.readAnswer(SolvirelClient.logoutUser(sessionId));
			}
		} catch (Exception e) {
			// The user leaves either way; an unconfirmed session ends at the service's timeout.
			Log.e("UserLogoutManager::run()", "logout not confirmed: " + e.getMessage());
		}
		GlobalSettings.setUser(null);
		activity.runOnUiThread(new LaunchNewActivityManager(new Intent(activity, UserLoginScreenActivity.class),
				activity, progressDialog));
	}
}
