package jp.mk.puzzle.andnunku2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Kanji_Activity extends Activity {
 
	static KaiKanji kaikanji;

    /**
     * The view is built in code and sizes itself in onMeasure, so WRAP_CONTENT takes that size.
     * requestWindowFeature must come before setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        kaikanji = new KaiKanji(this);
    	TextView LL = new TextView(this);
    	LL.setText("Test3_1Activity");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout LL0 = new LinearLayout(this);
		LL0.addView(kaikanji, params);
		setContentView(LL0);
    }

}
