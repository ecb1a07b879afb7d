package com.solvirel.ebstvgoogletvapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

/**
 * Run on the UI thread: closes the progress dialog, opens the next screen and finishes the one
 * that launched it.
 */
public class LaunchNewActivityManager implements Runnable {

	private final Intent intent;
	private final Activity activity;
	private final ProgressDialog progressDialog;

	public LaunchNewActivityManager(Intent intent, Activity activity, ProgressDialog progressDialog) {
		this.intent = intent;
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		progressDialog.dismiss();
		activity.startActivity(intent);
		activity.finish();
	}
}
