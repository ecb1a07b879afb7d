package com.solvirel.ebstvgoogletvapp.dto;

import java.util.ArrayList;

/**
 * The logged-in user: the service's session ID, the first name and the subscribed channels.
 */
public class UserSession {

	private final String sessionID;
	private final String firstName;
	private final ArrayList<ChannelDTO> userSubscribedChannels;

	public UserSession(String sessionID, String firstName, ArrayList<ChannelDTO> userSubscribedChannels) {
		this.sessionID = sessionID;
		this.firstName = firstName;
		this.userSubscribedChannels = userSubscribedChannels;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getFirstName() {
		return firstName;
	}

	public ArrayList<ChannelDTO> getUserSubscribedChannels() {
		return userSubscribedChannels;
	}
}
