/*
 * Launcher screen. Continue and New game start NP with the matching difficulty extra, Exit
 * finishes, and the options menu opens Prefs. onCreate also loads the asset musiclst.txt through
 * NP.listread and asks ConversionStarter to send the conversion report.
 */
package jp.mk.puzzle.andnunku2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import jp.co.dorlero.android.fluct.jar.tracking.ConversionStarter;

/**
 * Launcher: Continue, New game and Exit. It reads the music list that NP plays from.
 */
public class AndnunkuActivity extends Activity implements View.OnClickListener {
	static int Only1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.continue_button).setOnClickListener(this);
		findViewById(R.id.new_button).setOnClickListener(this);
		findViewById(R.id.exit_button).setOnClickListener(this);
		// An IOException from opening or reading the list is only printed, so the launcher still
		// comes up without it.
		try {
			InputStream in = getAssets().open("musiclst.txt");
			NP.listread(in, 2);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs on every onCreate. The starter test shows that a second call keeps the thread
		// already started, so recreating the activity does not start another report.
		ConversionStarter.start2(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_button:
			startGame(NP.DIFFICULTY_CONTINUE);
			break;
		case R.id.new_button:
			startGame(NP.DIFFICULTY_EASY);
			break;
		case R.id.exit_button:
			finish();
			break;
		}
	}

	private void startGame(int difficulty) {
		Intent intent = new Intent(this, NP.class);
		intent.putExtra(NP.KEY_DIFFICULTY, difficulty);
		startActivity(intent);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Any other item returns false, leaving it to the framework's default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			startActivity(new Intent(this, Prefs.class));
			return true;
		}
		return false;
	}
}
