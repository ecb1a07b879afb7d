package com.solvirel.ebstvgoogletvapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.manager.MessagesHandlerManager;
import com.solvirel.ebstvgoogletvapp.manager.UserLoginManager;
import com.solvirel.ebstvgoogletvapp.util.AppPreferencesSolvirel;
import com.solvirel.ebstvgoogletvapp.util.Dialogs;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

/**
 * Login screen. The log-in button starts a login on a worker thread; with "remember me" ticked the
 * credentials are saved for the splash screen's auto-login.
 */
public class UserLoginScreenActivity extends Activity implements IErrorHandler, IAsyncCommandHandler {

	protected ProgressDialog initializingDialog = null;
	private Handler handler;

	private EditText emailText;
	private EditText passwordText;
	private CheckBox rememberMeCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_screen);
		GlobalSettings.setScreenLevel(GlobalSettings.LOGIN_SCREEN);
		handler = new MessagesHandlerManager(this);
		emailText = findViewById(R.id.txtEmail);
		passwordText = findViewById(R.id.txtPassword);
		rememberMeCheck = findViewById(R.id.chkRememberPassword);
	}

	public void onLoginClick(View v) {
		Log.i("UserLoginScreenActivity::onLoginClick()", "Logging in");
		String email = emailText.getText().toString();
		String password = passwordText.getText().toString();
		AppPreferencesSolvirel.setRememberMe(rememberMeCheck.isChecked());
		if (rememberMeCheck.isChecked()) {
			AppPreferencesSolvirel.setEmail(email);
			AppPreferencesSolvirel.setPassword(password);
		}
		initializingDialog = ProgressDialog.show(this, "Logging In",
				"Please wait...", true);
		Thread userLoginThread = new Thread(new UserLoginManager(this, handler,
				email, password, GlobalSettings.getDeviceUDID(), initializingDialog));
		userLoginThread.start();
	}

	@Override
	public void showErrorDialog(String AlertTitle, String AlertMsg,
			String positiveButtonLbl, DialogInterface.OnClickListener positiveButtonListener,
			Context mContext) {
		Log.i("UserLoginScreenActivity::showErrorDialog()", " showing Error Dialog");
		dismissDialog();
		// OK only closes the dialog, so the form stays as it was.
		Dialogs.errorDialogOneButton(AlertTitle,
				AlertMsg, "OK", null, mContext).show();
	}

	@Override
	public void dismissDialog() {
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		dismissDialog();
		finish();
	}

	@Override
	public void successMessage(String msgSuccessMsg) {
	}
}
