package com.solvirel.ebstvgoogletvapp.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvirel.ebstvgoogletvapp.IErrorHandler;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

/**
 * Carries the worker threads' results to the activity on the main thread. The error message
 * travels in GlobalSettings' errMessage.
 */
public class MessagesHandlerManager extends Handler {

	/** Shows the activity's error dialog with GlobalSettings' errMessage. */
	public static final int SHOW_ERROR_DIALOG = 1;

	private final Activity activity;

	public MessagesHandlerManager(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/**
	 * Called from a worker thread: the activity shows the message in its error dialog.
	 */
	public static void sendErrorMessage(Handler handler, String errMessage) {
		GlobalSettings.setErrMessage(errMessage);
		handler.sendEmptyMessage(SHOW_ERROR_DIALOG);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SHOW_ERROR_DIALOG) {
			((IErrorHandler) activity).showErrorDialog("Error", GlobalSettings.getErrMessage(), "OK", null,
					activity);
		}
	}
}
