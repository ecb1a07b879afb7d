package com.solvirel.ebstvgoogletvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.dto.ChannelDTO;

import org.junit.Test;

public class UserLoginScreenActivityTest extends AppTest {

	@Test
	public void aLoginOpensTheChannelScreenWithTheFirstNameAndChannels() throws Exception {
		Activity channels = channelScreen(logIn(ANN, ANN_PASSWORD, false));
		assertEquals("Ann", ((TextView) channels.findViewById(R.id.txtFirstName)).getText().toString());
		ListView list = channels.findViewById(R.id.channelsList);
		assertEquals(2, list.getCount());
		assertEquals("News One", ((ChannelDTO) list.getItemAtPosition(0)).getChannelName());
		assertEquals("Sports Two", ((ChannelDTO) list.getItemAtPosition(1)).getChannelName());
	}

	@Test
	public void credentialsWithAPlusASpaceAndAnAmpersandLogInToo() throws Exception {
		logIn("cy+tv@example.com", "cy secret&1", false);
	}

	@Test
	public void aWrongPasswordShowsTheServicesMessageAndKeepsTheForm() throws Exception {
		Activity login = openLoginScreen();
		submit(login, ANN, "wrong", false);
		AlertDialog error = awaitErrorDialog();
		assertEquals("Wrong email or password.", shadowOf(error).getMessage().toString());
		pressOk(error);
		assertFalse(login.isFinishing());
		assertEquals(ANN, ((EditText) login.findViewById(R.id.txtEmail)).getText().toString());
	}
}
