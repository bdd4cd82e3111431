/*
 * Drives the app's activities inside one Robolectric test, reading commands from standard input.
 * main runs only the session test, which opens the launcher activity and turns each command into
 * clicks, touches, dialog actions or key events on the top screen or its showing dialog. After
 * each command, settle runs the main looper and pushes or pops activity controllers on the shared
 * screens stack until it is steady, then show prints the visible texts and draws
 * target/screen.png. Commands always go to the head of that stack.
 */
package jp.mk.puzzle.andnunku2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as its host and plays it from standard input, one command a
 * line: click NAME, tap X Y, drag X1 Y1 X2 Y2, item N, yes, no, menu NAME, key CODE, back. After
 * each command it prints the top screen and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Starter {
	/**
	 * Activity controllers, with the front screen at the head: open pushes, settle pops finished
	 * screens, and session stops reading once the stack is empty.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Toasts already printed, so a toast is printed only once ShadowToast's count passes this; a
	 * count going from 2 to 3 prints the third toast once.
	 */
	private int toasts;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// A phone tells a spinner's listener of a selection on layout, not at once from setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Runs just the session method so that the Robolectric runner sets up the Android
		// environment first.
		Result result = new JUnitCore().run(Request.method(Starter.class, "session"));
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		// The phone's audio device: MediaPlayer gets media info instead of real sound. The track is
		// as long as an int allows: each turn of a looping track doubles Robolectric's playback
		// events, which would soon keep the looper busy for good.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		Application app = RuntimeEnvironment.getApplication();
		// Starts with the activity the package manager names as this package's launcher.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !screens.isEmpty();) {
			String[] w = line.trim().split("\\s+");
			// A blank line splits into one empty word, so it is skipped without being echoed.
			if (w[0].isEmpty()) continue;
			System.out.println("> " + line.trim());
			// A missing argument or a bad number throws a RuntimeException, which is printed so
			// the session goes on, and settle still runs afterwards.
			try {
				run(w);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
		}
	}

	private Activity top() {
		// Valid only while screens is not empty.
		return screens.peek().get();
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that is no longer showing counts as none, so commands fall back to the
		// activity.
		return d != null && d.isShowing() ? d : null;
	}

	private int id(String name, String type) {
		// getIdentifier returns 0 when the top activity's package has no resource of that name and
		// type.
		return top().getResources().getIdentifier(name, type, top().getPackageName());
	}

	private void run(String[] w) {
		Dialog d = dialog();
		// Touches go to a showing dialog's window, since it lies over the activity.
		View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		switch (w[0]) {
		case "click": {
			// The dialog's views are searched first, then the activity's.
			View v = d != null ? d.findViewById(id(w[1], "id")) : null;
			(v != null ? v : top().findViewById(id(w[1], "id"))).performClick();
			break;
		}
		case "tap":
			touch(root, MotionEvent.ACTION_DOWN, w[1], w[2]);
			touch(root, MotionEvent.ACTION_UP, w[1], w[2]);
			break;
		case "drag":
			touch(root, MotionEvent.ACTION_DOWN, w[1], w[2]);
			touch(root, MotionEvent.ACTION_MOVE, w[3], w[4]);
			touch(root, MotionEvent.ACTION_UP, w[3], w[4]);
			break;
		case "item":
			// item, yes and no cast the dialog, so with no dialog showing d is null and the call
			// throws, which session prints.
			shadowOf((AlertDialog) d).clickOnItem(Integer.parseInt(w[1]));
			break;
		case "yes":
			((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			break;
		case "no":
			((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "menu":
			shadowOf(top()).clickMenuItem(id(w[1], "id"));
			break;
		case "key": {
			int code = Integer.parseInt(w[1]);
			Activity a = top();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		}
		case "back":
			// Back cancels a showing dialog instead of reaching the activity.
			if (d != null) d.cancel(); else top().onBackPressed();
			break;
		default:
			System.out.println("! unknown command " + w[0]);
		}
	}

	private static void touch(View root, int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, the coordinates are in the root view's pixels,
		// and meta state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0);
		root.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Does the host's part: runs the looper, starts and finishes screens, then shows the top one. */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Repeats while a pass starts or finishes a screen, since a new screen may itself start or
		// finish another.
		for (boolean changed = true; changed;) {
			// A person's pace: delayed work such as a list item's click runs too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			changed = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// The covered screen is stopped but kept on the stack so that finishing the new
				// one returns to it.
				screens.peek().pause().stop();
				open(next);
				changed = true;
			} else if (top().isFinishing()) {
				screens.pop().pause().stop().destroy();
				if (screens.isEmpty()) {
					System.out.println("(the app has closed)");
					// With no screen left there is nothing to show.
					return;
				}
				// The uncovered screen goes through restart and resume, as it would on a phone.
				screens.peek().restart().resume();
				changed = true;
			}
		}
		show();
	}

	private void open(Intent intent) throws Exception {
		// The intent must name its component, whose class is loaded by name.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(cls, intent).setup());
	}

	private void show() throws Exception {
		Activity a = top();
		StringBuilder out = new StringBuilder("[" + a.getClass().getSimpleName() + "]");
		texts(a.getWindow().getDecorView(), out);
		Dialog d = dialog();
		if (d != null) {
			out.append("\n  dialog:");
			texts(d.getWindow().getDecorView(), out);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		System.out.println(out);
		png(a, d);
	}

	private static void append(StringBuilder out, CharSequence text) {
		if (text != null && text.length() > 0) out.append("\n    ").append(text);
	}

	/**
	 * A hidden view is skipped along with its children; a CompoundButton is also a TextView, so
	 * its state follows its text on the same line.
	 */
	private static void texts(View v, StringBuilder out) {
		if (!v.isShown()) return;
		if (v instanceof TextView) append(out, ((TextView) v).getText());
		if (v instanceof CompoundButton) out.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
		}
	}

	private static void png(Activity a, Dialog d) throws Exception {
		View screen = a.getWindow().getDecorView();
		// The bitmap takes the activity's laid-out decor size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (d != null) {
			View top = d.getWindow().getDecorView();
			// Centres the dialog over the activity: a 1080×1920 screen and an 800×400 dialog give
			// an offset of (140, 760).
			canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		try (FileOutputStream f = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
	}
}
