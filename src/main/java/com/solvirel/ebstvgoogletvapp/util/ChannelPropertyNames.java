package com.solvirel.ebstvgoogletvapp.util;

/**
 * The Class ChannelPropertyNames.
 */
public final class ChannelPropertyNames {

    /** The Constant NAME. */
    public static final String NAME = "name";
    
    /** The Constant LOGO_HD_URL. */
    public static final String LOGO_HD_URL = "logoUrlHD";
    
    /** The Constant LOGO_SD_URL. */
    public static final String LOGO_SD_URL = "logoUrlSD";
    
    /** The Constant STREAM_URL_RTSP. */
    public static final String STREAM_URL_RTSP = "RtspStreamURL";
    
    /** The Constant STREAM_URL_HLS. */
    public static final String STREAM_URL_HLS = "HlsStreamURL";
    
    /** The Constant ID. */
    public final static String ID = "id";
}
