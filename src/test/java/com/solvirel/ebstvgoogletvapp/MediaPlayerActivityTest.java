package com.solvirel.ebstvgoogletvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.ListView;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.dto.ChannelDTO;
import com.solvirel.ebstvgoogletvapp.dto.UserSession;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

public class MediaPlayerActivityTest extends AppTest {

	private static final String SPORTS_STREAM = "http://streams.example/sports/index.m3u8";

	/** Opens the player and creates its surface, which is the host's part. The stream takes 1 s to prepare. */
	private static MediaPlayerActivity play(Intent intent) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SPORTS_STREAM), new ShadowMediaPlayer.MediaInfo(60000, 1000));
		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface)).getHolder());
		return player;
	}

	private static void chooseChannel(String stream) {
		GlobalSettings.setUser(new UserSession("sid", "Ann", new ArrayList<ChannelDTO>(Collections.nCopies(2,
				new ChannelDTO("Sports Two", "", stream)))));
		GlobalSettings.setSelectedChannel(1);
	}

	@Test
	public void aChosenRowPlaysItsHlsStreamAndAPlaybackErrorClosesThePlayer() throws Exception {
		Activity channels = channelScreen(logIn(ANN, ANN_PASSWORD, false));
		ListView list = channels.findViewById(R.id.channelsList);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		MediaPlayerActivity player = play(awaitStarted(channels, MediaPlayerActivity.class));
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");
		assertEquals(DataSource.toDataSource(SPORTS_STREAM), shadowOf(mediaPlayer).getDataSource());
		// The UI thread goes on while the stream prepares.
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(mediaPlayer).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());

		shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog error = awaitErrorDialog();
		assertEquals("Playback Error", shadowOf(error).getTitle().toString());
		pressOk(error);
		assertTrue(player.isFinishing());
	}

	@Test
	public void aStreamThatCannotBeOpenedShowsThePlaybackError() throws Exception {
		String missing = "http://streams.example/missing/index.m3u8";
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such stream"));
		chooseChannel(missing);
		MediaPlayerActivity player = play(new Intent());
		AlertDialog error = awaitErrorDialog();
		assertEquals("Playback Error", shadowOf(error).getTitle().toString());
		pressOk(error);
		assertTrue(player.isFinishing());
	}

	@Test
	public void theBackKeyClosesThePlayer() {
		chooseChannel(SPORTS_STREAM);
		MediaPlayerActivity player = play(new Intent());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}
}
