/*
 * Plays the "url" extra full-screen in landscape in a VideoView, with a seek bar, play/pause and
 * close buttons and a loading dialog. Each listener class is given this activity, and the static
 * helpers setVideoPrepared and hideControls take it as an argument. Control bars fade out after a
 * 5000 ms delay on a shared daemon Timer, and showControls with scheduleHide brings them back and
 * restarts the countdown. onDestroy stops the progress thread and playback, disconnects the
 * AudioPlayerManager and cancels the timer.
 */
package com.cyvotia.app284646.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app284646.ModuleRegistry;
import com.cyvotia.app284646.R;
import com.cyvotia.app284646.media.audio.AudioPlayerManager;
import com.cyvotia.app284646.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {

	AudioPlayerManager audioPlayer;

	/**
	 * The pattern "#0" prints no fraction digits, so 12.6 formats as "13".
	 */
	final NumberFormat numberFormat = new DecimalFormat("#0");

	VideoProgressThread progressThread;

	private HideControlsTask hideTask;

	private final int hideDelayMs = 5000;

	// keep track of what we're displayed
	boolean controlsVisible = true;

	/**
	 * Timer(true) runs its thread as a daemon. Once cancelled in onDestroy, a further schedule
	 * call throws IllegalStateException.
	 */
	private final Timer hideTimer = new Timer(true);

	/**
	 * Marks the video prepared. The return value is always true.
	 */
	static boolean setVideoPrepared(VideoViewActivityNew activity) {
		activity.videoPrepared = true;
		return true;
	}

	/**
	 * The controlsVisible check turns repeated calls into no-ops until showControls sets it back.
	 */
	static void hideControls(VideoViewActivityNew activity) {
		if (activity.controlsVisible) {
			View top = activity.findViewById(R.id.video_controls);
			View bottom = activity.findViewById(R.id.video_navigation);

			activity.fadeOut(top);
			activity.fadeOut(bottom);

			activity.controlsVisible = false;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.videoview);

		audioPlayer = new AudioPlayerManager();
		audioPlayer.initialize(this, null, null, null,
				null, new AudioCallback(this));
		bufferPercent = ModuleRegistry.getInstance().getConfigHolder().getProperties()
				.getFloat("video.buffer.percent");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		final SeekBar progress = (SeekBar) findViewById(R.id.video_progress);
		playButton = (ImageButton) findViewById(R.id.btn_video_play);
		Button closeButton = (Button) findViewById(R.id.btn_video_back);
		String videoUrl = getIntent().getExtras().getString("url");

		Uri url = Uri.parse(videoUrl);
		// The dialog is indeterminate and cancelable. A cancel goes to VideoCancelListener, and
		// the error and prepared listeners receive the same dialog.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"Loading...", true, true);
		progressDialog.setOnCancelListener(new VideoCancelListener(this));

		videoView = (VideoView) findViewById(R.id.video_surface);

		videoView.setKeepScreenOn(true);

		videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));

		playButton.setOnClickListener(new PlayPauseClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));

		videoView.setOnPreparedListener(new VideoPreparedListener(this, progress, progressDialog));

		videoView.setOnCompletionListener(new VideoCompletionListener(this));

		videoView.setOnTouchListener(new VideoTouchListener(this));

		// The URI is set only after the listeners are attached, so the prepared and error
		// callbacks are in place before loading starts.
		videoView.setVideoURI(url);
		progress.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
	}

	/**
	 * Clean up the memory
	 */
	@Override
	protected void onDestroy() {
		if (progressThread != null) {
			// kill the thread
			progressThread.stopPolling();
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}

		if (audioPlayer != null) {
			audioPlayer.disconnect();
		}

		videoPrepared = false;
		// Ends the timer's thread and drops a pending hide task.
		hideTimer.cancel();

		super.onDestroy();
	}

	VideoView videoView;

	boolean videoPrepared = false;

	float bufferPercent = 0f;

	ImageButton playButton = null;

	protected void onPause() {
		if (videoView != null) {
			videoView.pause();
			// The icon is reset to play because the video is now paused, so returning to the
			// screen shows a play button.
			playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}

	protected void onResume() {
		// show controls on resume

		showControls();
		// Each resume shows the controls and starts a fresh 5000 ms hide countdown.
		scheduleHide();
		super.onResume();
	}

	final void cancelHideTask() {
		if (hideTask != null) {
			// TimerTask.cancel only stops this task; the timer stays usable for the next one.
			hideTask.cancel();
		}
	}

	final void scheduleHide() {
		cancelHideTask();
		hideTask = new HideControlsTask(this);
		// Example: calling scheduleHide at 0 ms and again at 3000 ms cancels the first task, so
		// the controls hide at 8000 ms.
		hideTimer.schedule(hideTask, hideDelayMs);
	}

	final void showControls() {
		if (!controlsVisible) {
			View top = findViewById(R.id.video_controls);
			View bottom = findViewById(R.id.video_navigation);

			fadeIn(top);
			fadeIn(bottom);

			controlsVisible = true;
		}
	}

	private final void fadeIn(final View view) {

		// funkiness to make sure that we're on top when fade in
		Animation fade = null;
		view.getParent().bringChildToFront(view);
		fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fade.reset();
		fade.setAnimationListener(new VisibilityAnimationListener(this, view));
		// setFillAfter keeps the final alpha after the animation ends, so a faded view stays as it
		// was left until the next fade.
		fade.setFillAfter(true);
		view.startAnimation(fade);
	}

	final void fadeOut(final View view) {

		Animation fade = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		fade.reset();
		fade.setAnimationListener(new FadeOutListener(this, view));
		fade.setFillAfter(true);
		view.startAnimation(fade);
	}
}
