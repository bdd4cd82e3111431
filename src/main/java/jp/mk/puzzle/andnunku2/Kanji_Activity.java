/*
 * Hosts the answer-picking board: builds a KaiKanji view and makes it the whole window content,
 * with no title bar, at the size the view reports in onMeasure.
 */
package jp.mk.puzzle.andnunku2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

public class Kanji_Activity extends Activity {
 
	static KaiKanji kaikanji;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        kaikanji = new KaiKanji(this);
		// Window features must be requested before setContentView is called, so this has to come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(kaikanji, params);
		setContentView(layout);
    }

}
