/*
 * Handles the audio link in an entry page. On first use it slides the audio bar into view and
 * starts the player's polling. It then decides whether the entry's audio clip needs to be prepared
 * again. It reads and writes the activity's shared audioBarVisible flag, audioPlayer, entry and
 * seekBar fields.
 */
package com.cyvotia.app284646.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app284646.R;
import com.cyvotia.app284646.link.UrlHandler;

final class AudioLinkListener implements UrlHandler {
	private WebViewActivity activity;
	
	AudioLinkListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleUrl(String url) {
		View audioPlayer = activity.findViewById(R.id.audio_player);

		// The bar is raised and animated only while it is hidden, so repeated taps neither replay
		// the slide nor call startPolling again.
		if ((activity.audioBarVisible == false)) {
	        audioPlayer.getParent().bringChildToFront(audioPlayer);
	        audioPlayer.setVisibility(View.VISIBLE);

	        // slide the audio player down
			Animation a = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
			// Fill-after keeps the bar at the animation's end position instead of letting it snap
			// back.
			a.setFillAfter(true);
			audioPlayer.startAnimation(a);
			
	        activity.audioBarVisible = true;
	        activity.audioPlayer.startPolling();
		}
		
		// if something is already playing, check whether its media URL is
		// the same as this entry's; a different clip is paused and the new
		// one prepared. if nothing is playing, prepare this entry's clip.
		
		boolean playing = activity.audioPlayer.isPlaying();
		
		String currentUri = activity.audioPlayer.getAudioUrl();
		// A null current URL means nothing has been loaded yet, so it counts as a new clip.
		boolean newClip = ((currentUri == null) || (! activity.entry.getPlayableAudioUrl().equals(currentUri)));
		
		if (newClip && playing) {
			activity.audioPlayer.pause();
		}
		
		// Example: if the same clip is playing, playing=true and newClip=false, so nothing
		// changes. If the same clip is paused, it is prepared again. If a different clip is
		// playing, it was paused above and is now replaced.
		if (!playing || newClip) {
    		View audioBar = activity.findViewById(R.id.audio_player);
    		ImageView playButton = (ImageView) audioBar.findViewById(R.id.audiobar_play);
    		ImageView pauseButton = (ImageView) audioBar.findViewById(R.id.audiobar_pause);
    		ProgressBar progressSpinner = (ProgressBar) audioBar.findViewById(R.id.audiobar_spinner);
		
			// While preparing, the spinner replaces both buttons and both seek bar tracks are
			// reset to zero for the new clip.
			progressSpinner.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			
    		activity.seekBar.setProgress(0);
    		activity.seekBar.setSecondaryProgress(0);

			activity.audioPlayer.prepare();
		}
	}
}
