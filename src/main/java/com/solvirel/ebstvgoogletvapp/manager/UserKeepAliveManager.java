package com.solvirel.ebstvgoogletvapp.manager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebstvgoogletvapp.service_access_layer.SolvirelClient;

/**
 * Keeps the session alive at the service until the thread is interrupted. A refused or
 * unanswered keep-alive goes to the activity's error dialog and ends the loop.
 */
public class UserKeepAliveManager implements Runnable {

	/** The interval between keep-alives, well inside the service's session timeout. */
	private static final long KEEP_ALIVE_INTERVAL = 60000L;

	private final Handler handler;
	private final String sessionId;

	public UserKeepAliveManager(Activity activity, Handler handler, String sessionId) {
		this.handler = handler;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// SolvirelClient has one HTTP connection: it is free again once the answer is read.
				synchronized (SolvirelClient.class) {
					UserLoginManager.readAnswer(SolvirelClient.keepAliveUser(sessionId));
				}
				Thread.sleep(KEEP_ALIVE_INTERVAL);
			}
		} catch (InterruptedException e) {
			Log.i("UserKeepAliveManager::run()", "stopped");
		} catch (Exception e) {
			// After a stop the session may already be logged out; that is no error to show.
			if (!Thread.currentThread().isInterrupted()) {
				MessagesHandlerManager.sendErrorMessage(handler, e.getMessage());
			}
		}
	}
}
