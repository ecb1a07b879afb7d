package com.solvirel.ebstvgoogletvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.service_access_layer.SolvirelClient;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;
import com.solvirel.ebstvgoogletvapp.util.cachefactory.FileCache;

import org.junit.Test;

import java.io.File;

public class ChannelListingScreenActivityTest extends AppTest {

	private static final String NEWS_LOGO = "http://service.example/logos/news_hd.png";

	private static int logoWidth(ImageView logo) {
		return logo.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() : 0;
	}

	private static ImageView bindRow(ListAdapter adapter, ListView list) {
		return adapter.getView(0, null, list).findViewById(R.id.channel_logo);
	}

	@Test
	public void eachRowShowsNoLogoUntilItsLogoIsDownloadedThenKeepsItInMemoryAndInFiles() throws Exception {
		Activity channels = channelScreen(logIn(ANN, ANN_PASSWORD, false));
		ListView list = channels.findViewById(R.id.channelsList);
		ImageView logo = list.getChildAt(0).findViewById(R.id.channel_logo);
		// The stand-in's HD logos are 80 pixels wide, no_logo is 48.
		await(() -> logoWidth(logo) == 80 ? true : null);
		assertTrue(new FileCache(channels).getFile(NEWS_LOGO).exists());
		assertEquals(80, logoWidth(bindRow(list.getAdapter(), list)));

		// Each new adapter's loader reads the logo from the file cache, and closes the file again.
		int openFiles = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			ImageView fresh = bindRow(new ChannelsListAdapter(channels, R.id.channel_list_item_rellayout,
					GlobalSettings.getUser().getUserSubscribedChannels()), list);
			assertEquals(48, logoWidth(fresh));
			await(() -> logoWidth(fresh) == 80 ? true : null);
		}
		assertTrue(new File("/proc/self/fd").list().length < openFiles + 20);
	}

	@Test
	public void aSessionEndedAtTheServiceIsReportedByTheKeepAliveAndOkClosesTheScreen() throws Exception {
		Intent next = logIn(ANN, ANN_PASSWORD, false);
		read(SolvirelClient.logoutUser(GlobalSettings.getUser().getSessionID()));
		Activity channels = channelScreen(next);
		AlertDialog error = awaitErrorDialog();
		assertEquals("Your session has ended. Please log in again.", shadowOf(error).getMessage().toString());
		pressOk(error);
		assertTrue(channels.isFinishing());
	}

	private static void assertLoggedOutBy(Runnable logout, Activity channels) throws Exception {
		String sessionId = GlobalSettings.getUser().getSessionID();
		logout.run();
		awaitStarted(channels, UserLoginScreenActivity.class);
		assertNull(GlobalSettings.getUserKeepAliveThread());
		assertNull(GlobalSettings.getUser());
		assertTrue(read(SolvirelClient.keepAliveUser(sessionId)).contains("Your session has ended"));
	}

	@Test
	public void theLogoutButtonEndsTheSessionAndOpensTheLoginScreen() throws Exception {
		Activity channels = channelScreen(logIn(ANN, ANN_PASSWORD, false));
		assertLoggedOutBy(() -> channels.findViewById(R.id.logoutBtn).performClick(), channels);
	}

	@Test
	public void theBackKeyLogsOutToo() throws Exception {
		Activity channels = channelScreen(logIn(ANN, ANN_PASSWORD, false));
		assertLoggedOutBy(() -> {
			channels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			channels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// The screen and its progress dialog stay until the logout has ended.
			assertFalse(channels.isFinishing());
		}, channels);
	}
}
