/*
 * Dialog of nine number keys. Keys whose numbers appear in useds are made invisible. Clicking a
 * key passes its number to the Space's setCurrent and then dismisses the dialog.
 */
package jp.mk.puzzle.andnunku2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Number keys 1 to 9 for the current cell; the keys of used numbers are hidden.
 */
public class Keypad extends Dialog {
	private static final int[] KEYS = { R.id.keypad_1, R.id.keypad_2, R.id.keypad_3,
			R.id.keypad_4, R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8,
			R.id.keypad_9 };
	private final int[] useds;
	private final Space space;

	public Keypad(Context context, int[] useds, Space space) {
		super(context);
		this.useds = useds;
		this.space = space;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.keypad_title);
		setContentView(R.layout.keypad);
		// Each entry of useds must lie in 1 to 9 because it indexes KEYS at used - 1; a 0 would
		// throw. Invisible keys keep their place in the layout, so the grid does not shift.
		for (int used : useds) {
			findViewById(KEYS[used - 1]).setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < KEYS.length; i++) {
			final int num = i + 1;
			findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					space.setCurrent(num);
					dismiss();
				}
			});
		}
	}
}
