/*
 * Callbacks for dismissing a dialog, finishing, or reporting success.
 */
package com.solvirel.ebstvgoogletvapp;

public interface IAsyncCommandHandler {
	public abstract void activityCleanup();

	public abstract void dismissDialog();

	public abstract void successMessage(String msgSuccessMsg);
}
