/*
 * Splash screen that decides where the app starts. Each resume loads preferences, records the
 * screen level and the device ANDROID_ID in GlobalSettings, and posts a delayed task. That task
 * shows a progress dialog, then either starts an auto-login thread with the saved email and
 * password or opens the login screen. Confirming an error dialog leads to the login screen when
 * auto-login was set or the message named another device, and otherwise closes the splash.
 */
package com.solvirel.ebstvgoogletvapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.manager.LaunchNewActivityManager;
import com.solvirel.ebstvgoogletvapp.manager.MessagesHandlerManager;
import com.solvirel.ebstvgoogletvapp.manager.UserLoginManager;
import com.solvirel.ebstvgoogletvapp.util.AppPreferencesSolvirel;
import com.solvirel.ebstvgoogletvapp.util.Dialogs;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

public class LaunchSplashScreenActivity extends Activity implements IErrorHandler , IAsyncCommandHandler{

	/**
	 * Progress dialog from the delayed task; it is handed to the login manager or to the launch
	 * runnable.
	 */
	protected ProgressDialog initializingDialog = null;
	private MessagesHandlerManager handler; 
	private Intent intent = null;
	/**
	 * Remembered-login preference, read in the delayed task and checked again when an error dialog
	 * is confirmed.
	 */
	private boolean isAutoLoginSet = false;
	/**
	 * Set when an error message mentions another device; together with the auto-login flag it
	 * decides where confirming the error leads.
	 */
	private boolean isUserAlreadyLoggedIn = false;
	private String android_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_splash_screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are initialized here, before the delayed task reads them.
		AppPreferencesSolvirel.initializeAppPreference(this);
		GlobalSettings.setScreenLevel(GlobalSettings.SPLASH_SCREEN);
		// The id goes both to GlobalSettings and to the login manager as the device identifier.
		android_id =  Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID); 
		GlobalSettings.setDeviceUDID(android_id);
		handler = new MessagesHandlerManager(this);
		// 2100 ms keeps the splash visible before any work starts. Each resume creates a new
		// handler and posts a new delayed launch; onPause removes one still waiting.
		handler.postDelayed(new LaunchActivityBasedOnSavedPreferences(), 2100L);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A null token clears every callback and message queued on this handler, not only the
		// delayed launch.
		handler.removeCallbacksAndMessages(null);
	}

	private class LaunchActivityBasedOnSavedPreferences implements Runnable {
		@Override
		public void run() {
			// The dialog is created before either branch so it can be passed along to whichever
			// one runs.
			initializingDialog = ProgressDialog.show(LaunchSplashScreenActivity.this, "Initializing Application",
					"Please wait...", true);
			// With no saved value the default false sends the user to the login screen.
			isAutoLoginSet = AppPreferencesSolvirel.getRememberMe(false);
			if(isAutoLoginSet)
			{
				String email = AppPreferencesSolvirel.getEmail("");
				String password = AppPreferencesSolvirel.getPassword("");
				// Sets the GlobalSettings flag for a channel listing loaded from the splash screen
				// before the login thread starts.
				GlobalSettings.setChannelListingLoadedFromSplashScreen(true);
				Thread initAutoLoginThread = new Thread(new UserLoginManager(LaunchSplashScreenActivity.this, handler, email, password,
						android_id, initializingDialog));
				initAutoLoginThread.start();
			
			}else
			{
			    intent = new Intent(LaunchSplashScreenActivity.this, UserLoginScreenActivity.class);
				// The login screen launch runs on the UI thread and gets the progress dialog as
				// well.
				runOnUiThread(new LaunchNewActivityManager(intent, LaunchSplashScreenActivity.this, initializingDialog));
			}
			Log.d("launchActivityBasedOnSavedPreferences()", "Exiting");
		}
	}

	/*********************************************************************************************************************************************
	 * Error Handling Block Start
	 ********************************************************************************************************************************************/

	@Override
	public void showErrorDialog(String AlertTitle, String AlertMsg,
			String positiveButtonLbl,
			DialogInterface.OnClickListener positiveButtonListener, Context mContext) {
		Log.i("LaunchSplashScreenActivity::showErrorDialog()", " showing Error Dialog");
		initializingDialog.dismiss();
		// Plain text match: only a message containing this phrase sets the flag.
		if (AlertMsg.contains("logged in on another device")) {
			setUserAlreadyLoggedIn(true);
		}

		Dialogs.errorDialogOneButton(AlertTitle,
				AlertMsg, "OK", new ServerConnectionDialogListener(),
				mContext).show();
	}



	private class ServerConnectionDialogListener implements DialogInterface.OnClickListener  {
		public void onClick(final DialogInterface dialog, final int id) {
			Log.i("LaunchSplashScreenActivity:ServerConnectionDialogListener::onClick()", " Exiting App...");
			// For example, auto-login on with any error goes to the login screen; auto-login off
			// and no other-device message finishes the splash.
			if(isUserAlreadyLoggedIn() || isAutoLoginSet)
			{
				// The flag is cleared so a later error is judged afresh.
				setUserAlreadyLoggedIn(false);
				intent = new Intent(LaunchSplashScreenActivity.this, UserLoginScreenActivity.class);
				runOnUiThread(new LaunchNewActivityManager(intent, LaunchSplashScreenActivity.this, initializingDialog));

			}else{
				finish();
			}
		}
	}

	@Override
	public void dismissDialog() {
		// The null check and reset make a repeated call do nothing.
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		finish();
	}

	
	@Override
	public void successMessage(String msgSuccessMsg) {
	}

	/*********************************************************************************************************************************************
	 * Error Handling Block Ends
	 ********************************************************************************************************************************************/

		public boolean isUserAlreadyLoggedIn() {
		return isUserAlreadyLoggedIn;
	}

	public void setUserAlreadyLoggedIn(boolean isUserAlreadyLoggedIn) {
		this.isUserAlreadyLoggedIn = isUserAlreadyLoggedIn;
	}

}
