/*
 * Shows the signed-in user's subscribed channels and first name, and leads to playback or logout.
 * onCreate reads the user from GlobalSettings, fills the list through ChannelsListAdapter and
 * starts a keep-alive thread for the session. With no user or no channel list the screen finishes
 * at once. Choosing a row stores its index in GlobalSettings and opens MediaPlayerActivity, which
 * reads that index back. The logout button and the back key start the same logout thread with a
 * progress dialog, and the error and cleanup callbacks dismiss that dialog and close the screen.
 */
package com.solvirel.ebstvgoogletvapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.dto.ChannelDTO;
import com.solvirel.ebstvgoogletvapp.manager.MessagesHandlerManager;
import com.solvirel.ebstvgoogletvapp.manager.UserKeepAliveManager;
import com.solvirel.ebstvgoogletvapp.manager.UserLogoutManager;
import com.solvirel.ebstvgoogletvapp.util.Dialogs;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

import java.util.ArrayList;

public class ChannelListingScreenActivity extends Activity implements IErrorHandler, IAsyncCommandHandler {

	/**
	 * Progress dialog shown during logout; dismissDialog and activityCleanup close it and set it
	 * back to null.
	 */
	protected ProgressDialog initializingDialog = null;
	/**
	 * Built over this activity and passed to the keep-alive and logout threads.
	 */
	private Handler handler;

	private ChannelsListAdapter chAdapter;
	/**
	 * The adapter shows this same list object, so a row position is also an index into the user's
	 * subscribed channels.
	 */
	private ArrayList<ChannelDTO> userSubscribedChannelsList;
	private TextView firstNameText;
	private ListView channelsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_listing_screen);

		// The screen level marks this screen in GlobalSettings, and it is set again before each
		// logout.
		GlobalSettings.setScreenLevel(GlobalSettings.CHANNELS_LISTING_SCREEN);
		handler = new MessagesHandlerManager(this);
		firstNameText = findViewById(R.id.txtFirstName);
		channelsList = findViewById(R.id.channelsList);

		if (GlobalSettings.getUser() != null
				&& GlobalSettings.getUser().getUserSubscribedChannels() != null) {
			userSubscribedChannelsList = GlobalSettings.getUser()
					.getUserSubscribedChannels();
			// The adapter inflates its own row layout in getView, so this resource id does not
			// decide the row view.
			chAdapter = new ChannelsListAdapter(this,
					R.id.channel_list_item_rellayout, userSubscribedChannelsList);
			firstNameText.setText(GlobalSettings.getUser().getFirstName());
			channelsList.setAdapter(chAdapter);
			channelsList.setFocusable(true);
			channelsList.requestFocus();
			channelsList
					.setOnItemClickListener(new HandleChannelPlayClickSelectionListener());
			// The keep-alive runs for the session id current at creation; the thread is kept in
			// GlobalSettings, not in this activity.
			Thread userKeepAliveThread = new Thread(new UserKeepAliveManager(
					this, handler, GlobalSettings.getUser().getSessionID()));
			userKeepAliveThread.start();
			GlobalSettings.setUserKeepAliveThread(userKeepAliveThread);
		} else {
			// Without a user or channel list there is nothing to show, so the screen closes.
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onLogoutClick(View v) {
		Log.i("ChannelListingScreenActivity::onLogoutClick()", "Exiting");
		GlobalSettings.setScreenLevel(GlobalSettings.CHANNELS_LISTING_SCREEN);
		// The dialog is created before the thread starts and is handed to UserLogoutManager
		// together with the handler.
		initializingDialog = ProgressDialog.show(this, "Logging Out",
				"Please wait...", true);
		// The session id is read at click time, so the logout uses the session current then.
		String sessionId = GlobalSettings.getUser().getSessionID();
		Thread userLogoutThread = new Thread(new UserLogoutManager(this,
				handler, sessionId, initializingDialog));
		userLogoutThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken by the logout, which closes this screen once the session has ended.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initializingDialog = ProgressDialog.show(this, "Logging Out",
					"Please wait...", true);
			GlobalSettings.setScreenLevel(GlobalSettings.CHANNELS_LISTING_SCREEN);
			String sessionId = GlobalSettings.getUser().getSessionID();
			Thread userLogoutThread = new Thread(new UserLogoutManager(this,
					handler, sessionId, initializingDialog));
			userLogoutThread.start();
			// Returning true without calling super keeps the default back handling from closing
			// the screen itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*********************************************************************************************************************************************
	 * Error Handling Block Start
	 *********************************************************************************************************************************************/

	@Override
	public void showErrorDialog(String AlertTitle, String AlertMsg,
			String positiveButtonLbl, DialogInterface.OnClickListener positiveButtonListener,
			Context mContext) {
		Log.i("ChannelListingScreenActivity::showErrorDialog()",
				" showing Error Dialog");
		// Only the title and message are passed through; the label and listener arguments are
		// ignored, so every error shows an OK button that ends this screen.
		Dialogs.errorDialogOneButton(AlertTitle,
				AlertMsg, "OK", new ServerConnectionDialogListener(),
				mContext).show();

	}

	@Override
	public void dismissDialog() {
		// The null check and reset make a second call do nothing.
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		// Dismisses the progress dialog the same way as dismissDialog, then finishes the activity.
		if (initializingDialog != null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
		finish();
	}

	/**
	 * Used for every error dialog here, so confirming any error closes the channel list.
	 */
	private class ServerConnectionDialogListener implements
			DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int id) {
			Log.i("ChannelListingScreenActivity:ServerConnectionDialogListener::onClick()",
					" Exiting App...");
			activityCleanup();
		}
	}

	/*********************************************************************************************************************************************
	 * Error Handling Block Ends
	 *********************************************************************************************************************************************/

	/*********************************************************************************************************************************************
	 * ListView Block Start
	 *********************************************************************************************************************************************/

	private class HandleChannelPlayClickSelectionListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> list, View view, int itemIndex,
				long id) {
			// The row position is stored as the channel index; for example the third row stores 2,
			// and MediaPlayerActivity plays element 2 of the same subscribed list.
			GlobalSettings.setSelectedChannel(itemIndex);
			Intent intent = new Intent(ChannelListingScreenActivity.this,
					MediaPlayerActivity.class);
			ChannelListingScreenActivity.this.startActivity(intent);
		}

	}

	/*********************************************************************************************************************************************
	 * ListView Block Ends
	 *********************************************************************************************************************************************/

	@Override
	public void successMessage(String msgSuccessMsg) {

	}
}
