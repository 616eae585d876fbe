/*
 * Exercises the entry page's audio bar with the AudioService the test binds and Robolectric's
 * MediaPlayer: before each test every created player is recorded, the service bound, the app
 * started and the first feed entry opened. play registers a one-minute clip and taps the page's
 * audio link, click and drag act as the user would, and the tests read player state, bar
 * visibility and notifications. Positions follow from the 60000 ms duration, one seek-bar percent
 * being 600 ms.
 */
package com.cyvotia.app284646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotia.app284646.activity.FeedLaunchActivity;
import com.cyvotia.app284646.activity.WebViewActivity;
import com.cyvotia.app284646.media.audio.AudioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

/** Job 6: the entry page's audio bar driving the in-app AudioService, and its notification. */
public class AudioBarTest extends ScreensTest {
	static final DataSource MP3 = DataSource.toDataSource("http://127.0.0.1:8284/media/episode-one.mp3");

	private final List<MediaPlayer> players = new ArrayList<>();
	private AudioService service;
	private Activity main;
	private ActivityController<WebViewActivity> pageController;
	private WebViewActivity page;

	@Before
	public void openPodcast() {
		// Recording every player lets a test tell a reused player from a new one, and lets play
		// return the latest.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		service = bindAudioService();
		main = startMain();
		openPage();
	}

	private void openPage() {
		// The intent recorded from tapping the first feed row is built into a real page, and idle
		// lets its startup posts run.
		pageController = Robolectric.buildActivity(WebViewActivity.class, tap(main, R.id.feedview, 0, WebViewActivity.class))
				.setup();
		page = pageController.get();
		idle();
	}

	/** The media file's part: a minute long, ready at once. Returns the player once the link is tapped. */
	private MediaPlayer play() {
		// The media info must exist before the tap, as the shadow player looks the url up when its
		// data source is set.
		ShadowMediaPlayer.addMediaInfo(MP3, new ShadowMediaPlayer.MediaInfo(60000, 0));
		tapLink(page, "playaudio://this-does-not-matter");
		return players.get(players.size() - 1);
	}

	private int shown(int id) {
		return page.findViewById(id).getVisibility();
	}

	private void click(int id) {
		page.findViewById(id).performClick();
		idle();
	}

	private static void drag(SeekBar seek, int to) {
		// setProgress is called directly, so the listener's start and stop tracking callbacks are
		// invoked by hand to deliver the drag.
		seek.setProgress(to);
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
	}

	@Test
	public void audioLinkShowsTheBarThatPlaysPausesSeeksAndClosesAndTheNotificationReopensTheEntry() {
		assertEquals(View.GONE, shown(R.id.audio_player));
		MediaPlayer player = play();
		assertEquals(View.VISIBLE, shown(R.id.audio_player));
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, shown(R.id.audiobar_pause));
		assertEquals(View.GONE, shown(R.id.audiobar_play));
		assertEquals(View.GONE, shown(R.id.audiobar_spinner));

		click(R.id.audiobar_pause);
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, shown(R.id.audiobar_play));
		assertEquals(0, notifications().size());
		click(R.id.audiobar_play);
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, shown(R.id.audiobar_pause));

		// Reports the clip fully buffered, so the drag to 50 is not held back: 50% of 60000 ms is
		// 30000 ms.
		service.onBufferingUpdate(player, 100);
		drag(page.findViewById(R.id.audiobar_progress), 50);
		// The player keeps playing: a UI frame drawn after the seek may move the clock on by one frame.
		assertEquals(30000, player.getCurrentPosition(), 50);

		// The notification is posted under the id R.string.audio_service_started; its content
		// intent is read back to check where it leads.
		Intent reopen = shadowOf(notifications().getNotification(R.string.audio_service_started).contentIntent)
				.getSavedIntent();
		assertEquals(FeedLaunchActivity.class.getName(), reopen.getComponent().getClassName());
		Robolectric.buildActivity(FeedLaunchActivity.class, reopen).setup();
		Intent entry = started(WebViewActivity.class);
		assertEquals("http://127.0.0.1:8284/feeds/news.xml", entry.getStringExtra("url"));
		assertEquals("http://127.0.0.1:8284/pages/news/episode-one.html", entry.getStringExtra("entry_url"));

		click(R.id.audiobar_close);
		// A second of idle time lets any delayed work from the close run before the bar is
		// checked.
		idleFor(1000);
		assertEquals(View.GONE, shown(R.id.audio_player));
		assertTrue("closing the bar leaves the audio playing", player.isPlaying());
	}

	@Test
	public void seekStopsAtTheBufferedPartAndTheSameClipIsNotPreparedAgain() {
		MediaPlayer player = play();
		SeekBar seek = page.findViewById(R.id.audiobar_progress);
		service.onBufferingUpdate(player, 40);
		service.onBufferingUpdate(player, 30);
		idle();
		assertEquals("the buffer bar only grows", 40, seek.getSecondaryProgress());
		drag(seek, 80);
		// The drag to 80 is held to the 40% buffered: 40% of 60000 ms is 24000 ms, not the 48000
		// ms that 80% would give.
		assertEquals(24000, player.getCurrentPosition(), 50);

		tapLink(page, "playaudio://this-does-not-matter");
		// A second tap on the same link creates no new player, and playback goes on.
		assertEquals(1, players.size());
		assertTrue(player.isPlaying());
	}

	@Test
	public void theBarFollowsPlaybackToTheEndOfTheClip() {
		MediaPlayer player = play();
		SeekBar seek = page.findViewById(R.id.audiobar_progress);
		// 15 s of a 60 s clip is a quarter, so the bar should read 25, with one point allowed for
		// the timing of progress ticks.
		idleFor(15000);
		runUntil(() -> seek.getProgress() >= 25, 3000);
		assertTrue("a quarter in: " + seek.getProgress(), seek.getProgress() >= 25 && seek.getProgress() <= 26);

		// 15 + 50 s passes the 60 s end, so the clip has completed and the bar offers play again.
		idleFor(50000);
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, shown(R.id.audiobar_play));
		assertEquals(View.GONE, shown(R.id.audiobar_pause));
	}

	@Test
	public void leavingThePageKeepsPlayingAudioButReleasesPausedAudio() {
		MediaPlayer player = play();
		pageController.pause().stop().destroy();
		assertTrue(player.isPlaying());
		// Destroying the page while audio plays stops neither the player nor AudioService.
		assertNull(shadowOf(app).getNextStoppedService());

		openPage();
		assertEquals("the page finds its clip playing", View.VISIBLE, shown(R.id.audiobar_pause));
		tapLink(page, "playaudio://this-does-not-matter");
		click(R.id.audiobar_pause);
		// This time the page goes away with the audio paused, which takes the player to END and
		// stops AudioService.
		pageController.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void audioThatCannotBeLoadedShowsTheErrorDialog() {
		// The registered IOException makes setting the data source fail, so the error path runs
		// instead of playback and no notification is posted.
		ShadowMediaPlayer.addException(MP3, new IOException("no such media"));
		tapLink(page, "playaudio://this-does-not-matter");
		assertEquals("The audio could not be played.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, shown(R.id.audiobar_spinner));
		assertNull(notifications().getNotification(R.string.audio_service_started));
	}
}
