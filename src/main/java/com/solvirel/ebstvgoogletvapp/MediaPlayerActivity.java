/*
 * Plays the channel whose index GlobalSettings holds, streaming its HLS URL onto a SurfaceView.
 * Creating the surface starts playVideo, which builds a MediaPlayer and prepares it
 * asynchronously; onPrepared starts playback and onInfo hides the buffering bar once rendering
 * starts or buffering ends. A setup exception, a player error and the end of the stream all show
 * the same playback error dialog, whose OK releases the player and finishes. The player is also
 * released on pause and destroy, and the field is nulled so a repeated release does nothing.
 */
package com.solvirel.ebstvgoogletvapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.solvirel.ebctvgoogletvapp.R;
import com.solvirel.ebstvgoogletvapp.dto.ChannelDTO;
import com.solvirel.ebstvgoogletvapp.manager.MessagesHandlerManager;
import com.solvirel.ebstvgoogletvapp.util.Dialogs;
import com.solvirel.ebstvgoogletvapp.util.GlobalSettings;

import java.util.ArrayList;

public class MediaPlayerActivity extends Activity implements IErrorHandler, IAsyncCommandHandler,MediaPlayer.OnCompletionListener, 
MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	private static final String TAG = "MediaPlayer";
	private ArrayList<ChannelDTO> channelsList;
	private String path;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private Handler handler;
	private ProgressBar bufferProgBar = null;
	protected ProgressDialog initializingDialog = null;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videoplayer_surface);
		mPreview = findViewById(R.id.surface);
		holder = mPreview.getHolder();
		// Registering before the surface exists means surfaceCreated, not onCreate, starts
		// playback.
		holder.addCallback(this);
		GlobalSettings.setScreenLevel(GlobalSettings.VIDEO_PLAYER_SCREEN);
		handler = new MessagesHandlerManager(this);
		// The same subscribed list the channel listing shows, so the stored row index points into
		// it.
		channelsList = GlobalSettings.getUser().getUserSubscribedChannels();
		this.bufferProgBar = findViewById(R.id.progressBar1);
		// Brought to front so the bar stays above the video surface.
		bufferProgBar.bringToFront();
		bufferProgBar.setProgress(0);
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged called");
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		playVideo();
	}

	private void playVideo() {
		try {
			// A saved index outside the list throws, and the catch below shows the playback error.
			ChannelDTO selectedChannel = channelsList.get(GlobalSettings.getSelectedChannel());
			if (selectedChannel != null) {
				path = selectedChannel.getChannelHLSStreamURL();
				// A new player is built on each call and kept in mMediaPlayer for the later
				// callbacks and release.
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				// The stream prepares off the UI thread; onPrepared starts playback, and onError
				// reports a failure.
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			showErrorDialog("","","",null, this);
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero size is logged and ignored, leaving the buffering bar up.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		// Only in portrait is the surface sized to the video and playback started here as well as
		// in onPrepared; in other orientations only the bar is hidden.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			holder.setFixedSize(width, height);
			startVideoPlayback();
		}
		dismissDialog();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		showErrorDialog("","","",null, this);
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i(TAG," onInfo " + what + " " +  extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Either code ends the wait, so the bar is set full and then hidden.
			bufferProgBar.setProgress(100);
			dismissDialog(); 
			break;
		default:
			break;
		}
		// Returns false for every code, including the two handled above.
		return false;
	}

	@Override
	public void showErrorDialog(String AlertTitle, String AlertMsg,
			String positiveButtonLbl,
			DialogInterface.OnClickListener positiveButtonListener,
			Context mContext) {
		Log.i("VideoPlayerActivity::showErrorDialog()",
				" showing Error Dialog");
		// All arguments are ignored; every error shows the same fixed title, message and OK
		// button.
		Dialogs.errorDialogOneButton(
				"Playback Error", "Error in playing video", "OK",
				new ServerConnectionDialogListener(), mContext).show();
	}

	@Override
	public void successMessage(String msgSuccessMsg) {
	}

	@Override
	public void dismissDialog() {
		// Nothing in this class shows the bar again after this.
		bufferProgBar.setVisibility(View.INVISIBLE);
		bufferProgBar.setEnabled(false);
		if (initializingDialog!= null) {
			initializingDialog.dismiss();
			initializingDialog = null;
		}
	}

	@Override
	public void activityCleanup() {
		// The dialog and bar go first, then the player is released before the activity finishes.
		dismissDialog();
		releaseMediaPlayer();
		finish();
	}

	private class ServerConnectionDialogListener implements
	DialogInterface.OnClickListener {
		public void onClick(final DialogInterface dialog, final int id) {
			Log.i("VideoPlayerActivity:ServerConnectionDialogListener::onClick()",
					" Exiting App...");
			activityCleanup();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activityCleanup();
		}
		// After cleanup the key still falls through to super.onKeyDown, so the default back
		// handling runs as well.
		return super.onKeyDown(keyCode, event);
	}

	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
		// Reaching the end of the stream is treated like a playback error.
		showErrorDialog("","","",null, this);
	}

	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		startVideoPlayback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released on pause, so resuming needs a new player, and only surfaceCreated calls
		// playVideo.
		releaseMediaPlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaPlayer();
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// Runs only from player callbacks, so mMediaPlayer is set when it is called.
		mMediaPlayer.start();
	}
}
