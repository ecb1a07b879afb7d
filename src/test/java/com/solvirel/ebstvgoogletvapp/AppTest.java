package com.solvirel.ebstvgoogletvapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.util.AppPreferencesSolvirel;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.Supplier;

/**
 * Starts the app as Android does, against the service stand-in of stubs/, which it starts once per
 * test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String ANN = "ann@example.com", ANN_PASSWORD = "ann-secret";
	static final String BOB = "bob@example.com", BOB_PASSWORD = "bob-secret";

	private static Process service;

	@Before
	public void startServiceAndForgetLogin() throws Exception {
		if (service == null) {
			service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/SubscriptionServiceStub.java").redirectErrorStream(true)
					.redirectOutput(new File("target/service-stub.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
			await(() -> {
				try (Socket socket = new Socket("service.example", 80)) {
					return true;
				} catch (Exception e) {
					return null;
				}
			});
		}
		AppPreferencesSolvirel.initializeAppPreference(RuntimeEnvironment.getApplication());
		AppPreferencesSolvirel.setRememberMe(false);
	}

	@After
	public void stopKeepAlive() throws InterruptedException {
		Thread keepAlive = GlobalSettings.getUserKeepAliveThread();
		GlobalSettings.stopUserKeepAliveThread();
		if (keepAlive != null) {
			keepAlive.join();
		}
	}

	/** Runs the main looper, where the worker threads post their results, until there is one. */
	static <T> T await(Supplier<T> result) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = result.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing came in 20 s");
	}

	static Intent awaitStarted(Activity activity, Class<?> expected) throws InterruptedException {
		Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static AlertDialog awaitErrorDialog() throws InterruptedException {
		return await(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
		});
	}

	static void pressOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String read(InputStream answer) {
		return new Scanner(answer, "UTF-8").useDelimiter("\\A").next();
	}

	/** The manifest's launcher activity, started as Android starts it. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Starts the app; with nothing remembered the splash opens the login screen 2.1 s later. */
	static Activity openLoginScreen() throws Exception {
		Activity splash = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent intent = awaitStarted(splash, UserLoginScreenActivity.class);
		return Robolectric.buildActivity(UserLoginScreenActivity.class, intent).setup().get();
	}

	static void submit(Activity login, String email, String password, boolean rememberMe) {
		((EditText) login.findViewById(R.id.txtEmail)).setText(email);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.chkRememberPassword)).setChecked(rememberMe);
		login.findViewById(R.id.buttonLogIn).performClick();
	}

	/** Logs in on the login screen; returns the intent of the channel screen it opens. */
	static Intent logIn(String email, String password, boolean rememberMe) throws Exception {
		Activity login = openLoginScreen();
		submit(login, email, password, rememberMe);
		return awaitStarted(login, ChannelListingScreenActivity.class);
	}

	static ChannelListingScreenActivity channelScreen(Intent intent) {
		return Robolectric.buildActivity(ChannelListingScreenActivity.class, intent).setup().get();
	}
}
