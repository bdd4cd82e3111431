package jp.mk.puzzle.andnunku2;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music: one looping raw resource at a time, played only while the music setting is on.
 */
public class Music {
	private static MediaPlayer mp = null;

	public static void play(Context context, int resource) {
		stop(context);
		if (Prefs.getMusic(context)) {
			mp = MediaPlayer.create(context, resource);
			mp.setLooping(true);
			mp.start();
		}
	}

	public static void stop(Context context) {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
}
