package jp.mk.puzzle.andnunku2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric tests that play the puzzle through its screens. Each test first builds the launcher,
 * then starts NP with a difficulty and picks a stage in the dialog. Play goes on through board
 * taps, kanji chosen in Kanji_Activity, buttons, keys and menu items. Game state is read straight
 * from static fields of NP, Data, Space and KaiKanji, so it carries over between tests. Every
 * action is followed by idling the main looper so that posted dialogs and toasts appear. Native
 * graphics mode makes drawn bitmaps hold real pixels for colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<NP> game;
	private DataSource playing;
	private Animation shake;

	@Before
	public void launcher() {
		// Every MediaPlayer created goes through this provider. Remembering its data source lets
		// tests check which raw resource plays. The media info gives a 100 ms length with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			playing = ds;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		// The launcher is built first because its onCreate reads the music list that the music
		// dialog shows. moveCurrent(0, 0) resets the shared current cell left by an earlier test.
		Robolectric.buildActivity(AndnunkuActivity.class).setup();
		Data.moveCurrent(0, 0);
	}

	/**
	 * Robolectric's paused looper holds posted work, such as dialogs and toasts, until it is idled
	 * here.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NP start(int difficulty) {
		Intent intent = new Intent(app, NP.class).putExtra(NP.KEY_DIFFICULTY, difficulty);
		// setup drives the activity through create, start and resume. Idling then lets the stage
		// dialog and other posted work appear.
		game = Robolectric.buildActivity(NP.class, intent).setup();
		idle();
		return game.get();
	}

	/** New game, then the stage dialog's item for the stage. */
	private NP newGame(int stage) {
		NP np = start(NP.DIFFICULTY_EASY);
		// The stage dialog's items are zero-based, so stage 1 is item 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(stage - 1);
		idle();
		draw(NP.space_center);
		return np;
	}

	private static Bitmap draw(View view) {
		// The bitmap takes the view's current size, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** A pinch: the first finger held still at x, y while a second one goes down 100 px away and lifts. */
	private static void pinch(View view, float x, float y) {
		// Pointer 0 sits at x, y and pointer 1 at x + 100, y. For example, x = 50 puts the second
		// finger at 150.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = x + 100 * i;
			at[i].y = y;
		}
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int action : new int[] { MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP }) {
			long now = SystemClock.uptimeMillis();
			// Pointer index 1 is shifted into the action's index bits, so the down and up belong
			// to the second finger. The remaining arguments are zero meta and button state,
			// precision 1 by 1, and zero device, edge flags, source and flags.
			MotionEvent event = MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static void tapCell(int x, int y) {
		// Taps the centre of cell x, y: origin plus that many unit0 steps plus half a cell. For
		// example, with x00 = 10 and unit0 = 80, cell (1, 0) is tapped at x = 130.
		tap(NP.space_center, Space.x00 + Space.unit0 * x + Space.unit0 / 2f,
				Space.y00 + Space.unit0 * y + Space.unit0 / 2f);
	}

	private static int cellOf(int number) {
		// Scans in row order, index i standing for column i % NX and row i / NX; with NX = 5,
		// index 7 is column 2, row 1. The first cell holding the number wins.
		for (int i = 0; i < NP.NX * NP.NY; i++) {
			if (NP.probTable[i % NP.NX][i / NP.NX] == number) return i;
		}
		throw new AssertionError("no cell numbered " + number);
	}

	/** Taps the cell of the number on the board and opens the kanji picker that it starts. */
	private ActivityController<Kanji_Activity> openPicker(int number) {
		int cell = cellOf(number);
		tapCell(cell % NP.NX, cell / NP.NX);
		// Robolectric only records the started activity, so the test pauses the game itself and
		// builds the picker from the captured intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Kanji_Activity.class.getName(), intent.getComponent().getClassName());
		game.pause();
		return Robolectric.buildActivity(Kanji_Activity.class, intent).setup();
	}

	/**
	 * Mirrors a return from the picker: the picker is torn down, the game resumed, and its posted
	 * work run.
	 */
	private void closePicker(ActivityController<Kanji_Activity> picker) {
		picker.pause().stop().destroy();
		game.resume();
		idle();
	}

	/** The centre of the kanji's cell in the picker (null: the clear cell). */
	private static float[] pickerCell(String kanji) throws Exception {
		// The clear cell sits at index kainaga, just after the kanji, and each kanji's index is
		// its position in mojikais2.
		int index = kanji == null ? NP.kainaga : Arrays.asList(NP.mojikais2).indexOf(kanji);
		int unit = field("unit"), columns = field("NX1");
		// Cells are unit wide in NX1 columns, starting 5 px in. For example, index 7 with 4
		// columns and unit 60 lands at (5 + 180 + 30, 5 + 60 + 30) = (215, 95).
		return new float[] { 5 + unit * (index % columns) + unit / 2f, 5 + unit * (index / columns) + unit / 2f };
	}

	/** Taps the cell of the number on the board, then the kanji in the picker that it opens. */
	private void choose(int number, String kanji) throws Exception {
		ActivityController<Kanji_Activity> picker = openPicker(number);
		float[] at = pickerCell(kanji);
		tap(Kanji_Activity.kaikanji, at[0], at[1]);
		assertTrue(picker.get().isFinishing());
		// Keeps the board's animation right after each choice; the solving test checks that the
		// one after the last choice is set.
		shake = NP.space_center.getAnimation();
		closePicker(picker);
	}

	private static int field(String name) throws Exception {
		// unit and NX1 are private fields of KaiKanji, so they are read by reflection from the
		// picker's view.
		Field f = KaiKanji.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(Kanji_Activity.kaikanji);
	}

	private static String chosen(int number) {
		// guessNum holds a one-based index into mojikais2, with 0 meaning nothing chosen; a 3
		// gives mojikais2[2].
		int g = NP.guessNum[number - 1];
		return g > 0 ? NP.mojikais2[g - 1] : null;
	}

	private void solveStage1() throws Exception {
		// Number n takes the n-th kanji of this string, the same order that stage 1 loads into
		// mojikais.
		String answer = "大学生人活気";
		for (int n = 1; n <= answer.length(); n++) choose(n, answer.substring(n - 1, n));
	}

	/** Pause (check_stop) or resume; after a pause the timer thread stops counting within one 200 ms poll. */
	private static void pressPause() throws InterruptedException {
		NP.np.findViewById(R.id.check_stop).performClick();
		Thread.sleep(300);
	}

	private static void key(int code) {
		// Both down and up are sent, as a real key press does.
		NP.np.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		NP.np.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static String text(int id) {
		return ((TextView) NP.np.findViewById(id)).getText().toString();
	}

	@Test
	public void newGameShowsTheStagesAndLoadsTheChosenOne() {
		start(NP.DIFFICULTY_EASY);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("問題を選んでください", shadowOf(dialog).getTitle().toString());
		assertEquals("002 初級 5x4 ", shadowOf(dialog).getItems()[1].toString());
		shadowOf(dialog).clickOnItem(0);
		idle();

		// The hint label shows current/total stages. probTable, indexed [x][y], holds 1 at (0, 0),
		// 0 at (3, 0) and -1 at (2, 2), where a0 holds the kanji 力.
		assertEquals(" NO.=1/3", text(R.id.label_hint_count));
		assertEquals(1, NP.probTable[0][0]);
		assertEquals(0, NP.probTable[3][0]);
		assertEquals(-1, NP.probTable[2][2]);
		assertEquals("力", NP.a0[2][2]);
		assertEquals(NP.PLAYING_MODE, NP.currentmode);
	}

	@Test
	public void loadDataReadsTheGridTheAnswerAndTheSpiralSeparators() {
		newGame(1);
		assertEquals(5, NP.NX);
		assertEquals(5, NP.NY);
		// Stage 1 is 5 by 5 with six numbers and six kanji. mojikais keeps the answer order, while
		// mojikais2, the picker's order, differs.
		assertEquals(6, NP.nummax);
		assertEquals(6, NP.kainaga);
		assertEquals("大学生人活気", String.join("", Arrays.copyOf(NP.mojikais, 6)));
		assertEquals("人大学気活生", String.join("", Arrays.copyOf(NP.mojikais2, 6)));
		assertEquals(0, NP.uzuc);

		// Two next clicks go from stage 1 to stage 3, which sets uzuc to 1. Its seven kugiri
		// entries run from 3 to 15 in steps of 2.
		NP.np.findViewById(R.id.button_next).performClick();
		NP.np.findViewById(R.id.button_next).performClick();
		assertEquals(1, NP.uzuc);
		assertEquals(7, NP.kugirin);
		assertArrayEquals(new int[] { 3, 5, 7, 9, 11, 13, 15 }, Arrays.copyOfRange(NP.kugiri, 1, 8));
	}

	@Test
	public void continueReopensTheSavedStageWithItsEntriesAndTime() throws Exception {
		// As on current platforms, where preferences that other apps can read are refused.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
		newGame(2);
		choose(1, "日");
		pressPause();
		// The timer is paused first, so the 75 set here is the time that teardown keeps for
		// Continue.
		NP.passtime = 75;
		game.pause().stop().destroy();

		// Continue must open no stage dialog, so the latest dialog is still the one from the new
		// game.
		Dialog stages = ShadowDialog.getLatestDialog();
		start(NP.DIFFICULTY_CONTINUE);
		assertEquals(stages, ShadowDialog.getLatestDialog());
		assertEquals(2, NP.stage);
		assertEquals(" NO.=2/3", text(R.id.label_hint_count));
		assertEquals("日", chosen(1));
		assertEquals(75, NP.passtime);
		pressPause();
	}

	@Test
	public void choosingAKanjiFillsItsNumberAndAUsedKanjiIsRefused() throws Exception {
		newGame(1);
		choose(1, "大");
		assertEquals("大", chosen(1));
		// sumi1 marks the chosen kanji's index as used, guessTable at the number's cell (0, 0)
		// gets the same index, and history.current counts one recorded step.
		int index = NP.guessNum[0];
		assertEquals(1, KaiKanji.sumi1[index]);
		assertEquals(index, NP.guessTable[0][0]);
		assertEquals(1, NP.space_center.history.current);

		// A kanji already held by another number is refused, so number 2 stays empty. The clear
		// cell then empties number 1 and drops its mark.
		choose(2, "大");
		assertNull(chosen(2));

		choose(1, null);
		assertNull(chosen(1));
		assertEquals(0, KaiKanji.sumi1[index]);

		// Another kanji for a number frees the one that it held.
		choose(1, "人");
		choose(1, "大");
		choose(2, "人");
		assertEquals("人", chosen(2));

		// A pinch on the picker chooses nothing.
		ActivityController<Kanji_Activity> picker = openPicker(3);
		float[] at = pickerCell("学");
		pinch(Kanji_Activity.kaikanji, at[0], at[1]);
		assertFalse(picker.get().isFinishing());
		assertNull(chosen(3));
		closePicker(picker);
	}

	@Test
	public void solvingShowsTheCompletionImageAndStoresTheRecord() throws Exception {
		newGame(1);
		// A wrong kanji does not finish the puzzle. It is cleared before the right answers go in.
		choose(1, "学");
		assertFalse(NP.checkFinish());
		choose(1, null);
		solveStage1();

		assertTrue(NP.checkFinish());
		assertNotNull(shake);
		Bitmap board = draw(NP.space_center);
		// Once solved, the centre pixel of the drawn board is rgb(220, 30, 30).
		assertEquals(Color.rgb(220, 30, 30), board.getPixel(board.getWidth() / 2, board.getHeight() / 2));
		shadowOf(NP.np).clickMenuItem(R.id.settings2);
		String records = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The records dialog lists stage 1 first, under its three-digit number.
		assertTrue(records, records.startsWith("001 "));
	}

	@Test
	public void setrecKeepsTheFirstOrFasterTime() throws Exception {
		newGame(1);
		// With the timer paused, the passtime set by hand is what setrec stores. 100 comes first,
		// 200 is slower and ignored, and 50 is faster and replaces it. readDB3(1) reads stage 1's
		// record.
		pressPause();
		NP.passtime = 100;
		NP.setrec();
		NP.passtime = 200;
		NP.setrec();
		assertEquals(100, NP.readDB3(1));
		NP.passtime = 50;
		NP.setrec();
		assertEquals(50, NP.readDB3(1));
		pressPause();
	}

	@Test
	public void undoRevertsTheLastChoiceAndSaysWhenThereIsNone() throws Exception {
		newGame(1);
		choose(1, "大");
		choose(1, "人");
		int index = NP.guessNum[0];
		// Undo brings 大 back and moves the used mark from 人's index to 大's. Two more undos remove
		// the first choice and then find nothing left, which shows the toast.
		NP.np.findViewById(R.id.button_back).performClick();
		assertEquals("大", chosen(1));
		assertEquals(0, KaiKanji.sumi1[index]);
		assertEquals(1, KaiKanji.sumi1[NP.guessNum[0]]);

		NP.np.findViewById(R.id.button_back).performClick();
		NP.np.findViewById(R.id.button_back).performClick();
		assertNull(chosen(1));
		idle();
		assertEquals("戻す操作がありません", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearAsksAndEmptiesOnlyOnYes() throws Exception {
		newGame(1);
		choose(1, "大");
		NP.np.findViewById(R.id.button_clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("入力をすべて消しますか？", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the entry. Only the positive button clears it, which sets
		// guessTable at (0, 0) back to -1.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("大", chosen(1));

		NP.np.findViewById(R.id.button_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(chosen(1));
		assertEquals(-1, NP.guessTable[0][0]);
	}

	@Test
	public void nextAndPreviousWrapAndKeepEachStagesProgress() throws Exception {
		newGame(1);
		choose(1, "大");
		View next = NP.np.findViewById(R.id.button_next), pre = NP.np.findViewById(R.id.button_pre);
		// Each stage keeps its own entries: stage 2 starts empty, and going back restores 大 in
		// stage 1. Previous from 1 wraps to 3, and next from 3 wraps to 1.
		next.performClick();
		idle();
		assertEquals(2, NP.stage);
		assertEquals(" NO.=2/3", text(R.id.label_hint_count));
		assertNull(chosen(1));

		pre.performClick();
		assertEquals("大", chosen(1));
		pre.performClick();
		assertEquals(3, NP.stage);
		next.performClick();
		assertEquals(1, NP.stage);
	}

	@Test
	public void zoomShowsEachQuarterThenTheWholeBoardAndDragPans() {
		newGame(1);
		View zoom = NP.np.findViewById(R.id.check_memo);
		Matrix matrix = NP.space_center.matrix;
		float[] v = new float[9];
		// The first zoom click scales by 1.5, and a 30 px drag right adds 30 to the translation.
		// Over the next clicks zoomc reads 3, 4 and 5, and one more click returns to scale 1 with
		// no translation.
		zoom.performClick();
		matrix.getValues(v);
		assertEquals(1.5f, v[Matrix.MSCALE_X], 0);
		float quarterX = v[Matrix.MTRANS_X];

		touch(NP.space_center, MotionEvent.ACTION_DOWN, 100, 100);
		touch(NP.space_center, MotionEvent.ACTION_MOVE, 130, 100);
		touch(NP.space_center, MotionEvent.ACTION_UP, 130, 100);
		matrix.getValues(v);
		assertEquals(quarterX + 30, v[Matrix.MTRANS_X], 0.01);

		for (int quarter = 3; quarter <= 5; quarter++) {
			zoom.performClick();
			assertEquals(quarter, NP.zoomc);
		}
		zoom.performClick();
		matrix.getValues(v);
		assertEquals(1f, v[Matrix.MSCALE_X], 0);
		assertEquals(0f, v[Matrix.MTRANS_X], 0);

		// A pinch that starts on a numbered cell opens no picker.
		pinch(NP.space_center, Space.x00 + Space.unit0 / 2f, Space.y00 + Space.unit0 / 2f);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pauseStopsTheTimerAndTheBoard() throws Exception {
		newGame(1);
		View stop = NP.np.findViewById(R.id.check_stop);
		// In stopped mode a tap starts no picker. After resuming, the same tap does start one.
		stop.performClick();
		assertEquals(NP.STOPPED_MODE, NP.currentmode);
		tapCell(0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());

		stop.performClick();
		assertEquals(NP.PLAYING_MODE, NP.currentmode);
		tapCell(0, 0);
		assertNotNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void timerShowsTheElapsedTime() throws Exception {
		newGame(1);
		// After 1.5 s the label must show 1 to 9 seconds in mm:ss form. Idling delivers the
		// timer's posted updates.
		Thread.sleep(1500);
		idle();
		assertTrue(text(R.id.label_timer), text(R.id.label_timer).matches(" TIME=00:0[1-9]"));
	}

	@Test
	public void recordsAndCopySayWhenThereAreNone() throws Exception {
		// With no stage solved, the records item and the copy item each show the no-records toast,
		// two toasts in all.
		newGame(1);
		choose(1, "大");
		shadowOf(NP.np).clickMenuItem(R.id.settings2);
		idle();
		assertEquals("記録がありません", ShadowToast.getTextOfLatestToast());
		shadowOf(NP.np).clickMenuItem(R.id.settings4);
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("記録がありません", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyRecordsPutsThemOnTheClipboard() throws Exception {
		newGame(1);
		// After stage 1 is solved, the copied text starts with a heading and has a line for stage
		// 001.
		solveStage1();
		shadowOf(NP.np).clickMenuItem(R.id.settings4);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
		String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(text, text.startsWith("Recorded Times"));
		assertTrue(text, text.contains("\n001 "));
	}

	@Test
	public void musicMenuPlaysTheChosenMusicAgainAfterAPause() {
		newGame(1);
		shadowOf(NP.np).clickMenuItem(R.id.settings3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("メイン", shadowOf(dialog).getItems()[1].toString());
		// Item 1 of the music dialog is メイン, and choosing it plays R.raw.main. After a pause and
		// resume, the provider sees the same source again, so the choice survives.
		shadowOf(dialog).clickOnItem(1);
		DataSource main = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.main);
		assertEquals(main, playing);

		playing = null;
		game.pause();
		game.resume();
		assertEquals(main, playing);
	}

	@Test
	public void spiralStageIsNumberedAlongTheSpiralAndDrawsItsBorders() {
		newGame(3);
		// aauzu numbers the cells along the spiral: 1 at (1, 1), rightwards to 4 at (4, 1), with
		// 12 at (1, 2) and 13 beside it at (2, 2).
		assertEquals(1, NP.aauzu[1][1]);
		assertEquals(4, NP.aauzu[4][1]);
		assertEquals(12, NP.aauzu[1][2]);
		assertEquals(13, NP.aauzu[2][2]);
		assertEquals(16, NP.aauzu[2][3]);

		Bitmap board = draw(NP.space_center);
		int u = Space.unit0;
		// Cells 2 and 13 of the spiral are not consecutive: a thick border; cells 12 and 11 are.
		assertEquals(Color.BLACK, board.getPixel(Space.x00 + u + u / 2, Space.y00 + u - 1));
		assertNotEquals(Color.BLACK, board.getPixel(Space.x00 + u / 2, Space.y00 + 2 * u - 1));
	}

	@Test
	public void uzumakiEndsOnTheCentreOfAnOddBoard() {
		newGame(1);
		NP.NX = 3;
		NP.NY = 3;
		// The board is shrunk to 3 by 3 and numbered again. On this odd size the spiral ends with
		// 9 at its centre, just after 8.
		NP.np.uzumaki();
		assertEquals(8, NP.aauzu[1][2]);
		assertEquals(9, NP.aauzu[2][2]);
	}

	@Test
	public void keysWriteTheCurrentCellAndArrowsMoveIt() {
		newGame(1);
		int pushed = NP.space_center.history.current;
		// After key 5, (0, 0) still reads 1. Moving right and down, key 5 then writes 5 at (1, 1)
		// and adds one history step.
		key(KeyEvent.KEYCODE_5);
		assertEquals(1, Data.getValue(0, 0));

		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_5);
		assertEquals(5, Data.getValue(1, 1));
		assertEquals(pushed + 1, NP.space_center.history.current);
		// Undo gives the cell its old value back and leaves the kanji marks alone.
		View back = NP.np.findViewById(R.id.button_back);
		back.performClick();
		assertEquals(0, Data.getValue(1, 1));
		assertEquals(0, KaiKanji.sumi1[1]);

		// The cell of a fixed kanji takes a digit too.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_3);
		assertEquals(3, Data.getValue(2, 2));
		back.performClick();
		assertEquals(-1, Data.getValue(2, 2));

		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		// From row 2, three up presses stop at row 0, so the cursor does not wrap.
		assertEquals(new Point(2, 0), Data.currentPos);
	}

	@Test
	public void keypadHidesUsedNumbersAndSaysWhenAllAreUsed() {
		newGame(2);
		// Row 1 of stage 2 already holds 7, so its key is hidden while 8 stays offered. Pressing 8
		// writes it to (1, 1) and dismisses the keypad. Adding 7 and 9 to the row then leaves no
		// number for (0, 1), and a toast says so.
		Data.moveCurrent(1, 1);
		NP.space_center.showKeypadOrError(1, 1);
		Keypad keypad = (Keypad) ShadowDialog.getLatestDialog();
		assertEquals(View.INVISIBLE, keypad.findViewById(R.id.keypad_7).getVisibility());
		assertEquals(View.VISIBLE, keypad.findViewById(R.id.keypad_8).getVisibility());
		keypad.findViewById(R.id.keypad_8).performClick();
		assertEquals(8, Data.getValue(1, 1));
		assertFalse(keypad.isShowing());

		Data.setValue(3, 1, 7);
		Data.setValue(4, 1, 9);
		NP.space_center.showKeypadOrError(0, 1);
		assertEquals("入れられる数字がありません", ShadowToast.getTextOfLatestToast());

		// Stage 1: a fixed kanji in the row is no number.
		NP.np.findViewById(R.id.button_pre).performClick();
		NP.space_center.showKeypadOrError(1, 2);
		keypad = (Keypad) ShadowDialog.getLatestDialog();
		assertEquals(View.INVISIBLE, keypad.findViewById(R.id.keypad_6).getVisibility());
		assertEquals(View.VISIBLE, keypad.findViewById(R.id.keypad_7).getVisibility());
	}
}
