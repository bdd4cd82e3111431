/*
 * Runs a picture-and-clue puzzle screen. A list file in the assets names the stages, and each
 * stage file is parsed into static grids and answer tables that the Space view and the Data class
 * read and change. onCreate loads the list and builds the stage selector, then calls setupEnv,
 * which goes through setFile, loadData and DataIn to show a stage. onPause saves the player's
 * guesses and time with DataOut and closes the database, and onResume reopens it. A background
 * thread counts elapsed seconds while currentmode is PLAYING_MODE, and best completion times go
 * into an SQLite table keyed by stage number and puzzle type.
 */
package jp.mk.puzzle.andnunku2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Almost all state is static so that the Space view and the static helpers (setValue, checkFinish,
 * setrec, readDB3) can reach it without an instance; np holds the live activity.
 */
public class NP extends Activity {
	/**
	 * Values stored in currentmode. The timer thread counts only in PLAYING_MODE and its loop ends
	 * only at EXITED_MODE; this class itself assigns only STOPPED_MODE and PLAYING_MODE.
	 */
	static         final int SETTING_MODE = 1; 
	static         final int GENERATING_MODE = 2; 
	static         final int FINISH_MODE = 3; 
	static         final int AUTO_MODE = 4; 
	static         final int STOPPED_MODE = 5; 
	static         final int PLAYING_MODE = 6; 
	static         final int END_MODE = 7; 
	static         final int EXITED_MODE = 8; 
	static         final int WAIT_MODE = 9; 
	static         final int SOLVE_MODE = 10; 
	/**
	 * Zoom step handed to space_center.matrixchan by the memo toggle; it advances by one per
	 * change and goes from 5 back to 0.
	 */
	static int zoomc=1;
	/**
	 * Volatile because the UI thread writes it and the timer thread polls it every 200 ms.
	 */
	static volatile int currentmode=SETTING_MODE;
	/**
	 * Guard that keeps startTimer from starting a second counting thread; the thread sets it back
	 * to null when its loop ends.
	 */
	private static Thread timerrunning = null; 
	static         boolean finished = false;
	/**
	 * When true, the timer thread sets starttime to the current time on its next tick and clears
	 * the flag, so elapsed time restarts from zero.
	 */
	static         boolean timer_recount = false;
	/**
	 * Posts the notify* runnables to the main thread, so the timer thread never touches views
	 * directly.
	 */
	static         final Handler handler = new Handler();
	static         AndnunkuActivity mainact;
	static         NP np;
	/**
	 * Intent extra read in onCreate. DIFFICULTY_CONTINUE restores the type and stage from
	 * preferences, and any other value gives typenum 1+diff with stage 1.
	 */
	public static final String KEY_DIFFICULTY ="org.example.nuriku.difficulty";
	public static         final int DIFFICULTY_EASY = 0;
	public static         final int DIFFICULTY_MEDIUM = 1;
	public static         final int DIFFICULTY_HARD = 2;
	public static         final int DIFFICULTY_HARD2 = 3;
	protected static final int DIFFICULTY_CONTINUE = -1;

	// alerts
	private AlertDialog m_Dlg = null;
	static Button button_next,button_back,button_pre,button_generate,button_clear,button_clear_enter;
	static Button button_solve;
	static Spinner spinner_level;
	static ToggleButton check_memo;
	static ToggleButton check_stop;
	static TextView label_point,label_timer;
	static      TextView label_mode,label_hint_count;
	/**
	 * Whole seconds elapsed on the current stage. The timer thread, DataIn and setFile write it,
	 * and DataOut and setrec persist it.
	 */
	static int passtime=0;
	static String label_timer_string;
	static Space space_center;
	static int message_line_color_made = 0xff88ff88 ;
	static int message_line_color_play = 0xffffff88 ;
	static int message_line_color_none = 0xffffffff ;
	static int message_line_color_error = 0xffff0000 ;//Color.RED
	static int message_line_color_ok = 0xff88ddff ;
	static int message_line_color = message_line_color_none;
	static LinearLayout message_line;
	static         String label_mode_string;
	/**
	 * Opened in onCreate and onResume and closed in onPause; readDB3 also reassigns it with a
	 * readable handle from dbHelper.
	 */
	private static SQLiteDatabase db;
	public static DBHelper dbHelper;
	private  Toast toast;
	private boolean isunique = false;
	static boolean stoppushed;

	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu2, menu);
		return true;                    // true 返す
	}

	/**
	 * Returns false for ids it does not handle, so other menu handling can still run.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret = true;
		switch(item.getItemId()){   // どのメニューが押されたかの判定処理
		case R.id.settings2:
			recout();           // 記録表示
			break;
		case R.id.settings3:
			musicselect();           // BGM選択
			break;
		case R.id.settings4:
			reccopy();           //  記録をコピー
			break;
		default:
			ret = false;
		}

		return ret;                     // メニューが押されたかの評価
	}

	/**
	 * The database must be reopened here because onPause closes it.
	 */
	protected void onResume(){
		super.onResume();
		db=dbHelper.getWritableDatabase();
		currentmode=check_stop.isChecked() ? STOPPED_MODE : PLAYING_MODE;
		long currenttime = System.currentTimeMillis();
		// Re-anchors the timer so counting continues from the saved seconds: with passtime 90,
		// starttime becomes now minus 90000 ms and the next tick computes 90 again.
		starttime = currenttime - passtime*1000;	
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        int s0= pref.getInt("puzsyu",1) ;
        int s = pref.getInt("puzn",1) ;	
        System.out.println("puzsyu="+s0+" puzn="+s );
        typenum=s0;
        stage=s;
        s = pref.getInt("musicn",1) ;	
        System.out.println("musicn="+s );
        bgmnum=s;
        Log.d("suudoku", "onResume typenum="+typenum+" stage="+stage);	

        // サウンドリソースの読み込み
        bgmID = this.getResources().getIdentifier(listh4[bgmnum], "raw", getPackageName());
        Music.play(this, bgmID);       
	}
	
	/**
	 * The order matters: STOPPED_MODE stops the timer before passtime is written, the board is
	 * saved with DataOut, and the database closes last.
	 */
	protected void onPause(){
		super.onPause();
        Log.d("suudoku", "onPause typenum="+typenum+" stage="+stage);	
        Music.stop(this);
		currentmode=STOPPED_MODE;
		// Save instance variables
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
		e.putInt("puzsyu", typenum);
		e.putInt("puzn", stage);
		e.putInt("musicn", bgmnum);
		e.commit();
		DataOut(stage);
		db.close();
	}
	/**
	 * Spinner positions are 0-based, so the first entry gives level 0.
	 */
	static         int getSelectedLevel() {
		Data.level = spinner_level.getSelectedItemPosition();
		return Data.level;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.v("suudoku","OnCreat");	
		// With no extra the value falls back to DIFFICULTY_EASY (0), which behaves as a new game
		// and opens the stage picker below.
		final int diff = getIntent().getIntExtra(KEY_DIFFICULTY, DIFFICULTY_EASY);
		if (diff==DIFFICULTY_CONTINUE){
			// puzzle type
	        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
	        int s0= pref.getInt("puzsyu",1) ;
	        // A stored puzzle type is accepted only in 1..4; anything else falls back to 1.
	        if (s0>0 && s0 < 5){
	        	typenum=s0;
	        }else {
	        	typenum=1;
	        }
	        int s = pref.getInt("puzn",1) ;
	        System.out.println("puzn="+s );
	        stage=s;
	        s = pref.getInt("musicn",1) ;
	        System.out.println("musicn="+s );
	        bgmnum=s;
		} else {
			// For example, diff 2 gives typenum 3 before the assignment below.
			typenum=1+diff;
			stage=1;
			// "game"リソースIDを取得
			bgmnum=0;
			bgmID=getResources().getIdentifier("game", "raw", getPackageName());
		}
		
		//　　      puzzle type  1:漢字 2:sudoku 3:jsudoku 4:rsudoku
		typenum=1;
		if (typenum==1){
			typehead="kanji";
		}else if(typenum==2){
			typehead="sudox";
		}else if(typenum==3){
			typehead="sudoj";
		}else if(typenum==4){
			typehead="sudor";
		}else{
			typehead="nurik";
		}
		listname=typehead+"lst.txt";
		// The records table name is the first entry of DBTable, and DBHelper.onCreate uses this
		// value when the table is created.
		DB_TABLE=DBTable[0];
		Log.v("suudoku","diff="+diff);	

		setContentView(R.layout.main2);
		Log.v("suudoku","OnCreat2");	
		// Static handle used by the dialogs and listeners, and by static helpers that need a
		// Context.
		np=this;
		// The database has to be open before listhplus, because it reads best times through
		// readDB3.
		dbHelper = new DBHelper(this);
		db=dbHelper.getWritableDatabase();			
		startTimer();
		memoc=0;
		stagemae=0;
		boolean chk1=true;
		Log.v("suudoku","listname="+listname+" stage2="+stage);	
		Log.d("suudoku","OnCreat2 typenum="+typenum+" stage="+stage);	
		if (chk1==true){
			try {
				// listread with code 1 fills listh, mondainmax and kanseijikan; listhplus then
				// builds listh2 with the recorded times added.
				InputStream in = getAssets().open(listname);
				listread(in,1);
				in.close();
		        listhplus();
		        bgmID = this.getResources().getIdentifier(listh4[bgmnum], "raw", getPackageName());
			} catch (Exception e) {

				showToast("エラー　 setList。　Assets nuriklst.txtを読めないです。");
				System.out.println(" Assets nuriklst.txtを読めないです。");
			}
		}
		Log.v("suudoku","stage2="+stage);	
		button_back=(Button)findViewById(R.id.button_back);
		button_clear=(Button)findViewById(R.id.button_clear);
		button_next=(Button)findViewById(R.id.button_next);
		button_pre=(Button)findViewById(R.id.button_pre);
		check_memo=(ToggleButton)findViewById(R.id.check_memo);
		check_stop=(ToggleButton)findViewById(R.id.check_stop);
		label_hint_count = (TextView)findViewById(R.id.label_hint_count);
		label_point = (TextView)findViewById(R.id.label_point);
		label_timer = (TextView)findViewById(R.id.label_timer);
		space_center=(Space)findViewById(R.id.space_center);
		spinner_level = (Spinner)findViewById(R.id.spinner_level);
		// The spinner stays hidden but still holds the current stage; setupEnv keeps its selection
		// in step.
		spinner_level.setVisibility(View.GONE);
		message_line = (LinearLayout)findViewById(R.id.message_line);
        // Undoes the last history entry, then posts a redraw so the view shows the change.
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	space_center.history.pop();
            	handler.post( notifyFinishedRedraw );
            }
        });
        
        // Asks for confirmation before wiping the stage. On yes, entered values and the view
        // matrix are reset, timer_recount restarts the clock from zero, replay clears the guesses
        // and the history is emptied.
        button_clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
		        AlertDialog.Builder alert = new AlertDialog.Builder(np);
				alert.setTitle(R.string.dialog_clear_title);
				alert.setMessage(R.string.dialog_clear_mes);
				alert.setPositiveButton(R.string.dialog_clear_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(np, R.string.dialog_clear_mesyes, Toast.LENGTH_LONG).show();
						space_center.clearEnter();
			        	space_center.matrixsyokika();		
						timer_recount = true;
						replay();
						space_center.history.clean();
					}
				});
				alert.setNegativeButton(R.string.dialog_clear_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(np, R.string.dialog_clear_mesno, Toast.LENGTH_LONG).show();
					}
				});
				alert.show();
            }
        });
        
        // setupEnv(1) moves to the next stage and wraps from the last back to the first; the label
        // update is posted after the stage changes.
        button_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
				setupEnv(1);
				handler.post( notifyHintCountUpdate );
            }
        });
        
        button_pre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
				setupEnv(2);
				handler.post( notifyHintCountUpdate );
            }
        });
        
        // This toggle drives zoom rather than memo state: each change steps zoomc, applies it with
        // factor 1.5, and shows the toggle as checked only at step 0.
        check_memo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view,boolean isChecked) {
        		Log.d("NP", "CheckChanged space_center="+space_center);
        		zoomc=zoomc+1;
            	if (zoomc > 5) zoomc=0;
        		space_center.matrixchan(zoomc,1.5f);        		        	
            	if (zoomc == 0) {
            		check_memo.setChecked(true);
            	} else {
            		check_memo.setChecked(false);
            	}
            	Log.v("suudoku3","zoomc="+zoomc+" memoc="+memoc);	
            	space_center.invalidate();
            }
        });
        
        // Pausing only changes currentmode. Resuming also re-anchors starttime, so the paused time
        // is not counted: with passtime 75 the clock continues from 75.
        check_stop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view,boolean isChecked) {
        		Log.d("NP", "CheckChanged space_center="+space_center);
        		// kyukeic follows the toggle: 1 while it is on. At 1 the timer thread stops counting,
        		// because it only counts in PLAYING_MODE.
        		kyukeic = isChecked ? 1 : 0;
        		if (kyukeic==1){
        			currentmode=STOPPED_MODE;
		        }else {
		        	currentmode=PLAYING_MODE;
    			    handler.post( notifyMessageLineUpdate );
		    		long currenttime = System.currentTimeMillis();
		    		starttime = currenttime - passtime*1000;
		    	}
            }
        });
        
    	spinner_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    			Spinner spinner = (Spinner) parent;
    			// A negative argument means direct selection in setupEnv: position 4 becomes -5,
    			// which loads stage 5.
    			int num = spinner.getSelectedItemPosition() + 1;
    			setupEnv(-num);// negative for direct select
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	});
		// For a new game a stage picker is shown. It is non-blocking, so the two calls below first
		// load the current stage, and a later choice of row 'which' reloads with stage which+1.
		if (diff > -1){
	    	m_Dlg = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.new_game_select)
	    		.setItems(listh2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int which) {
		    			Log.v("suudoku","which="+(which+1));	
		    			stage=which+1;
		    			spinnerset2();
		    			setupEnv(0);
		    			Log.v("suudoku","OnCreat3 typenum="+typenum+" stage9="+stage);	
					}
	    			})
	    			.create();
	    		m_Dlg.show();
		}
	    // The adapter must be filled before setupEnv, because setupEnv calls setSelection(stage-1)
	    // on the spinner.
	    spinnerset2();
		setupEnv(0);
		Log.v("suudoku","OnCreat4 typenum="+typenum+" stage9="+stage);	
		
        // Stores type and stage at once, so a later DIFFICULTY_CONTINUE launch resumes here.
        SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
		e.putInt("puzsyu", typenum);
		e.putInt("puzn", stage);
		e.commit();
	}
	/**
	 * listh3 holds the titles and listh4 the raw resource names at the same index. The chosen
	 * index becomes bgmnum, which onPause persists.
	 */
	private void musicselect(){
   	new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.bgm_select)
		.setItems(listh3, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int which) {
	    			Log.v("suudoku","which="+(which+1));	
	    			bgmnum=which;
	    			bgmID = getResources().getIdentifier(listh4[which], "raw", getPackageName());	
			    	Music.play(np, bgmID);
	    			Log.v("suudoku","musicselect bgmnum="+bgmnum+"bgmID="+bgmID);	
				}
    			})
    			.create().show();
	}
	private void showAlertDialog() {
		new AlertDialog.Builder(this)
		.setTitle("お知らせ")
		.setMessage("私はアラートダイアログです。")
		.setPositiveButton("閉じる", null)
		.show();
	}

	private void showToast(final String mes)
	{
		Toast.makeText(this, mes, Toast.LENGTH_LONG).show();
	}

	/**
	 * listhplus refreshes the time suffixes first. The loop relies on listh2 having been sized to
	 * mondainmax by listread.
	 */
	private void spinnerset2() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		listhplus();
        for( int y = 0; y < mondainmax; y++ ) {
				adapter.add(listh2[y]);
        }
		spinner_level.setAdapter(adapter);
	}
	/**
	 * Shows every record row of DB_TABLE in num order, joining the hyoji column (index 5) one row
	 * per line.
	 */
	private void spinnerset(){
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		Cursor c=db.query(DB_TABLE,new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
				null,null,null,null,"num asc",null);
		c.moveToFirst();
		String w1,w2="";
		do {
			w1=c.getString(5)+System.getProperty("line.separator");
			w2=w2+w1;
		} while (c.moveToNext());
		c.close();
		showDialog(this,"完成記録",w2);
	}
	/**
	 * Posted through handler, so invalidation happens on the UI thread.
	 */
	final Runnable notifyFinishedRedraw = new Runnable() {
		public void run() {
			space_center.invalidate();
		}
	};

	/**
	 * T1 is a seconds timestamp written by DataOut0 and read back by DataIn0.
	 */
	long T1;
	String filename;
	String filenhead;
	String msg;
	long Tstart=0;
	long Tstart0=0;
	long Tend = 0;
	long jikan=0;
	long jikanw=0;
	long Tstart9=0;
	int timeronoff=1;
	/**
	 * Seconds that must pass after a DataOut0 snapshot before DataIn0 turns timeronoff back on.
	 */
	int MATIJIKAN=30;
	int SJIKAN=120;

	/**
	 * When 1, trace output goes to standard output.
	 */
	public static int deb = 1;

	long sec;
	/**
	 * Grid width and height from the stage file header; every loop over the tables uses them as
	 * bounds.
	 */
	public static int NX;
	public static int NY;
	public static int MM;
	/**
	 * Number of kugiri values read from the row after the grid; they are stored from index 1.
	 */
	public static int kugirin;
	/**
	 * Character count of the answer line, which bounds sort, replay and the mojikais arrays.
	 */
	public static int kainaga; 
	/**
	 * Largest clue number in the problem grid; checkFinish checks guessNum[0..nummax-1].
	 */
	public static int nummax;
	public static int migi;
	public static int sousamax;
	public static int sq;
	public static int nomic=0;
	public static int taikakuc=0;
	/**
	 * SIZE bounds the grids at 30 by 30 cells, and SIZE2 is the length of guessNum and seikaiNum.
	 */
	public static int  SIZE = 30;
	public static int  SIZE2 = 200;

    /**
     * All grids are indexed [x][y], column first.
     */
    public static int[][] ansTable = new int[SIZE][SIZE];
    public static int[][] probTable = new int[SIZE][SIZE];
    public static int[][] yoko = new int[SIZE][SIZE];
    public static int[][] tate = new int[SIZE][SIZE];
    public static int[][] aak = new int[SIZE][SIZE];

    /**
     * Per list line, the time in seconds parsed from the line, or 99999 when it can't be read.
     */
    public static int[] kanseijikan = new int[100];

	/**
	 * Current stage, 1-based. stagemae is the stage last loaded by setupEnv, saved before the next
	 * switch; 0 means nothing has been loaded yet.
	 */
	public static int stage=1;
	public static int stagemae=0;
	public static int clicc=0;
	public static    String[] listh2;
	public static         int mondainmax=0;
	public static         int mondain=1;
	public static         int memoc=0;
	public static         int kyukeic=0;
	public static         int issumi=0;
	public static         int kogo=0;
	public static         int keypadc=1;
	public static int typenum=1;
	public static int bgmnum=1;
	public static String typehead="nurik";
	public static String listname="nuriklst.txt";
	public static String listh[] = new String[100];
	public static String listh3[] = new String[50]; //selection music
	public static String listh4[] = new String[100]; //wav file name
	/**
	 * Epoch milliseconds chosen so that (now - starttime) / 1000 equals passtime.
	 */
	public static long starttime=0;
	public static long timeLong ;
	/**
	 * 1-based position of the last "■" in the answer line, or -1 when there is none.
	 */
	public static int whitemax=-1;
	public static int whitec=0;
	/**
	 * Set to 1 when the stage header has 's' at index 8; loadData then builds the spiral
	 * numbering.
	 */
	public static int uzuc=0;

	public static int wd=4;
	public static int wd2=wd/2;
	/**
	 * mojikais holds the answer characters in order and mojikais2 a collator-sorted copy; a guess
	 * value g stands for mojikais2[g-1].
	 */
	public static String[] mojikais = new String[200];
	public static String[] mojikais2 = new String[200];
	public static String[][] a0 = new String[SIZE][SIZE];	
	/**
	 * Spiral order number for each cell; uzux and uzuy map the order number back to a cell. These
	 * coordinates start at 1.
	 */
	public static int[][] aauzu = new int[SIZE][SIZE];	
	public static int[] kugiri = new int[SIZE * SIZE];
	public static int[] uzux = new int[SIZE*SIZE];	
	public static int[] uzuy = new int[SIZE*SIZE];
 	public static int[][] guessTable = new int[SIZE][SIZE];	
 	public static int[] sumi = new int[100];
 	/**
 	 * Indexed by clue number minus one; 0 means no guess yet.
 	 */
 	public static int[] guessNum = new int[SIZE2];
 	public static int[] seikaiNum = new int[SIZE2];
	
   	public static int choicehenc=0;

    /**
     * replay clears every flag in the grid.
     */
    public static boolean redTable[][] = new boolean[SIZE][SIZE];  
    
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "kansei4.db";   // 完成記録

	private static String DB_TABLE = "jikan";
	private static final String SYURUI  = "stn";
	private static final String DATE_PATTERN = "yyyy.MM.dd HH:mm";
	/**
	 * onCreate always picks the first name, "jikan".
	 */
	private static final String[] DBTable = {"jikan","jikan1","jikan2","jikan3","jikan4","jikan5"};
	public static int bgmID;
	static    String label_timer_off_string="--:--";
	/**
	 * Creates the records table: one row per stage and puzzle type, holding the date text, the
	 * time in seconds and a preformatted display line.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + DB_TABLE + "(id int primary key,syurui text,num int,nengapi text,syoyotime int,hyoji text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop talbe if exists " + DB_TABLE);
			onCreate(db);
		}	
	}


	/**
	 * Each runnable updates one view and is posted through handler, because the timer thread can't
	 * touch views itself.
	 */
	final Runnable notifyMessageLineUpdate = new Runnable() 
	{
		public void run() 
		{
			message_line.setBackgroundColor(message_line_color);
		}
	};
	
	final Runnable notifyLabelModeUpdate = new Runnable() 
	{
		public void run() 
		{
		}
	};
	
	/**
	 * Shows the current stage over the stage count, e.g. " NO.=3/40".
	 */
	final Runnable notifyHintCountUpdate = new Runnable() 
	{
		public void run() 
		{
			label_hint_count.setText(" NO.="+ stage + "/" + mondainmax);
		}
	};
	
	final Runnable notifyPointUpdate = new Runnable() 
	{
		public void run() 
		{
			label_point.setText("" + Data.point);
		}
	};
	
	/**
	 * Formats passtime as minutes and seconds: 125 gives "02:05". Minutes keep growing past 59, so
	 * 3700 gives "61:40".
	 */
	final Runnable notifyLabelTimerUpdate = new Runnable() 
	{
		public void run() 
		{
			int m = passtime / 60 ;
			int s = passtime % 60 ;
			label_timer_string = String.format("%02d:%02d", m, s);
			label_timer.setText(" TIME="+label_timer_string);
		}
	};
	
	final Runnable notifyLabelTimer = new Runnable() 
	{
		public void run() 
		{
			label_timer.setText(label_timer_off_string);
		}
	};
	
	/**
	 * Starts one polling thread. Every 200 ms it applies timer_recount, and in PLAYING_MODE,
	 * unless finished is set, it recomputes passtime from starttime.
	 */
	private void startTimer() {
		if( timerrunning == null ) {
			timerrunning=new Thread() {
				public void run() {
					starttime = 0;
					while( currentmode !=  EXITED_MODE ) {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
						if( timer_recount == true ) {
							starttime = System.currentTimeMillis();
							timer_recount = false;
						}
						if( currentmode ==  PLAYING_MODE ) {
							if( finished == false ) {
								long currenttime = System.currentTimeMillis();
								// With starttime 90500 ms in the past, pass is 90; the label is
								// posted only when this whole-second value changes.
								int pass = (int) ((currenttime - starttime) / 1000) ;
								if( pass != passtime ) {
									passtime = pass;
									if(deb==1) {System.out.println(" run starttime="+starttime/1000L + "  passtime=" + passtime);}									
									handler.post( notifyLabelTimerUpdate );
								}
							}
						}
					}
					// Clearing the guard lets a later startTimer call start a new thread.
					timerrunning=null;
				}
			};
			timerrunning.start();
		}
	}
	

	public void check(){
		Data.checkFinish();
		if( Data.finished == true ) {
		}
	}
	/**
	 * Reads the list from the app's private files rather than the assets, and only while
	 * AndnunkuActivity.Only1 is not yet 1.
	 */
	private void setList(){
		try {
			FileInputStream in =openFileInput(listname);
		    if (AndnunkuActivity.Only1 != 1){
		    	listread(in,1);
			    AndnunkuActivity.Only1 =1 ;
		    }
			in.close();
		} catch (Exception e){ 
			showToast("エラー　 setList。　nuriklst.txtを読めないです。");
			System.out.println(" nuriklst.txtを読めないです。");
		}
	}
	/**
	 * Loads one stage and copies its clues into Data's board. Cells with a positive clue are
	 * marked as hints, then the saved guesses are restored.
	 */
	private void setFile(){
		String fnwork ;
		if (deb==1) {System.out.println(" setFile。　nurik001.txtを読む。");}

		// The stage number is zero-padded to three digits: 7 gives "kanji007.txt", 42
		// "kanji042.txt", 123 "kanji123.txt".
		if(stage < 10 ){
			fnwork = typehead + "00" + String.valueOf(stage)+".txt";
		} else if ( stage < 100 ){
			fnwork = typehead + "0" + String.valueOf(stage)+".txt";
		} else {
			fnwork = typehead +String.valueOf(stage)+".txt";
		}			
		
		try{
			InputStream in = getAssets().open(fnwork);
			Data.clearBoard();
			loadData(in);
			for(int x = 0; x < NX; x++){
				for(int y = 0; y < NY; y++){
					Data.hint[x][y] = false;
					Data.board[x][y] = probTable[x][y];
					if( Data.board[x][y] > 0 ) Data.hint[x][y] = true;
				}
			}
			Data.setupHintCount();
			handler.post( notifyHintCountUpdate );
			// Restores the saved guesses and time for this stage, or resets them when no save
			// exists.
			DataIn(stage);
			space_center.history.clean();
            int timew;
            // A stored best time replaces passtime for the label. starttime keeps the value DataIn
            // gave it, so in PLAYING_MODE the next timer tick recomputes passtime from starttime.
            timew=readDB3(stage);
            if (timew > 0){
    			 passtime=timew;
    			 handler.post( notifyLabelTimerUpdate );
            }
		} catch (Exception e){
			showToast("エラー　 setFile。　" + fnwork + "を読めない。");
			if (deb==1) {System.out.println("エラー　 setFile。　" + fnwork + "を読めない。");}
		}
	}
	/**
	 * zogen selects the move: 0 reloads the current stage, 1 goes to the next and 2 to the
	 * previous, both wrapping, and a negative value jumps to stage -zogen.
	 */
	private void setupEnv( int zogen ){
		// The stage being left is saved before stage changes; at start stagemae is 0, so nothing
		// is written.
		if( stagemae > 0 ) DataOut(stagemae);
		if (zogen==1){
			stage ++ ;// next button
			if ( stage > mondainmax) stage = 1;
		}
		if (zogen==2){
			stage -- ;// pre button
			if ( stage < 1 ) stage = mondainmax;
		}
		// For example, stage 1 with zogen 2 wraps to mondainmax, and zogen -5 loads stage 5.
		if (zogen<0){
			stage=-zogen;
		}
		stagemae=stage;
		spinner_level.setSelection(stage-1);
		setFile();
		label_mode_string = "問題NO.=" + stage;
		handler.post( notifyLabelModeUpdate );
		// Switching stages always resumes counting and resets the zoom step and memo state.
		currentmode = PLAYING_MODE;
		check_memo.setChecked(false);
		memoc=0;
		zoomc=1;
		message_line_color = message_line_color_play;
		handler.post( notifyFinishedRedraw );
		handler.post( notifyMessageLineUpdate );
	}
	/**
	 * Keeps a record only when none exists (readDB3 gives 0) or the new time is equal or better,
	 * so a tie rewrites the row with the new date.
	 */
	public static void setrec(){
        int timew=readDB3(stage);
        if (timew <=0 || passtime <= timew){
        		Date date1 = Calendar.getInstance().getTime();	
            String strDate1 = _date2string( date1 );
            String strpasstime=String.valueOf(passtime);
	      		int jikan = passtime / 3600;                              
	      		int fun = (passtime-jikan*3600) / 60;
	      		int byo = passtime-jikan*3600-fun*60;      		
	      		// The display line is the padded stage, then hours, minutes and seconds, then the
	      		// date: stage 7 at 3725 s gives "007   1:02:05 " followed by the date text.
	      		String hyoji = String.format("%03d %3d:%02d:%02d %s", stage,jikan, fun,byo,strDate1 );
	              System.out.println(strDate1);
            try {
    		         writeDB2(stage,passtime,strDate1,hyoji);
			        } 
            catch (Exception e1) {
				e1.printStackTrace();
			}
        }
	}
	/**
	 * Uses the yyyy.MM.dd HH:mm pattern with the default locale.
	 */
	private static String _date2string(Date date) {	
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);  
		return sdf.format(date);  
	}
	
	/**
	 * Returns null when the text does not match the pattern.
	 */
	private static Date _string2date(String value) {	
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);  
		Date date = null;  
		try {  
			date = sdf.parse(value); 
		} 
		catch(Exception e) {}  
		return date;  
	}
	/**
	 * Values below 1 give "000:00:00". Otherwise hours are space-padded to width 3: 59 gives "
	 * 0:00:59" and 3725 gives "  1:02:05".
	 */
	private static      String _second2string(int passtime) {	
		String s;
		if (passtime < 1){
			s="000:00:00";
		}else {
			int jikan = passtime / 3600;                              
			int fun = (passtime-jikan*3600) / 60;
			int byo = passtime-jikan*3600-fun*60;  
			s=String.format("%3d:%02d:%02d", jikan,fun,byo);
		}
		return s;
	}
	/**
	 * Builds listh2 for the selectors from each list line plus its best time; stages with no
	 * record get only a trailing space.
	 */
	private void listhplus(){
		int k=0;
		int byo=0;
		for (k= 0; k < mondainmax ; k = k + 1){

			byo =  readDB3( k + 1);
		    String ws ="";
		    if (byo>0){
        	    ws= _second2string(byo); 
		    }
			listh2[k]= listh[k] +" "+ws;
		};
	}
	/**
	 * Reads the whole stream into one string, then consumes it line by line and skips lines
	 * starting with '#'. Code 2 fills the music title and resource tables; any other code fills
	 * the stage list and the parsed times.
	 */
	public static void listread(InputStream in,int code){
		  String drawSt = "";
		  // Only the music title table is blanked before reading.
		  if (code == 2){
			  for (int k = 0; k < 50; k++){
				  listh3[k] = "";
			  }
		  }
		  { InputStreamReader reader = null;
		    try {
		      reader = new InputStreamReader(in);
		      char[] readChar = new char[1024];
		      int readLength = 0;
		      StringBuffer readStBuffer = new StringBuffer();
		      while (true) {
		        readLength = reader.read(readChar, 0, readChar.length);
		        if (readLength > -1) {
		          readStBuffer.append(new String(readChar, 0, readLength));
		        } else {
		          break;
		        }
		      }
		      drawSt = readStBuffer.toString();
		    } catch (IOException e) {
		      e.printStackTrace();
		    } finally {
		      if (reader != null) {
		        try {
		          reader.close();
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
		      }
		    }
		  }
			if (deb==1) {System.out.println(  "  drawSt get"  );}				
		    String works="";
		    String works1="";
		    String works2="";
		    int n=0;
		    try {
		    	while (true) {
		    		// The loop ends at the first empty line, or when the substring below runs past
		    		// the end of the text; that exception is swallowed and n keeps the count read
		    		// so far.
		    		works = myreadline( drawSt );
		    		if (works.length() < 1){ break;}
		    		works1="#";
		    		works2 = works.substring(0,1);
		    		if( works2.equals(works1) == false ) { 
		    			// For a music line the first token is the title and the second the file
		    			// name with its last four characters dropped, so "song.wav" gives "song".
		    			if (code == 2 ){
		    				works1=works;
		    				works2 = myToken( works1 );
		    				works1 =works1.substring(0+works2.length(), works1.length());
		    				listh3[n] = works2.trim();
		    				works2 = myToken( works1 );
		  		    		works2 = works2.trim();
		    				works1 = works2.substring(0, works2.length() - 4);	    				
		    				listh4[n] = works1 ;
		    				Log.v("suudoku2", "listh3="+listh3[n]+" listh4="+listh4[n]);
		    			}else {
		    				listh[n]=works;
		    			}
		    			n=n+1;
		    			if (deb==1) {System.out.println(  "n="+n+" works="+works  );}
		    		}
		    		// Skipping length+2 assumes every line ends with a two-character break such as
		    		// CR LF.
		    		drawSt =drawSt.substring(works.length() + 2, drawSt.length());//改行を読み飛ばし
		    	}
		    }catch (Exception e){
		    }
		    if (code == 2){
		    }else {
		    	// The stage count comes from the number of non-comment lines, and listh2 is sized
		    	// to match.
		    	mondainmax=n; //listh[mondainmax]
		    	listh2= new String[mondainmax] ;
				if (deb==1) {System.out.println(  "mondainmax="+mondainmax  );}	
				works="";
				works1="";
				works2="";
				// Times are read from fixed columns: hours at 28-30, minutes at 32-33, seconds at
				// 35-36. For "001", "02" and "05" the result is 3600+120+5=3725.
				int ichi=28;
				for (int k = 0; k < mondainmax; k = k + 1){		
					int byow = 99999;
					try {
			   			// Lines shorter than 20 characters, or whose columns don't parse, keep
			   			// 99999.
			   			if(listh[k].length()<20){
			   				byow = 99999;
			   			}else{
			   				works = listh[k].substring(ichi, ichi+3);	
			   				works1 = listh[k].substring(ichi+4, ichi+6);
			   				works2 = listh[k].substring(ichi+7, ichi+9);
			   				byow = Integer.valueOf(works).intValue()*3600 +Integer.valueOf(works1).intValue()*60+Integer.valueOf(works2).intValue();
			   			}
						kanseijikan[k]=byow;
					}catch (Exception e){
						kanseijikan[k]=byow;
					}
				};
		    }
	}
	/**
	 * Returns the text up to the first CR or LF. It is empty when the input is empty or starts
	 * with a break, and it is never null.
	 */
	public static String myreadline( String mojiin ) {
		StringBuffer buf = new StringBuffer();
		int idx;
		
		for(idx = 0; idx < mojiin.length(); idx++) {
			if( mojiin.charAt(idx) == '\r' || mojiin.charAt(idx) == '\n' ) break;
			buf.append(mojiin.charAt(idx) );
		}
		return buf.toString() ;
	}
	/**
	 * Returns the leading blanks plus the next run of non-blank characters: "  12 34" gives "
	 * 12". Callers remove that many characters and trim what they got.
	 */
	public static String myToken( String mojiin ) {
		int chk = 0 ;
		
		StringBuffer buf = new StringBuffer();
		int idx;
		for(idx = 0; idx < mojiin.length(); idx++) {
			char ch1 = mojiin.charAt(idx) ;
			if (chk == 1 && ( ch1 == ' ' || ch1 == '\t' || ch1 == '\r' )){
				return buf.toString() ;
			}else if ( ch1 == ' ' || ch1 == '\t' || ch1 == '\r' ){
				// 先頭の空白は読み飛ばさずにそのまま付ける
			}else {
				chk=1;
			}
			buf.append(ch1);
		}
		return buf.toString() ;
	}
	/**
	 * Stage file layout: '#' comments; a line starting 'k' with NX and NY on the next line; NY
	 * rows of grid tokens; a count line followed by that many kugiri values; then "answer" with
	 * the answer line; and "end".
	 */
	void loadData(InputStream in){


		  String drawSt = "";
		  { InputStreamReader reader = null;
		    try {
		      reader = new InputStreamReader(in);
		      char[] readChar = new char[2048];
		      int readLength = 0;
		      StringBuffer readStBuffer = new StringBuffer();
		      while (true) {
		        readLength = reader.read(readChar, 0, readChar.length);
		        if (readLength > -1) {
		          readStBuffer.append(new String(readChar, 0, readLength));
		          System.out.println("      1");
		        } else {
		          break;
		        }
		      }
		      drawSt = readStBuffer.toString();
		      System.out.println("      2");
		      System.out.println(drawSt);
		    } catch (IOException e) {
		      e.printStackTrace();
		    } finally {
		      if (reader != null) {
		        try {
		          reader.close();
		          in.close();
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
		      }
		    }
		  }
			int m=0;
		    int x = 0;
		    int y = 0;
			// replay runs before the new header is read, so it clears the grid with the previous
			// stage's NX and NY.
			replay();
	        String works,works1,works2,tk = "";
			  boolean isproblem=false;
			  boolean isanswer=false;
		    try {
	    		loop: while (true) {
	    			// Parsing stops at "end", or when an empty line or the end of the text throws
	    			// into the outer catch.
	    			works = myreadline( drawSt );
	    			if (works == null){ break;}
	    			drawSt = drawSt.substring(works.length()+2, drawSt.length());
	    			// The header, answer and kugiri branches below leave with 'continue loop',
	    			// which skips the y++ at the bottom, so only grid rows advance y.
	    			if( '#' == works.charAt(0) ) {
	    				continue;
	    			}	    		
	    			works1= works;
				    m=0;
				    x = 0;
				    try {
		    			while (true) {
		    				works2 = myToken( works1 );
							if (works2.length() < 1){ break;}
		    				works1 =works1.substring(0+works2.length(), works1.length());
		    				m++;
		    				tk = works2.trim();
		    				if( 'k' == works.charAt(0) ) {
		    					isproblem=true ;
							    y=0;
							    nomic=0;
							    taikakuc=0;
							    nummax=0;
							    uzuc=0;
							    // Index 8 of the header line selects the spiral layout.
							    if( 's' == works.charAt(8) ) {
							    	uzuc=1;
							    }
				    			works = myreadline( drawSt );	
				    			drawSt = drawSt.substring(works.length()+2, drawSt.length());
				    			works1= works;

			    				works2 = myToken( works1 );
			    				works1 =works1.substring(0+works2.length(), works1.length());
			    				tk = works2.trim();
			    				NX = Integer.valueOf(tk);
			    				tk = myToken( works1 );
			    				tk= tk.trim();
			    				NY = Integer.valueOf(tk);
				    			// Integer square root of the width: NX 9 gives 3, and NX 10 also
				    			// gives 3.
				    			MM=( int ) Math.sqrt(NX);
				    			continue loop;
		    				}
		    				else if ( tk.equals("answer")){
		    					isproblem=false;
		    					isanswer=true;
		    					y=0 ;
		    					continue loop;
		    				}
		    				else if ( tk.equals("end")){
		    					break loop ;
		    				}
		    				else{
			    	    		if( isproblem ) {
			    			    		// The line after the last grid row holds the kugiri count,
			    			    		// and the next line holds the values.
			    			    		if ( y==NY ) {
							    			kugirin=Integer.valueOf( tk );
						    				works = myreadline( drawSt );
						    				drawSt = drawSt.substring(works.length()+2, drawSt.length());
						    				works1= works ;
						    				for (int mi = 1; mi <= kugirin; mi++) {
							    				works2 = myToken( works1 );
							    				works1 =works1.substring(0+works2.length(), works1.length());
							    				tk = works2.trim();
							    				kugiri[mi]=Integer.valueOf( tk );
						    				}
							    			continue loop;		    					
					    				}
					    				else{
					    					a0[x][y] = tk;
						    				// A "0" token is stored as "■", and "■" becomes 0 in
						    				// probTable.
						    				if( tk.equals("0")) {
						    					  tk = "■";
						    					  a0[x][y] = tk;
						    				}
						    				if( tk.equals("■") ) {
						    					probTable[x][y]=0;
						    				}else if(tk.compareTo("0")>0 && tk.compareTo("0") <10){
						    					int v=Integer.valueOf(tk);
						    					probTable[x][y]=v;
						    					if (v>nummax) {nummax=v;}
						    				}else {
						    					probTable[x][y]=-1;
						    				}
					    				}
						    		}
						    		
						    		// On an answer row every token repeats the same split of the
						    		// whole line into single characters, so a later answer line
						    		// replaces an earlier one.
						    		if( isanswer ) {
						    			kainaga=works.length();
						    			whitemax=-1;
						    			for (int m2 = 0; m2 < kainaga; m2++) {
						    				mojikais[m2] = works.substring(m2, m2+1);
						    				mojikais2[m2] = mojikais[m2];
						    				if( mojikais[m2].equals("■")){
						    					whitemax=m2+1;
						    				}
						    			}
						    		}
					    			// x counts tokens along the row; y counts rows.
					    			x++;
			    				}
		    				
		    			}
				    } catch (Exception e1){
					    Log.v("kanji","エラーLoadData1 "+e1.toString() + " x="+x + " y="+y+" tk="+tk);
				    }
	    			y++;	    			
	    		}
			  } catch (Exception e3){
				  Log.v("kanji","エラーLoadData2 "+e3.toString() + " x="+x + " y="+y+" tk="+tk);
			  }
			  // The sorted copy lets checkFinish compare guesses by collation rank.
			  sort(mojikais2);
			  space_center.matrixsyokika();
			  if (uzuc==1){
					uzumaki();
			  }
			  
	}

	/**
	 * Selection sort, in place, over the first kainaga entries, using the default locale's
	 * collator: ["c","a","b"] becomes ["a","b","c"].
	 */
	public void sort(String[] array) {
		Collator col = Collator.getInstance();
		int Max = kainaga;
		for (int i = 0; i < Max; i++) {
			int min = i;
			for (int j = i + 1; j < Max; j++) {
				if (col.compare(array[min], array[j]) > 0) {
					min = j;
				}
			}
			String tmp = array[i];
			array[i] = array[min];
			array[min] = tmp;
		}
	}
    /**
     * When the grid is wider than tall, rotates the problem and answer grids a quarter turn and
     * swaps NX and NY. Cell (i,j) moves to (j, NX-1-i), so with NX=3 and NY=2, (0,0) goes to
     * (0,2).
     */
    public void tateyoko(){
		int[][] tmpProb = new int[SIZE][SIZE];
		int[][] tmpAns = new int[SIZE][SIZE];
	    if (NY < NX){
	    	// 横長の時縦向きに回転させる
	    	int NXw=NY;
	    	int NYw=NX;
		    try {
		    	for(int i = 0; i < NX; i++){
		    		for(int j = 0; j < NY; j++){
		    			tmpProb[j][NX-i-1]=probTable[i][j];
		    			tmpAns[j][NX-i-1]=ansTable[i][j];
		    		}
		    	}
		    	NX=NXw;
		    	NY=NYw;
		    	for(int i = 0; i < NX; i++){
		    		for(int j = 0; j < NY; j++){
		    			probTable[i][j]=tmpProb[i][j];
		    			ansTable[i][j]=tmpAns[i][j];
		    		}
		    	}
		    } catch (Exception e3){
		    		System.out.println(e3.toString() );
		   			showToast("エラー　 tateyoko。　");
		   			Log.v("suudoku2","エラー3　 tateyoko。　");
	          
		    }
	    }
    }
	/**
	 * Writes each stage list line to the private nuriklst.txt as UTF-8, ending each with LF.
	 */
	public void ListOut(){
		int i,j;
		OutputStream out;
		String kaigyo="\n";
		String rsname="nuriklst.txt";
		try {
			out = openFileOutput(rsname, Context.MODE_PRIVATE);
			PrintWriter writer = new PrintWriter(
					    new OutputStreamWriter(out, "UTF-8"));
				for(i = 0; i < mondainmax ; i++){
				writer.append(listh[i]);
				writer.append(kaigyo);
			};
			writer.close();
		} catch (Exception e3){
			System.out.println(e3.toString() );
			showToast("エラー　 ListOut。　" + rsname + "に書けない。");
		}
	}
	/**
	 * Builds one '/'-separated snapshot: seconds timestamp, mondain, guessTable column by column,
	 * all SIZE2 guessNum values, the KaiKanji.sumi1 values, timeronoff and sec. DataIn0 reads in
	 * this same order.
	 */
	public String DataOut0(int dum){
		int i,j;
		String data="";
		int nn=mondain;
		try {
			T1=System.currentTimeMillis()/ 1000L;						
			data=data+String.valueOf(T1);
			data=data+"/";
			data=data+String.valueOf(nn);
			data=data+"/";			
			for(i = 0; i < NX; i++){
				for(j = 0; j < NY; j++){
					data=data+String.valueOf(guessTable[i][j]);
					data=data+"/";
				}
			}
			for(i = 0; i < SIZE2; i++){
				data=data+String.valueOf(guessNum[i]);
				data=data+"/";
			}
			for(i = 0; i < KaiKanji.SIZE; i++){
				data=data+String.valueOf(KaiKanji.sumi1[i]);
				data=data+"/";
			}
			data=data+String.valueOf(timeronoff);
			data=data+"/";
			long jikanw2 = sec;
			data=data+String.valueOf(jikanw2);
			data=data+"/";
		} catch (Exception e3){
 			System.out.println(e3);
		}

		return data;
	}
	/**
	 * Restores a DataOut0 snapshot only when its stage number equals mondain and lies in
	 * 1..mondainmax. A missing or bad token in the grid or number sections escapes this method,
	 * because only the last two fields are caught.
	 */
	public void DataIn0(String data){
		int mondainw;
		StringTokenizer st = new StringTokenizer(data,"/");
        String tk = "";
        tk=st.nextToken();  //T1
        T1=Long.valueOf(tk);
		mondainw=Integer.valueOf(st.nextToken());  //mondain
        if( mondainw != mondain ){
        	System.out.println("mondainw=" + mondainw + "  mondain="+mondain);
        }else {
        	if (mondain < 1 || mondain > mondainmax) return ;
    		// The file name is zero-padded like in setFile, but built from filenhead and mondain.
    		if( mondain < 10 ){
    			filename = filenhead + "00" + String.valueOf(mondain)+".txt";
    		} else if ( mondain < 100 ){
    			filename = filenhead + "0" + String.valueOf(mondain)+".txt";
    		} else {
    			filename = filenhead +String.valueOf(mondain)+".txt";
    		}
    		int i,j,m;
            for(i = 0; i < NX; i++){
			  for(j = 0; j < NY; j++){
				    tk=st.nextToken();
				    guessTable[i][j]=Integer.valueOf(tk);
			  }
            }
            for(i = 0; i < SIZE2; i++){
			    tk=st.nextToken();
			    guessNum[i]=Integer.valueOf(tk);
		    }
            for(i = 0; i < KaiKanji.SIZE; i++){
			    tk=st.nextToken();
			    KaiKanji.sumi1[i]=Integer.valueOf(tk);
		    }
            try {
            	timeronoff=Integer.valueOf(st.nextToken());
            	jikanw=Long.valueOf(st.nextToken());
            	sec=jikanw;
    		} 
    	    catch (Exception e) {
    	    	e.printStackTrace();
    	    	jikanw=0;
    	    	sec=0;
    		}   	
            long T2=System.currentTimeMillis()/ 1000L;
    		// If the timer was off and more than MATIJIKAN seconds passed since the snapshot, it
    		// is switched on and Tstart9 is set to now.
    		if (timeronoff==0 && T2-T1 > MATIJIKAN){
    			timeronoff=1;
    			Tstart9=System.currentTimeMillis()/ 1000L;	
    		};
        }
	}
	
	/**
	 * Saves one stage to the private file "k_"+typehead+stage, one value per line: the NX*NY
	 * guesses, the SIZE2 guess numbers, the KaiKanji.sumi1 values, then passtime, issumi and
	 * memoc. DataIn reads the same order, so both must change together.
	 */
	public void DataOut(int stage){
		int i,j;
		String kaigyo="\n";
		String rsname = "k_" + typehead + stage;	

		try {
			OutputStream out = openFileOutput(rsname, Context.MODE_PRIVATE);
			PrintWriter writer = new PrintWriter(
					    new OutputStreamWriter(out, "UTF-8"));
			for(i = 0; i < NX; i++){
				for(j = 0; j < NY; j++){
					writer.append(String.valueOf(guessTable[i][j]));
					writer.append(kaigyo);
				}
			}

			for(i = 0; i < SIZE2; i++){
				writer.append(String.valueOf(guessNum[i]));
				writer.append(kaigyo);
			}
			for(i = 0; i < KaiKanji.SIZE; i++){
				writer.append(String.valueOf(KaiKanji.sumi1[i]));
				writer.append(kaigyo);
			}
		    System.out.println("Dataout  stage="+stage+" passtime=" + passtime + " issumi="+issumi+" memoc="+memoc);
			writer.append(String.valueOf(passtime));
			writer.append(kaigyo);
			writer.append(String.valueOf(issumi));
			writer.append(kaigyo);
			writer.append(String.valueOf(memoc));
			writer.append(kaigyo);
			writer.close();
			
		} catch (Exception e3){
			  System.out.println(e3.toString() );
			  showToast("エラー　 DataOut。　" + rsname + "に書けない。");
		  }
		
	}
	
	/**
	 * Loads a stage's saved progress. The defaults are set before the file is opened, so a stage
	 * with no save starts with zero time and zero flags.
	 */
	public void DataIn(int stage){
		String rsname = "k_" + typehead + stage;
		int i,j,m;
		issumi=0;
		memoc=0;
		// Until a saved time is read, the clock runs from the current time.
		starttime = System.currentTimeMillis();
		try{
			FileInputStream in =openFileInput(rsname);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String s;
			for(i = 0; i < NX; i++){
				for(j = 0; j < NY; j++){
					s = reader.readLine();
					guessTable[i][j] = Integer.valueOf(s);
				}
			}
			for(i = 0; i < SIZE2; i++){
				s = reader.readLine();
				guessNum[i] = Integer.valueOf(s);
			}
			for(i = 0; i < KaiKanji.SIZE; i++){
				s = reader.readLine();
				KaiKanji.sumi1[i] = Integer.valueOf(s);
			}

			s = reader.readLine();
			int passtimew = Integer.valueOf(s)  ;

            long currenttime = System.currentTimeMillis();
			// A saved 42 s gives starttime 42000 ms in the past, so the timer continues at 42.
			starttime = currenttime - passtimew*1000;	
            passtime=passtimew;
			issumi=Integer.valueOf(reader.readLine())  ;
			memoc=Integer.valueOf(reader.readLine())  ;
		    System.out.println("DataIn  stage="+stage+" passtime=" + passtimew + " issumi="+issumi+" memoc="+memoc);
			reader.close();
		}catch (Exception e3){
			// Any read failure, such as the first visit with no file, makes the timer thread
			// restart the clock from zero on its next tick.
			System.out.println(e3.toString() );
            timer_recount=true;
		}
	}
	
	/**
	 * Inserts an id/info pair into DB_TABLE.
	 */
	public void writeDB(String id,String info) throws Exception{
		ContentValues values = new ContentValues();        
		values.put("id", id);
		values.put("info",info);
		db.insert(DB_TABLE, "", values);
	}
	/**
	 * Writes one best time. It first updates the row matching the stage and the current puzzle
	 * type, and inserts a new row when no row was updated or the update threw.
	 */
	public static void writeDB2(int num,int passtime,String nengapi,String hyoji) throws Exception{
		ContentValues values = new ContentValues(); 
		values.put("syurui", typehead);
		values.put("num", num);
		values.put("nengapi", nengapi);
		values.put("syoyotime",passtime);
		values.put("hyoji",hyoji);
		String nums=String.valueOf(num);
		int colNum=0;
		try {
				colNum = db.update(DB_TABLE,values,"num=? and syurui=?",new String[] {nums,typehead});
		} catch (Exception e1){
			System.out.println( e1.toString());
			try {
				db.insert(DB_TABLE, "", values);				
			} catch (Exception e3){
				Log.v("suudoku2", e3.toString());
				
			}
			return;

		}
			
		// For example, the first completion of stage 3 updates 0 rows, so a row is inserted.
		if( colNum != 0)
		{
			// レコードの更新に成功
		}
		else
		{
			// レコードの更新に失敗
			db.insert(DB_TABLE, "", values); // 新規
		}
	}
	/**
	 * Reads the info column of the row whose id is '0', and throws when there is no such row.
	 */
	public String readDB() throws Exception{
		
		Cursor c = db.query(DB_TABLE,
				new String[] {"id","info"}, // 取得する列
				"id='0'",                 // 選択条件
				null,
				null,
				null,
				null);
		if (c.getCount()==0) throw new Exception();
		c.moveToFirst();
		String str=c.getString(1);
		c.close();
		return str;
	}
	/**
	 * Returns the recorded seconds for a stage of the current puzzle type, or 0 when there is no
	 * record or the query fails; callers treat 0 as "no record".
	 */
	public static int readDB3(int num){
		int syoritime2 =0;
		try {	
			// Reassigns the shared handle, so it points at what getReadableDatabase returned.
			db=dbHelper.getReadableDatabase();
			Cursor c=db.query(DB_TABLE,new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
					"num="+num,null,null,null,null,null);
			if(c.getCount()==0) {
				c.close();
				syoritime2=0;
			} else {
					c.moveToFirst();
		    		do {
		    			String w0=c.getString(1);
		    			String w1=c.getString(5)+System.getProperty("line.separator");
						Log.v("suudoku2", "rec="+w0+" "+w1);
		    			// The query filters only by num, so this takes the first row whose type
		    			// matches typehead.
		    			if  (w0.equals(typehead)) {
		    					syoritime2=c.getInt(4);
		    					break;
		    			}
	        		}
	        		while (c.moveToNext());
		    	c.close();
			}
		} catch (Exception e3){
			Log.v("suudoku2", e3.toString());
			syoritime2=0;
		}
		return syoritime2;
	}
	/**
	 * Copies the current type's records, in stage order and with a header, to the clipboard.
	 */
	private void reccopy(){		
		try {
		       Log.v("suudoku2","typehead="+typehead);
				Cursor c=db.query(DB_TABLE,new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
						"syurui=?",new String[] {typehead},null,null,"num asc",null);
				if (c.getCount()==0) {
					c.close();
		           	showToast(getString(R.string.mes_recno));
				}else {	
					c.moveToFirst();
					String w1,w2="";
					String w5;
					// The Japanese header is used only when the default locale equals Locale.JAPAN
					// exactly; any other locale gets English.
					if (Locale.JAPAN.equals(Locale.getDefault())){
						w5="完成記録(時間)"+"\n"+ " NO."+"   "+"(H:M:S)"+"     "+"年月日　"+"   "+"時刻";
					}else{
						w5="Recorded Times"+"\n"+ " NO."+"   "+"(H:M:S)"+"     "+"date　"+"     "+"time";						
					}
		    		do {
						String w0=c.getString(1);
		    			w1=c.getString(5)+System.getProperty("line.separator");
						Log.v("suudoku2", "recout="+w0+" "+w1);
		    			if  (w0.equals(typehead)) {
		    				w2=w2+w1;
		    			}
	        		}
	        		while (c.moveToNext());
		    	c.close();
		    	w5=w5+System.getProperty("line.separator")+w2;
		    	ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		    	cm.setText(w5);
		    	showToast("Copy OK. Do Paste!");
			}
		} catch (Exception e3){
			Log.v("suudoku2", e3.toString());
		}
		
	}
	/**
	 * Shows the current type's records in a dialog, in stage order, with the same localized header
	 * as reccopy.
	 */
	private void recout(){
		try {
		       Log.v("suudoku2","typehead="+typehead);
				Cursor c=db.query(DB_TABLE,new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
						"syurui=?",new String[] {typehead},null,null,"num asc",null);
				if (c.getCount()==0) {
					c.close();
		           	showToast(getString(R.string.mes_recno));
				}else {	
					c.moveToFirst();
					String w1,w2="";
		    		do {
						String w0=c.getString(1);
		    			w1=c.getString(5)+System.getProperty("line.separator");
						Log.v("suudoku2", "recout="+w0+" "+w1);
		    			if  (w0.equals(typehead)) {
		    				w2=w2+w1;
		    			}
	        		}
	        		while (c.moveToNext());
		    	c.close();

				if (Locale.JAPAN.equals(Locale.getDefault())){
					showDialog(this,"完成記録(時間)"+"\n"+ " NO."+"   "+"(H:M:S)"+"     "+"年月日　"+"   "+"時刻",w2);
				}else{
					showDialog(this,"Recorded Times"+"\n"+ " NO."+"   "+"(H:M:S)"+"     "+"date　"+"     "+"time",w2);
				}
			}
		} catch (Exception e3){
			Log.v("suudoku2", e3.toString());
		}
		
	}
	/**
	 * Copies rows from the "jikan" table into DB_TABLE when DB_TABLE has no rows for the current
	 * type.
	 */
	private void dbtablechk(){
		Cursor c1;
		ContentValues values;
		Cursor c;
		try {
		       Log.v("suudoku2","dbtablechk typehead="+typehead);
				   c1=db.query(DB_TABLE,new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
						"syurui="+typehead,null,null,null,null,null);
				   	// Rows are copied only when DB_TABLE has none for this type, so an existing
				   	// set is never duplicated.
				   	if(c1.getCount()==0) {
				   		c1.close();
				   		c=db.query("jikan",new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
						"syurui="+typehead,null,null,null,null,null);
				   		if (c.getCount()!=0) {
				   			c.moveToFirst(); 
				   			values = new ContentValues();
					     	do {										
					   			values.put("id",c.getInt(0));
					     		values.put("syurui",c.getString(1));
					     		values.put("num",c.getInt(2));
					   			values.put("nengapi",c.getString(3));
					   			values.put("syoyotime",c.getInt(4));
					   			values.put("hyoji",c.getString(5));
					   			db.insert(DB_TABLE, "", values);
								Log.v("suudoku2", "hyoji="+c.getString(5));
					     	} while (c.moveToNext());
					     	c.close();
					     }				   
					}

		} catch (Exception e3){
			// If the first query throws, the copy from "jikan" is tried directly.
			Log.v("suudoku2", e3.toString());
			try {
		   		c=db.query("jikan",new String[] {"id","syurui","num","nengapi","syoyotime","hyoji"},
						"syurui="+typehead,null,null,null,null,null);
				   		if (c.getCount()!=0) {
				   			c.moveToFirst(); 
				   			values = new ContentValues();
					     	do {										
					   			values.put("id",c.getInt(0));
					     		values.put("syurui",c.getString(1));
					     		values.put("num",c.getInt(2));
					   			values.put("nengapi",c.getString(3));
					   			values.put("syoyotime",c.getInt(4));
					   			values.put("hyoji",c.getString(5));
					   			db.insert(DB_TABLE, "", values);
								Log.v("suudoku2", "hyoji="+c.getString(5));
					     	} while (c.moveToNext());
					     	c.close();
					     }				   
	   		} catch (Exception e3b){
				Log.v("suudoku2", e3b.toString());
			}
		}
		
	}
	/**
	 * A one-button message dialog; OK sets RESULT_OK on the given activity.
	 */
	private void showDialog( Activity activity, String title, String text ) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(text);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton){
				  activity.setResult(Activity.RESULT_OK);
			  }
		});

		ad.create();
		ad.show();
	}
	
	/**
	 * Assigns guess setnum to clue number curnum, which is 1-based, writes it into every cell
	 * showing that clue, records the change for undo, and checks for completion.
	 */
	public static void setValue(int curnum, int setnum, boolean ispush){
		// For example, curnum 3 and setnum 5: guessNum[2] becomes 5, and every cell whose clue is
		// 3 now shows guess 5.
		int ov=NP.guessNum[curnum-1];// for history
		NP.guessNum[curnum-1]=setnum;
		for(int i = 0;i < NX; i++){
			for(int j = 0; j < NY; j++){
				if(NP.probTable[i][j]==curnum){
					NP.guessTable[i][j]=setnum;
				}
			}
		}
		if (ispush){
			int sumic=0;
	        // Setting 0 clears a guess; the history entry gets sumic 1 for that case.
	        if (setnum==0){
	        	sumic=1;
	        }
			space_center.history.push(curnum,setnum,ov,setnum,sumic);	    	                
		}
		// On completion the time is offered to setrec before the shake animation starts.
		if( checkFinish() == true ) {
			setrec();	// rectime
			Animation anim = AnimationUtils.loadAnimation(Space.contextw, R.anim.shake);
			space_center.startAnimation(anim);                    
		}
		space_center.invalidate();
	}
	
	
    /**
     * Empties the undo history, sets every guess cell to -1, clears the red marks, and zeroes the
     * first kainaga guess numbers and KaiKanji.sumi1[1..kainaga].
     */
    public void replay(){
		int i,j;
		if(space_center.history != null) {
			space_center.history.clean();
		}
		KaiKanji ds = (KaiKanji) findViewById(R.id.kanjihyo);
		jikanw=0;
		sec=0;
		for(i = 0; i < NX; i++){
			for(j = 0; j < NY; j++){
				  if(probTable[i][j] > 0 ) {
							guessTable[i][j] = -1;
			      } else {
							guessTable[i][j]= -1;
				  }
				  redTable[i][j]=false;
			}
		}
		for(i = 0; i < kainaga; i++){
			guessNum[i]=0;
			KaiKanji.sumi1[i+1]=0;
		}

	}
    
	/**
	 * The puzzle is solved when, for every clue i below nummax, guess g = guessNum[i] is at least
	 * 1 and mojikais2[g-1] equals mojikais[i]. With mojikais [b, a] and sorted mojikais2 [a, b],
	 * guesses [2, 1] solve it. nummax 0 counts as solved.
	 */
	static boolean checkFinish() {
		boolean ret;
		ret = false;
		finished = false;
		for(int i = 0; i < nummax; i++) {
			if (guessNum[i] < 1 ){
				Log.d("nunkuro","checkFinish i="+i+" guessNum[i]<1 kainaga="+kainaga+" nummax="+nummax);
				return ret;
			} else {
				// The static finished flag is also read by the timer thread, which stops counting
				// once it is true.
				String s = mojikais2[(guessNum[i]-1)];
				if( mojikais[i].equals(s) == false) {
					Log.d("nunkuro","checkFinish i="+i+" guessNum[i]="+guessNum[i]+" s="+s+" mojikais[i]="+mojikais[i]);
					return ret;
				}
			}
		}
		Log.d("nunkuro","checkFinish OK");
		finished = true;
		ret = true;
		return ret;
	}    
	public void kanjihyoopen(){
		Intent intent = new Intent(np, Kanji_Activity.class);
    	startActivity(intent);	
	}
	/**
	 * Places step tosin (from 1) of one spiral ring, for a ring nx wide and ny tall at offset
	 * x0,y0. Steps run along the top to the right, down the right side, left along the bottom,
	 * then up the left side.
	 */
	public void uzumakis(int nx, int ny, int x0,int y0,int t0, int tosin) {
		int x = 0;
		int y = 0;
		// With nx=4, ny=3 and offset 0, steps 1-4 are (1..4,1), steps 5-6 are (4,2..3), steps 7-9
		// are (3..1,3) and step 10 is (1,2).
		if (tosin <= nx) {
			x = x0 + tosin;// 上段右へ
			y = y0 + 1;
		} else if (tosin <= nx + ny -1) {
			x = x0 + nx;// 右端下へ
			y = y0 + tosin - nx + 1;
		} else if (tosin <= nx *2 + ny - 2) {
			x = nx * 2 + x0 + ny - tosin - 1;// 左へ
			y = y0 + ny ;
		} else if (tosin <= (nx + ny) * 2 - 4) {
			x = x0 + 1;// 左端上へ
			y = (nx+ny)*2+y0-tosin-2;
		}

        // The order number is t0+tosin, counting on from the rings already placed.
        aauzu[x][y]=t0+tosin;
        uzux[t0+tosin]=x;
        uzuy[t0+tosin]=y;
	}
	/**
	 * Numbers cells in a spiral, one ring at a time from the outside in. A ring of nxw by nyw
	 * holds (nxw+nyw)*2-4 cells; each next ring is offset by 1 and is 2 smaller in both
	 * dimensions.
	 */
	public void uzumaki(){
		// aauzu 盤上うずまき座標 <-> uzux[a1] uzuy[a1]    
		int t0=0;
		int x0=0;
		int y0=0;
		int nxw=NX;
		int nyw=NY;
		while(true) {
			for(int k = 1; k <=  (nxw+nyw)*2 -4; k++) {
		        uzumakis(nxw,nyw,x0,y0,t0,k);
		        // Stops as soon as all NX*NY cells are numbered: for 4 by 4, the outer ring takes
		        // 12 and the 2 by 2 inner ring ends at 16.
		        if (t0+k==NX*NY){
		        	return;
		        }
		    }
			t0=t0+(nxw+nyw)*2 -4;
			x0++;
			y0++;
			nxw=nxw-2;
			nyw=nyw-2;
			// A lone centre cell gets the last number: for 3 by 3 the ring uses 8, then (2,2) gets
			// 9. A ring with a zero or negative size ends the walk.
			if(nxw==1 && nyw==1){
		        aauzu[x0+1][y0+1]=t0+1;
		        uzux[t0+1]=x0+1;
		        uzuy[t0+1]=y0+1;
		        return;
			}else if (nxw<=0 || nyw<=0){
				return;
			}
		}
	}
}
