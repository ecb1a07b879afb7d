package com.solvirel.ebstvgoogletvapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.solvirel.ebstvgoogletvapp.service_access_layer.SolvirelClient;
import com.solvirel.ebstvgoogletvapp.util.AppPreferencesSolvirel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchSplashScreenActivityTest extends AppTest {

	@Test
	public void showsTheSplashAndOpensTheLoginScreenAfterTwoPointOneSeconds() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof LaunchSplashScreenActivity);
		assertNotNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		awaitStarted(splash, UserLoginScreenActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void rememberMeLogsInFromTheSplashUntilALoginWithoutIt() throws Exception {
		logIn(ANN, ANN_PASSWORD, true);
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		awaitStarted(splash, ChannelListingScreenActivity.class);

		Activity login = Robolectric.buildActivity(UserLoginScreenActivity.class).setup().get();
		submit(login, ANN, ANN_PASSWORD, false);
		awaitStarted(login, ChannelListingScreenActivity.class);
		openLoginScreen();
	}

	@Test
	public void anAccountLiveOnAnotherDeviceIsReportedAndOkOpensTheLoginScreen() throws Exception {
		String otherSession = new JSONObject(read(SolvirelClient.loginUser(BOB, BOB_PASSWORD, "another-device")))
				.getString("sid");
		try {
			AppPreferencesSolvirel.setRememberMe(true);
			AppPreferencesSolvirel.setEmail(BOB);
			AppPreferencesSolvirel.setPassword(BOB_PASSWORD);
			Activity splash = launch();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			AlertDialog error = awaitErrorDialog();
			assertTrue(shadowOf(error).getMessage().toString().contains("logged in on another device"));
			pressOk(error);
			awaitStarted(splash, UserLoginScreenActivity.class);
		} finally {
			read(SolvirelClient.logoutUser(otherSession));
		}
	}
}
