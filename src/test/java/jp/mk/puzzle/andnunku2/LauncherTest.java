/*
 * Tests the app as a user meets it. The activity named by the launch intent is built, and its
 * buttons must start NP with the continue or easy difficulty, or finish it. Its onCreate must have
 * read the music list. Its menu must open Prefs, whose music checkbox decides whether Music.play
 * creates a player. The media info provider counts every data source a MediaPlayer is created
 * with.
 */
package jp.mk.puzzle.andnunku2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int played;

	@Before
	public void device() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played++;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	private Activity launch() throws Exception {
		// The package manager's launch intent names the activity that the manifest marks as the
		// launcher, so the test follows the manifest rather than a fixed class.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Robolectric records started activities instead of launching them. This returns the next
		// one recorded, or null if there is none.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void launcherOffersContinueNewGameAndExitAndReadsTheMusicList() throws Exception {
		Activity launcher = launch();
		assertEquals("続きから", ((Button) launcher.findViewById(R.id.continue_button)).getText().toString());
		// listh3 holds the titles and listh4 the names: entry 0 pairs ゲーム with game, and entry 1
		// is main.
		assertEquals("ゲーム", NP.listh3[0]);
		assertEquals("game", NP.listh4[0]);
		assertEquals("main", NP.listh4[1]);

		Intent next = click(launcher, R.id.continue_button);
		assertEquals(NP.class.getName(), next.getComponent().getClassName());
		assertEquals(NP.DIFFICULTY_CONTINUE, next.getIntExtra(NP.KEY_DIFFICULTY, 0));
		next = click(launcher, R.id.new_button);
		assertEquals(NP.DIFFICULTY_EASY, next.getIntExtra(NP.KEY_DIFFICULTY, -1));
		click(launcher, R.id.exit_button);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void menuOpensSettingsWhoseMusicCheckboxSilencesMusic() throws Exception {
		Activity launcher = launch();
		shadowOf(launcher).clickMenuItem(R.id.settings);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Prefs.class.getName(), next.getComponent().getClassName());

		Prefs prefs = Robolectric.buildActivity(Prefs.class, next).setup().get();
		CheckBoxPreference music = (CheckBoxPreference) prefs.findPreference("music");
		// Music is on by default, so the first play creates one player. Unchecking it makes
		// getMusic false, the second play creates none, and the count stays at 1.
		assertTrue(music.isChecked());
		Music.play(app, R.raw.game);
		assertEquals(1, played);

		music.setChecked(false);
		assertFalse(Prefs.getMusic(app));
		Music.play(app, R.raw.game);
		assertEquals(1, played);
	}
}
