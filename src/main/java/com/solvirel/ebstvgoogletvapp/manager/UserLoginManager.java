package com.solvirel.ebstvgoogletvapp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solvirel.ebstvgoogletvapp.ChannelListingScreenActivity;
import com.solvirel.ebstvgoogletvapp.dto.ChannelDTO;
import com.solvirel.ebstvgoogletvapp.dto.UserSession;
import com.solvirel.ebstvgoogletvapp.service_access_layer.SolvirelClient;
import com.solvirel.ebstvgoogletvapp.util.ChannelPropertyNames;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Logs the user in on a worker thread, loads the subscribed channels into GlobalSettings and opens
 * the channel screen. A refusal or an unreachable service goes to the activity's error dialog.
 */
public class UserLoginManager implements Runnable {

	private final Activity activity;
	private final Handler handler;
	private final String email;
	private final String password;
	private final String udid;
	private final ProgressDialog progressDialog;

	public UserLoginManager(Activity activity, Handler handler, String email, String password, String udid,
			ProgressDialog progressDialog) {
		this.activity = activity;
		this.handler = handler;
		this.email = email;
		this.password = password;
		this.udid = udid;
		this.progressDialog = progressDialog;
	}

	/**
	 * Reads one answer of the service. A null stream (no answer) and the service's refusal throw,
	 * with the message to show.
	 */
	static JSONObject readAnswer(InputStream in) throws IOException, JSONException {
		if (in == null) {
			throw new IOException("The service could not be reached. Please try again later.");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		for (int count; (count = in.read(bytes)) != -1;) {
			out.write(bytes, 0, count);
		}
		in.close();
		JSONObject answer = new JSONObject(out.toString("UTF-8"));
		if (answer.has("error")) {
			throw new IOException(answer.getString("error"));
		}
		return answer;
	}

	@Override
	public void run() {
		try {
			JSONObject login = readAnswer(SolvirelClient.loginUser(email, password, udid));
			String sessionID = login.getString("sid");
			JSONArray channels = readAnswer(SolvirelClient.getUserChannels(sessionID)).getJSONArray("channels");
			ArrayList<ChannelDTO> userSubscribedChannels = new ArrayList<ChannelDTO>();
			for (int i = 0; i < channels.length(); i++) {
				JSONObject channel = channels.getJSONObject(i);
				userSubscribedChannels.add(new ChannelDTO(channel.getString(ChannelPropertyNames.NAME),
						channel.getString(ChannelPropertyNames.LOGO_HD_URL),
						channel.getString(ChannelPropertyNames.STREAM_URL_HLS)));
			}
			GlobalSettings.setUser(new UserSession(sessionID, login.getString("firstName"), userSubscribedChannels));
			activity.runOnUiThread(new LaunchNewActivityManager(new Intent(activity,
					ChannelListingScreenActivity.class), activity, progressDialog));
		} catch (Exception e) {
			Log.e("UserLoginManager::run()", "login failed: " + e.getMessage());
			// The activity's showErrorDialog closes the progress dialog.
			MessagesHandlerManager.sendErrorMessage(handler, e.getMessage());
		}
	}
}
