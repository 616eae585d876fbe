/*
 * Exercises the video player screen under Robolectric. It covers opening the player from an entry
 * page link, buffering behind a progress dialog, the play/pause button, seeking, controls that
 * hide and reappear, the error dialog, and pausing audio that an entry page started. The media
 * side is played by the test: BufferingVideoView reports a buffered percentage set through a
 * static field, and the tests call the VideoView's prepared and error listeners by hand.
 * advanceUntil moves the main looper's clock in 100 ms steps so the player's timers fire.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app284646.activity.VideoViewActivityNew;
import com.cyvotia.app284646.activity.WebViewActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

/** Job 7: the video player (VideoViewActivityNew) opened by an entry's playvideo link. */
@Config(shadows = VideoPlayerTest.BufferingVideoView.class)
public class VideoPlayerTest extends ScreensTest {
	/**
	 * The link tapped on the entry page carries no address of its own, so this URL reaches the
	 * intent from the entry's data.
	 */
	private static final String MP4 = "http://127.0.0.1:8284/media/video-tour.mp4";

	/** The media framework's part: how much of the video has been buffered. */
	@Implements(VideoView.class)
	public static class BufferingVideoView extends ShadowVideoView {
		/**
		 * Static and volatile because Robolectric creates the shadow and the test cannot reach
		 * that instance; openVideo resets the field to 0 so every player starts unbuffered.
		 */
		static volatile int buffered;

		@Implementation
		protected int getBufferPercentage() {
			return buffered;
		}
	}

	/**
	 * Compares the resource id the button's drawable was created from, which is how the play icon
	 * is told apart from the pause icon.
	 */
	private static boolean showsIcon(ImageButton button, int drawable) {
		return shadowOf(button.getDrawable()).getCreatedFromResId() == drawable;
	}

	/** Runs the main looper and its clock (animations) while the player's timer works. */
	private static void advanceUntil(BooleanSupplier done, long maxMs) {
		// Each poll first runs 100 ms of looper time, so timers and animations due within the step
		// fire before done is checked; a 5 s hide delay takes about 50 polls.
		runUntil(() -> {
			idleFor(100);
			return done.getAsBoolean();
		}, maxMs);
	}

	private static VideoViewActivityNew openVideo(Intent intent) {
		BufferingVideoView.buffered = 0;
		// setup() takes the activity through create, start and resume, so the VideoView and the
		// loading dialog exist when this returns.
		return Robolectric.buildActivity(VideoViewActivityNew.class, intent).setup().get();
	}

	@Test
	public void videoLinkBuffersThenPlaysWithControlsThatPlayPauseSeekHideAndShow() {
		bindAudioService();
		WebViewActivity page = openEntry(startMain(), 2);
		tapLink(page, "playvideo://this-does-not-matter");
		Intent intent = started(VideoViewActivityNew.class);
		assertEquals(MP4, intent.getStringExtra("url"));

		VideoViewActivityNew player = openVideo(intent);
		VideoView video = player.findViewById(R.id.video_surface);
		ImageButton play = player.findViewById(R.id.btn_video_play);
		SeekBar progress = player.findViewById(R.id.video_progress);
		// The player shows its loading dialog on open, so it is the latest dialog.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(MP4, shadowOf(video).getVideoURIString());
		assertTrue(loading.isShowing());

		// the media is prepared, a minute long, 5 % buffered: below video.buffer.percent
		shadowOf(video).setDuration(60000);
		BufferingVideoView.buffered = 5;
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		// The message is polled rather than read straight after onPrepared.
		runUntil(() -> "Buffering... 50%".equals(String.valueOf(shadowOf(loading).getMessage())), 3000);
		assertEquals("Buffering... 50%", String.valueOf(shadowOf(loading).getMessage()));
		play.performClick();
		// At 5% buffered, a tap on play does not start the video.
		assertFalse("play waits for the buffer", video.isPlaying());

		BufferingVideoView.buffered = 40;
		// The seek bar runs over 1000 steps, so 40% buffered shows as secondary progress 400.
		runUntil(() -> video.isPlaying() && progress.getSecondaryProgress() == 400, 3000);
		assertTrue(video.isPlaying());
		assertEquals(400, progress.getSecondaryProgress());
		assertFalse(loading.isShowing());
		assertTrue(showsIcon(play, R.drawable.pause_icon));

		play.performClick();
		assertFalse(video.isPlaying());
		assertTrue(showsIcon(play, R.drawable.play_icon));
		play.performClick();
		assertTrue(video.isPlaying());

		progress.setProgress(250);
		shadowOf(progress).getOnSeekBarChangeListener().onStartTrackingTouch(progress);
		shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
		// Progress 250 of 1000 steps on a 60000 ms video is 60000 × 250 / 1000 = 15000 ms; the
		// listener's tracking callbacks are called by hand around setProgress.
		assertEquals(15000, video.getCurrentPosition());

		View controls = player.findViewById(R.id.video_controls);
		View navigation = player.findViewById(R.id.video_navigation);
		// The 8000 ms limit leaves room over the 5 s delay before the bars hide.
		advanceUntil(() -> navigation.getVisibility() == View.GONE, 8000);
		assertEquals("hidden 5 s after the last touch", View.GONE, navigation.getVisibility());
		assertEquals(View.GONE, controls.getVisibility());
		play.performClick();
		assertTrue("hidden controls ignore taps", video.isPlaying());

		// A touch on the video surface brings both the navigation and control bars back.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		advanceUntil(() -> navigation.getVisibility() == View.VISIBLE, 2000);
		assertEquals(View.VISIBLE, navigation.getVisibility());
		assertEquals(View.VISIBLE, controls.getVisibility());
	}

	@Test
	public void aFailingVideoShowsTheErrorDialogAndCancellingTheLoadingClosesThePlayer() {
		ModuleRegistry.getInstance().start(app); // as the entry page that opens the player has done
		Intent intent = new Intent(app, VideoViewActivityNew.class).putExtra("url", MP4);
		VideoViewActivityNew player = openVideo(intent);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		VideoView video = player.findViewById(R.id.video_surface);
		// MEDIA_ERROR_UNKNOWN closes the loading dialog and shows the error alert, but the player
		// stays open.
		shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(loading.isShowing());
		assertEquals("The video could not be played.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(player.isFinishing());

		// A second player is opened only to check that cancelling its loading dialog finishes the
		// activity once the looper has run.
		player = openVideo(intent);
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void audioPlayingFromAnEntryPageIsPausedWhenTheVideoOpens() {
		// The Robolectric media player needs info for the MP3 address before it can prepare it:
		// 60000 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(AudioBarTest.MP3, new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer[] audio = new MediaPlayer[1];
		// The create listener captures the MediaPlayer the audio service makes, which the test has
		// no other way to reach.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> audio[0] = mp);
		bindAudioService();
		tapLink(openEntry(startMain(), 0), "playaudio://this-does-not-matter");
		assertTrue(audio[0].isPlaying());

		openVideo(new Intent(app, VideoViewActivityNew.class).putExtra("url", MP4));
		// idle lets the pause reach the audio player before it is checked.
		idle();
		assertFalse(audio[0].isPlaying());
	}
}
