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

import java.util.ArrayList;
import java.util.Collections;

public class MediaPlayerActivityTest extends AppTest {

	private static final String SPORTS_STREAM = "http://streams.example/sports/index.m3u8";

	/** Opens the player and creates its surface, which is the host's part. */
	private static MediaPlayerActivity play(Intent intent) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SPORTS_STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		player.surfaceCreated(((SurfaceView) player.findViewById(R.id.surface)).getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void aChosenRowPlaysItsHlsStreamAndAPlaybackErrorClosesThePlayer() throws Exception {
		Activity channels = channelScreen(logIn(ANN, ANN_PASSWORD, false));
		ListView list = (ListView) channels.findViewById(R.id.channelsList);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		MediaPlayerActivity player = play(awaitStarted(channels, MediaPlayerActivity.class));
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");
		assertEquals(DataSource.toDataSource(SPORTS_STREAM), shadowOf(mediaPlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());

		shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AlertDialog error = awaitErrorDialog();
		assertEquals("Playback Error", shadowOf(error).getTitle().toString());
		pressOk(error);
		assertTrue(player.isFinishing());
	}

	@Test
	public void theBackKeyClosesThePlayer() {
		ArrayList<ChannelDTO> channels = new ArrayList<ChannelDTO>(Collections.nCopies(2,
				new ChannelDTO("Sports Two", "", SPORTS_STREAM)));
		GlobalSettings.setUser(new UserSession("sid", "Ann", channels));
		GlobalSettings.setSelectedChannel(1);
		MediaPlayerActivity player = play(new Intent());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}
}
