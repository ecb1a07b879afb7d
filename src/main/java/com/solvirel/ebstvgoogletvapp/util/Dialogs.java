/*
 * Wraps the building of one- and two-button alert dialogs and of a progress dialog. The alert
 * factories only create the dialog, so the caller must still call show() on the result.
 * showProgressActivityDialog displays its dialog immediately, and its result is the handle later
 * passed to dismissProgressActivityDialog.
 */
package com.solvirel.ebstvgoogletvapp.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The Class Dialogs.
 */
public class Dialogs {

	/**
	 * Error dialog one button.
	 *
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param btn1Text
	 *            the btn1 text
	 * @param btn1Listener
	 *            the btn1 listener
	 * @param context
	 *            the context
	 * @return the alert dialog
	 */
	public static AlertDialog errorDialogOneButton(String title, String message,
												   String btn1Text, DialogInterface.OnClickListener btn1Listener, Context context) {
		// The context must be able to host a window, such as an Activity, or the dialog cannot be
		// shown.
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
		dBuilder.setTitle(title);
		dBuilder.setMessage(message);
		// A null listener is allowed; pressing the button then just closes the dialog.
		dBuilder.setPositiveButton(btn1Text, btn1Listener);
		return dBuilder.create();
	}

	/**
	 * Error dialog two button.
	 *
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param btn1Text
	 *            the btn1 text
	 * @param btn1Listener
	 *            the btn1 listener
	 * @param btn2Text
	 *            the btn2 text
	 * @param btn2Listener
	 *            the btn2 listener
	 * @param context
	 *            the context
	 * @return the alert dialog
	 */
	public static AlertDialog errorDialogTwoButton(String title, String message,
												   String btn1Text, DialogInterface.OnClickListener btn1Listener, String btn2Text,
												   DialogInterface.OnClickListener btn2Listener, Context context) {
		AlertDialog.Builder dBuilder = new AlertDialog.Builder(context);
		dBuilder.setTitle(title);
		dBuilder.setMessage(message);
		dBuilder.setPositiveButton(btn1Text, btn1Listener);
		// The first button becomes the positive one and the second the negative one, so their
		// screen placement follows the platform's button order, not the argument order.
		dBuilder.setNegativeButton(btn2Text, btn2Listener);
		return dBuilder.create();
	}

	/**
	 * Show progress activity dialog.
	 *
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param context
	 *            the context
	 * @return the progress dialog
	 */
	public static ProgressDialog showProgressActivityDialog(String title,
															String message, Context context) {
		// Creates and displays the dialog in one step.
		return ProgressDialog.show(context, title, message);
	}

	/**
	 * Dismiss progress activity dialog.
	 *
	 * @param progressDialog
	 *            the progress dialog
	 */
	public static void dismissProgressActivityDialog(ProgressDialog progressDialog) {
		// progressDialog must not be null, since it is dereferenced directly.
		progressDialog.dismiss();
	}
}
