/*
 * Shows the preference screen defined in the settings XML resource. Its static getters read the
 * same values from the app's default shared preferences, so other code can check a setting without
 * opening this screen.
 */
package jp.mk.puzzle.andnunku2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {
    private static final String OPT_MUSIC = "music";//音楽選択
    /**
     * Each getter returns its *_DEF value while the key has never been stored, so music, hints and
     * list start on and the puzzle number starts at 1.
     */
    private static final boolean OPT_MUSIC_DEF = true;  //OFF:false on:true

    private static final String OPT_HINTS = "hints";//ヒントあり/無し
    private static final boolean OPT_HINTS_DEF = true;

    private static final String OPT_LIST = "list";
    private static final boolean OPT_LIST_DEF = true;
    
    private static final String OPT_PUZNUM = "puznum";
    private static final int OPT_PUZNUM_DEF = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen writes to the default shared preferences, which is the store the static
        // getters below read.
        addPreferencesFromResource(R.xml.settings);
    }
    public static boolean getMusic(Context context){
        SharedPreferences  prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean(OPT_MUSIC, OPT_MUSIC_DEF);
    }
    public static boolean getHints(Context context){
        SharedPreferences  prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean(OPT_HINTS, OPT_HINTS_DEF);
    }
    
    public static boolean getList(Context context){
        SharedPreferences  prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getBoolean(OPT_LIST, OPT_LIST_DEF);
    }  

    public static int getPuznum(Context context){
        SharedPreferences  prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
            // Read with getInt, unlike the three boolean settings above.
            return prefs.getInt(OPT_PUZNUM, OPT_PUZNUM_DEF);
    
    }  
}
