package com.solvirel.ebstvgoogletvapp.dto;

/**
 * One subscribed channel: its name, HD logo and HLS stream.
 */
public class ChannelDTO {

	private final String channelName;
	private final String channelHDLogoURL;
	private final String channelHLSStreamURL;

	public ChannelDTO(String channelName, String channelHDLogoURL, String channelHLSStreamURL) {
		this.channelName = channelName;
		this.channelHDLogoURL = channelHDLogoURL;
		this.channelHLSStreamURL = channelHLSStreamURL;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelHDLogoURL() {
		return channelHDLogoURL;
	}

	public String getChannelHLSStreamURL() {
		return channelHLSStreamURL;
	}
}
