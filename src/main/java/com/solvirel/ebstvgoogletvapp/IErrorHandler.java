/*
 * Callback through which an activity shows an error dialog from a title, message, button label,
 * listener and context.
 */
package com.solvirel.ebstvgoogletvapp;

import android.content.Context;
import android.content.DialogInterface;

public interface IErrorHandler {
	public abstract void showErrorDialog(String AlertTitle, String AlertMsg,
			String positiveButtonLbl,
			DialogInterface.OnClickListener positiveButtonListener, Context mContext);
}
