/*
 * Sends GET requests to one remote service for login, channel listing, keep-alive and logout, and
 * returns each response body as a raw stream. Every public method fills in its URL template and
 * then calls getHttpResponseForURL. That method runs the request on one lazily created shared
 * HttpClient and passes back only responses with status 200. Any failure along that path produces
 * a null return instead of an exception. Callers must therefore check for null, and must read and
 * close the stream themselves. The three requests other than login each carry a session id as the
 * sid parameter.
 */
package com.solvirel.ebstvgoogletvapp.service_access_layer;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The Class SolvirelClient.
 */
public class SolvirelClient {

	/** The Constant serviceBaseURL. */
	private static final String serviceBaseURL = "http://service.example/api/googletv/service.php?";

	/** The Constant loginRequestURL. */
	private final static String loginRequestURL = serviceBaseURL + "operation=userLogin&loginToken=%s:%s&udid=%s";

	/** The Constant getSubscribedChannelsRequestURL. */
	private final static String getSubscribedChannelsRequestURL = serviceBaseURL + "operation=getChannels&sid=%s";
	
	/** The Constant keepAliveRequestURL. */
	private final static String keepAliveRequestURL = serviceBaseURL + "operation=keepAlive&sid=%s";

	/** The Constant logoutRequestURL. */
	private final static String logoutRequestURL = serviceBaseURL + "operation=logoutUser&sid=%s";

	/** The Constant HTTP_SEND_TIMEOUT. */
	private final static int HTTP_SEND_TIMEOUT = 12000;

	/** The Constant HTTP_CONNECT_TIMEOUT. */
	private final static int HTTP_CONNECT_TIMEOUT = 12000;

	/** The Constant HTTP_RECEIVE_TIMEOUT. */
	private final static int HTTP_RECEIVE_TIMEOUT = 21000;

	/** The singular http client inst. */
	private static HttpClient singularHttpClientInst = null;

	/**
	 * Gets the http client, creating it lazily on first use.
	 *
	 * @return the http client
	 */
	private static HttpClient getHttpClient() {
		// The client and its timeouts are set up only on the first call. Later calls reuse the
		// same instance, so these settings apply to every request.
		if (singularHttpClientInst == null) {
			singularHttpClientInst = new DefaultHttpClient();
			HttpParams httpParameters = singularHttpClientInst.getParams();
			// Set the timeout in milliseconds until a connection is
			// established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONNECT_TIMEOUT);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for
			// data.
			HttpConnectionParams.setSoTimeout(httpParameters, HTTP_RECEIVE_TIMEOUT); // response reception failure
			// Limits how long a request waits to obtain a connection from the client's connection
			// manager. This 12-second limit is separate from the 12-second connect limit and the
			// 21-second read limit set above.
			ConnManagerParams.setTimeout(httpParameters, HTTP_SEND_TIMEOUT);
		}
		return singularHttpClientInst;
	}

	/**
	 * Gets the http response for url.
	 *
	 * @param url
	 *            the url
	 * @return the http response for url
	 */
	private static HttpResponse getHttpResponseForURL(String url) {
		HttpGet request = new HttpGet(url);
		HttpResponse response = null;
		HttpClient httpClient = getHttpClient();
		try {
			// Blocks the calling thread until response headers arrive or one of the configured
			// timeouts fires.
			response = httpClient.execute(request);
			StatusLine serverStatus = response.getStatusLine();
			// Any status other than exactly 200 counts as failure and yields null, even another
			// 2xx code such as 204.
			if (serverStatus.getStatusCode() != 200) {
				Log.e("getHttpResponseForURL()", "HTTP error, invalid server status code: " + response.getStatusLine());
				response = null;
			}
		} catch (ClientProtocolException e) {
			// Protocol and I/O failures, timeouts included, are only printed, so the method
			// returns null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Login user.
	 *
	 * @param email
	 *            the email
	 * @param password
	 *            the password
	 * @param udid
	 *            the udid
	 * @return the input stream
	 */
	public static InputStream loginUser(String email, String password, String udid) {
		InputStream httpConInStream = null;
		// Email and password are percent-encoded, so a ':' or '&' inside them cannot split the
		// loginToken pair or the query. The udid is inserted exactly as given.
		String requestURL = String.format(loginRequestURL, Uri.encode(email), Uri.encode(password), udid);
		try {
			// If getHttpResponseForURL returns null, this chain throws, and the catch below turns
			// that into a null return, just as for a network error.
			httpConInStream = getHttpResponseForURL(requestURL).getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}

	/**
	 * Logout user.
	 *
	 * @param sessionId
	 *            the session id
	 * @return the input stream
	 */
	public static synchronized InputStream logoutUser(String sessionId) {
		// Synchronized on the class, so a logout and a keep-alive never run at the same time.
		// loginUser and getUserChannels are not synchronized and can overlap with either.
		InputStream httpConInStream = null;
		String requestURL = String.format(logoutRequestURL, sessionId);
		try {
			httpConInStream = getHttpResponseForURL(requestURL).getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}

	/**
	 * Gets the user channels.
	 *
	 * @param sessionId
	 *            the session id
	 * @return the user channels
	 */
	public static InputStream getUserChannels(String sessionId) {
		InputStream httpConInStream = null;
		// The session id is inserted without encoding, unlike the login credentials.
		String requestURL = String.format(getSubscribedChannelsRequestURL, sessionId);
		try {
			httpConInStream = getHttpResponseForURL(requestURL).getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}

	/**
	 * Keep alive user.
	 *
	 * @param sessionId
	 *            the session id
	 * @return the input stream
	 */
	public static synchronized InputStream keepAliveUser(String sessionId) {
		InputStream httpConInStream = null;
		String requestURL = String.format(keepAliveRequestURL, sessionId);
		try {
			httpConInStream = getHttpResponseForURL(requestURL).getEntity().getContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return httpConInStream;
	}
}
