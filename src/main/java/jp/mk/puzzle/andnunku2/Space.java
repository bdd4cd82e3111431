/*
 * Draws a puzzle grid as an Android View and turns touches and key presses into board changes.
 * drawInit fills shared static layout values: cell size, grid origin and grid width. The toCanvas
 * helpers and the where helpers use those values to map between cell indices and pixels. onDraw
 * paints a background, a frame, the cell contents from the NP tables and the grid lines, all
 * through a Matrix that is changed by dragging, pinching and matrixchan. A short tap on a cell
 * with a positive number in NP.probTable stores that number in curnum and starts Kanji_Activity.
 * Digit keys write the current cell through setCurrent, which records each change in the inner
 * History so pop can undo it.
 */
package jp.mk.puzzle.andnunku2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.util.Locale;

/**
 * The layout fields are static, so every Space instance shares one grid geometry and one set of
 * bitmaps; the most recently laid-out view decides them.
 */
public class Space extends View {

	// 選択中の問題番号
	public static int curnum = 0;
	/**
	 * When this is 0, onDraw calls drawInit to recompute the layout from the current view size; a
	 * tap on a numbered cell sets it back to 0. It is a different flag from NP.zoomc, which gates
	 * panning and zooming in onTouchEvent.
	 */
	public static int zoomc = 0;
	/**
	 * Context of the most recently constructed Space. It is used to start Kanji_Activity, show
	 * toasts, build the keypad dialog and load the shake animation.
	 */
	public static Context contextw;
	private static boolean isDrawHint;

	/**
	 * unitsize is the side of one cell in unzoomed canvas pixels. unitsize2 is the grid width
	 * split into NX+1 equal slots, which drawGrids and where3 use for the row of digit sprites.
	 */
	private static int unitsize, unitsize2;
	private static Bitmap sujiImg;
	private static Bitmap ssujiImg;
	private static Bitmap titleImg;

	private static Bitmap kanseiImg;
	/**
	 * x0 and y0 are the top-left corner of the grid before the zoom matrix is applied, and whole
	 * is the grid width (unitsize * NX).
	 */
	private static int x0, y0, whole;
	/**
	 * Copies of x0 and y0 saved by drawInit, which are put back when a tap opens Kanji_Activity.
	 */
	public static int x00, y00;

	public KaiKanji kaihyo;

	/**
	 * Last cell size computed by drawInit, restored into unitsize on a tap.
	 */
	public static int unit0 = 20;
	private static int canvaswidth, canvasheight;

	private static final String TAG = "Touch";
	
	// These matrices will be used to move and zoom image
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts. Each ACTION_MOVE rebuilds matrix from this
	 * snapshot, so translations and scales measure from the gesture's start instead of piling up
	 * on every event.
	 */
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; the zoom factor during ACTION_MOVE is the current
	 * spacing divided by this value.
	 */
	float oldDist = 1f;

	static final int color1 = Color.rgb(0, 128, 0);
	static final int color2 = Color.rgb(255, 0, 0);
	static final int color3 = Color.rgb(128, 0, 0);
	static final int color4 = Color.rgb(233, 196, 66);
	static final int bgcolor = Color.rgb(200, 200, 100);
	/**
	 * One Paint is shared by every draw method and keeps its style, colour, stroke width and text
	 * size between calls, so each method sets whatever it relies on before drawing.
	 */
	static private Paint paint = new Paint();
	public History history = new History(this);
	/**
	 * Set to 1 once the bitmaps are decoded, so later constructions reuse the static bitmaps
	 * instead of decoding them again.
	 */
	private static int first = 0;
	private static int firstd = 0;
	private static int curX = 0, curY = 0;

	public Space(Context context) {
		super(context);
		contextw = context;
		initialSetup(context);

	}

	public Space(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contextw = context;
		initialSetup(context);
	}

	public Space(Context context, AttributeSet attrs) {
		super(context, attrs);
		contextw = context;
		initialSetup(context);
	}

	/**
	 * Each construction clears the board through Data.clearBoard. Only the first construction in
	 * the process loads the bitmaps.
	 */
	private void initialSetup(Context context) {
		
		// findViewById on a View searches only that view and its own children.
		kaihyo = (KaiKanji) findViewById(R.id.kanjihyo);
		Data.clearBoard();
		if (first == 0) {
			// 画像ファイル読込み
			Resources res = context.getResources();
			sujiImg = BitmapFactory.decodeResource(res, R.drawable.sujis2);
			ssujiImg = BitmapFactory.decodeResource(res, R.drawable.sujis);
			titleImg = BitmapFactory.decodeResource(res, R.drawable.title);

			Locale locale = Locale.getDefault();

			if (Locale.JAPAN.equals(locale)) {
				// 日本のとき

				kanseiImg = BitmapFactory.decodeResource(res, R.drawable.kansei);
			} else {
				kanseiImg = BitmapFactory.decodeResource(res, R.drawable.kansei);
			}

			first = 1;

		}

	}

	/**
	 * Each of the three clear methods resets part of Data and then invalidates the view, so the
	 * change shows on the next onDraw.
	 */
	void clearProcessing() {
		Data.clearBoard();
		invalidate();
	}

	void clearEnter() {
		Data.clearBoardEnter();
		invalidate();

	}

	void clearHint() {
		Data.clearBoardHint();
		invalidate();

	}

	/**
	 * The drawing order matters because each layer paints over the one before it: background,
	 * white frame, cell contents, optional path walls, grid lines, and then the completion image.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The layout is recomputed here only while zoomc is 0, so coordinates stay fixed while the
		// user is zoomed.
		if (zoomc == 0) {
			drawInit();
		}
		float[] val = new float[9];
		matrix.getValues(val);

		Log.d(TAG, "ONdraw transx=" + val[Matrix.MTRANS_X] + " transy="
				+ val[Matrix.MTRANS_Y] + " scalx=" + val[Matrix.MSCALE_X]
						+ " scaly=" + val[Matrix.MSCALE_Y] +
						" y0="+y0+" unitsize="+unitsize);

		// Everything drawn after this goes through the pan and zoom matrix, so the draw methods
		// work in unzoomed grid coordinates.
		canvas.concat(matrix);

		paint.setAntiAlias(true);

		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.puzzle_background));

		
		p.setColor(Color.LTGRAY);
		p.setARGB(255,150,200,100);
		
		// The fill reaches three view sizes in every direction, so no blank canvas shows when the
		// grid is panned or zoomed out.
		canvas.drawRect(-getWidth()*3, -getHeight()*3, getWidth()*3, getHeight()*3, p);

		/*
		 * 枠（白い長方形）を表示
		 */

		drawWaku(canvas);

		/*
		 * ナンバー（漢字）を表示
		 */

			drawNumbers(canvas);

	
		/*
		 * 区画の太線を表示
		 */

		if (NP.uzuc == 1) {
			// Thick walls along the cell path are drawn only when NP.uzuc is 1.
			drawGridB(canvas);
		}
		/*
		 * マスの罫線（黒）を表示
		 */
		drawGrid(canvas);

			
		/*
		 * おめでとう画像を表示
		 */

		if (NP.currentmode == NP.PLAYING_MODE) {
			drawCongrats(canvas);
		}

		// Requests focus on each draw so that key events keep reaching onKeyDown.
		requestFocus();
	}

	/**
	 * Touches are ignored in STOPPED_MODE. The method always returns true, so the view keeps
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

if (NP.currentmode != NP.STOPPED_MODE) {

			// Handle touch events here...
			PointF p = new PointF();
			float[] val = new float[9];

			 switch (event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:
		        	
		            // The matrix and the first finger position are saved at the press; both later
		            // drags and the tap test measure from them.
		            savedMatrix.set(matrix);
		            start.set(event.getX(), event.getY());
		            Log.d(TAG, "mode=DRAG" );
		            mode = DRAG;
		            
		            
		            break;
		        case MotionEvent.ACTION_POINTER_DOWN:
		        	
		            oldDist = spacing(event);
		            Log.d(TAG, "oldDist=" + oldDist);
		            // A pinch starts only when the two fingers are more than 10 px apart; closer
		            // fingers would give an unstable ratio in the scale calculation.
		            if (oldDist > 10f) {
		                savedMatrix.set(matrix);
		                midPoint(mid, event);
		                mode = ZOOM;
		                Log.d(TAG, "mode=ZOOM" );
		            }
		            break;
	            	            
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_POINTER_UP:

					// The tap test uses the first pointer's release position.
					p.x = event.getX(0);
					p.y = event.getY(0);
					
		            
					matrix.getValues(val);

					Log.d(TAG, "transx=" + val[Matrix.MTRANS_X] + " transy="
							+ val[Matrix.MTRANS_Y] + " scalx=" + val[Matrix.MSCALE_X]
									+ " scaly=" + val[Matrix.MSCALE_Y] +
									" y0="+y0);
					float dist = GetDistance2(start.x, start.y, p.x, p.y);
					// A release within 10 px of the press, with no pinch since it, counts as a tap.
					// Longer moves were drags, and pinches select nothing.
					if ( dist < 10 && mode == DRAG ) {
						
						// The touch is mapped back to unzoomed coordinates by removing the matrix
						// translation and dividing by its scale. For example, with translation
						// -100 and scale 2, a touch at x=300 becomes (300+100)/2 = 200.
						int x, y;
						Point z;

						// 拡大・移動を戻した座標に変換
						x= (int) ((event.getX() -val[Matrix.MTRANS_X])/ val[Matrix.MSCALE_X]);
						y= (int) ((event.getY() -val[Matrix.MTRANS_Y])/ val[Matrix.MSCALE_Y]);
						
						// where returns null for points outside the grid, and the handler then
						// returns at once without redrawing.
						z = where(x,y);
						
						if (z == null) {
							return true;
						}
						x= z.x;
						y= z.y;

						// curnum also drives the green highlighting in drawNumbers, so every cell
						// with the same number is marked.
						curnum = NP.probTable[x][y];

						if (curnum > 0) {
							// The layout is restored and zoomc is cleared before the activity
							// starts, so the next onDraw lays the grid out again from scratch.
							unitsize = unit0;
							zoomc = 0;
							x0 = x00;
							y0 = y00;

							Intent intent = new Intent(contextw,Kanji_Activity.class);
						    contextw.startActivity(intent);

						}

						this.invalidate();

					}
					mode = NONE;
					Log.d(TAG, "mode=NONE" );
						
		            break;
		        case MotionEvent.ACTION_MOVE:

		        	// Panning and pinching take effect only when NP.zoomc is nonzero;
		        	// matrixsyokika sets it to 1.
		        	if(NP.zoomc==0){
		        		break;
		        	}
					
		            if (mode == DRAG) {
		                // The drag offset is applied to the saved matrix, so the grid follows the
		                // finger by the total movement since the press.
		                matrix.set(savedMatrix);
		                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
		            }
		            else if (mode == ZOOM) {
		                // pinch zooming
		                float newDist = spacing(event);
		                Log.d(TAG, "newDist=" + newDist);
		                if (newDist > 10f) {
		                    // The scale is centred on the midpoint recorded at the pinch start, so
		                    // that point stays fixed on screen while zooming.
		                    matrix.set(savedMatrix);
		                    float scale = newDist / oldDist; // setting the scaling of the matrix...if scale > 1 means zoom in...if scale < 1 means zoom out
		                    matrix.postScale(scale, scale, mid.x, mid.y);
		                }
		            }

		            break;
					
				}

			this.invalidate();
		}
		return true; // indicate event was handled

	}
	
	


	/**
	 * Leaves the matrix at identity scale, turns on panning and zooming through NP.zoomc and
	 * redraws.
	 */
	public void matrixsyokika(){
		
	    Log.v("suudoku2","matrixsyokika");
		NP.zoomc=1;
		matrix.setTranslate(0, 0);
		matrix.setScale(1, 1);
		invalidate();

	}	
	
	
	
	/**
	 * Shows a preset view of the grid at scale scalee. A matrixno of 1 or less resets to no zoom;
	 * 2 shows the top-left corner, 3 the top-right, 4 the bottom-left and 5 the bottom-right. Any
	 * higher value applies the scale with no translation.
	 */
	public void matrixchan(int matrixno, float scalee){
		float retx = 0, rety = 0;
		float right = 10;
		float down = 0;
		float scalx = scalee;
		float scaly = scalee;
		// xmax and ymax are the shifts that bring the grid's right or bottom edge to the view's
		// edge. The grid width is the view width minus 2*x0, and xmax adds a 10 px margin. For
		// example, with width 480, x0 20 and scale 2: xmax = 40 + 880 - 480 + 10 = 450, so the
		// grid's right edge at 920 lands at 470.
		float ymax = y0*scaly+(canvasheight-y0*2)*scaly-canvasheight+down;
		float xmax = x0*scalx+(canvaswidth-x0*2)*scalx-canvaswidth + right;

	    Log.v("suudoku2","matrixchan");

		if(matrixno<=1){
			retx=0;
			rety=0;
			scalx=1;
			scaly=1;
		}
		else if(matrixno==2){
			// For the top and left edges, the grid's scaled origin (x0*s, y0*s) is shifted to 10
			// px from the view's edge.
			rety=y0*scaly-right;
			retx=x0*scalx-right;
		}
		else if(matrixno==3){
			rety=y0*scaly-right;
			retx = xmax;
		}
		else if(matrixno==4){
			retx=x0*scalx-right;
			rety = ymax;
		}		
		else if(matrixno==5){
			retx=xmax;
			rety = ymax;
		}
		matrix.setScale(scalx, scaly);
		matrix.postTranslate(-retx,-rety);
		invalidate();
	}
	

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1, so it is only called while at least two fingers are down: at
		// ACTION_POINTER_DOWN and during ZOOM mode.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
		
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);	     
		
	}
    /**
     * Straight-line distance between the press and the release, used for the 10 px tap threshold.
     */
    private float GetDistance2(float sx, float sy, float ex, float ey)
    {
        float dx = ex - sx;
        float dy = ey - sy;

        return FloatMath.sqrt(dx * dx + dy * dy);
    }

	/**
	 * Digit keys 0 to 9 write to the current cell, and Space counts as 0 (clear). The D-pad moves
	 * the cursor. Any other key returns false, so the framework can still handle it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retval = true;

		// 数字キー以外なら-1
		int num = -1;

		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_SPACE:
			num = 0;
			break;
		case KeyEvent.KEYCODE_1:
			num = 1;
			break;
		case KeyEvent.KEYCODE_2:
			num = 2;
			break;
		case KeyEvent.KEYCODE_3:
			num = 3;
			break;
		case KeyEvent.KEYCODE_4:
			num = 4;
			break;
		case KeyEvent.KEYCODE_5:
			num = 5;
			break;
		case KeyEvent.KEYCODE_6:
			num = 6;
			break;
		case KeyEvent.KEYCODE_7:
			num = 7;
			break;
		case KeyEvent.KEYCODE_8:
			num = 8;
			break;
		case KeyEvent.KEYCODE_9:
			num = 9;
			break;
		}

		if (num != -1) {
			// Input is refused only when playing and the hint state hold together.
			if (NP.currentmode != NP.PLAYING_MODE || !Data.isHint()) {
				setCurrent(num);
				this.invalidate();
			}

		} else {
			Point dd = null;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				dd = new Point(0, -1);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				dd = new Point(0, 1);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				dd = new Point(-1, 0);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				dd = new Point(1, 0);
				break;
			}
			if (dd != null) {
				// In memo mode the cursor moves over half-cells, so a different move method is
				// used.
				if (NP.memoc == 1) {
					Data.moveDeltaCurrent2(dd);
				} else {
					Data.moveDeltaCurrent(dd);
				}

				this.invalidate();
			} else {
				retval = false;
			}
		}
		return retval;

	}

	// 祝 おめでとう

	private void drawCongrats(Canvas canvas) {
		// The completion image is drawn centred on the view size. Because it is drawn after the
		// matrix concat, it pans and zooms with the grid.
		if (NP.checkFinish()) {
			Rect bounds = new Rect();
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(50);
			paint.getTextBounds("CONGRATS", 0, "CONGRATS".length(), bounds);
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			int dx = (getWidth() - width) / 2;
			int dy = (getHeight() + height) / 2;

			width = kanseiImg.getWidth();
			height = kanseiImg.getHeight();
			dx = (getWidth() - width) / 2;
			dy = (getHeight() - height) / 2;

			Rect rect = new Rect(0, 0, width, height);
			Rect rect2 = new Rect(dx, dy, dx + width, dy + height);

			canvas.drawBitmap(kanseiImg, rect, rect2, null);

		}

	}

	// 現在のマスに数字を記入する
	public void setCurrent(int b) {
		// Writes b to the current cell, records the old value in history, and checks for
		// completion. Only the normal mode updates fillcount and checks for a finished board.
		int x = Data.currentPos.x;
		int y = Data.currentPos.y;
		int bid;

		if (NP.memoc == 1) {
			// メモモードのとき
			x = Data.currentPos2.x;
			// In memo mode currentPos2.x counts half-cells. The column is x/2, and the half is 0
			// for even x (left) or 1 for odd x (right). For example, currentPos2.x = 7 gives
			// column 3, right half. The row comes from currentPos2.y.
			y = x / 2;
			x = Data.currentPos2.y;
			bid = (Data.currentPos2.x % 2 == 0) ? 0 : 1;
			int ov = Data.getValuememo(y, x, bid);
			// Memo entries are recorded with type 2 and the half index, and normal entries with
			// type 1 and -1. History.pop uses the last field to choose how to undo.
			history.push(y, x, ov, 2, bid);
			Data.setValueMemo(y, x, bid, b);
		} else {

			// 普通のモードのとき
			bid = -1;
			int ov = Data.getValue(x, y);

			history.push(x, y, ov, 1, bid);
			Data.setValue(x, y, b);
			// fillcount keeps a total per digit, including 0 for an empty cell. A fixed kanji
			// (-1) is not counted.
			if (ov >= 0) Data.fillcount[ov]--;
			Data.fillcount[b]++;

			Data.checkFinish();
			// On the first completion the record is saved through NP.setrec and the view plays the
			// shake animation.
			if (Data.finished) {
				NP.setrec();
				this.startAnimation(AnimationUtils.loadAnimation(contextw,
						R.anim.shake));
			}
		}
	}

	/**
	 * Same write as setCurrent, but without recording history or checking for completion.
	 */
	private void setCurrent2(int b, int memoc) {
		int x = Data.currentPos.x;
		int y = Data.currentPos.y;
		int bid;
		if (memoc == 1) {
			// メモモードのとき
			x = Data.currentPos2.x;
			y = x / 2;
			x = Data.currentPos2.y;
			bid = (Data.currentPos2.x % 2 == 0) ? 0 : 1;
			int ov = Data.getValuememo(y, x, bid);
			Data.setValueMemo(y, x, bid, b);
		} else {

			// 普通のモードのとき
			int ov = Data.getValue(x, y);
			Data.setValue(x, y, b);
			Data.fillcount[ov]--;
			Data.fillcount[b]++;

		}
		
	}

	/* ******** 座標系の変換 ******************** */
	// 基礎情報（unitsize等）を正確に計算
	public void drawInit() {

		// The cell size is the smaller of width/(NX+1) and height/(NY+2), which leaves about one
		// cell of margin across and two cells down. For example, a 480x800 view with NX=NY=10
		// gives min(43, 66) = 43, whole 430, unitsize2 39, x0 25 and y0 (800-430-10)/2 = 180.
		canvaswidth = getWidth();
		canvasheight = getHeight();

		// 縦横の最小のところにあわせる。＋１はほんの少し減らす＋０はほんの少し増やすの意味

		int unitsize1 = canvaswidth / (NP.NX + 1);
		int unitsizeH = canvasheight / (NP.NY + 2);
		unitsize = Math.min(unitsize1, unitsizeH);
		whole = unitsize * (NP.NX);
		unitsize2 = whole / (NP.NX + 1);

		x0 = (canvaswidth - whole) / 2;
		y0 = (canvasheight - unitsize * (NP.NY + 0) - 10) / 2;
		
		// The result is saved so that a tap can restore this layout after a zoom.
		x00 = x0;
		y00 = y0;
		unit0 = unitsize;
	}

	// 基礎情報（unitsize等）を正確に計算
	private void drawInit2() {

		// Also reads the memo checkbox into isDrawHint. Both the vertical divisor and y0 use NX,
		// so the result matches drawInit only when NX equals NY.
		isDrawHint = NP.check_memo.isChecked();

		canvaswidth = getWidth();
		canvasheight = getHeight();

		// 縦横の最小のところにあわせる。＋１はほんの少し減らす＋０はほんの少し増やすの意味

		int unitsize1 = canvaswidth / (NP.NX + 1);
		int unitsizeH = canvasheight / (NP.NX + 2);
		unitsize = Math.min(unitsize1, unitsizeH);
		whole = unitsize * (NP.NX);
		unitsize2 = whole / (NP.NX + 1);

		x0 = (canvaswidth - whole) / 2; // マスの左上の座標をセット
		y0 = ((canvasheight - unitsize * (NP.NX + 1)) - 10) / 2;

	}

	/**
	 * Fills each cell marked in the 9x9 Data.hint array with cyan when hints are turned on.
	 */
	private void drawHint(Canvas canvas) {
		if (isDrawHint) {
			for (int row = 0; row < 9; row++) {
				for (int col = 0; col < 9; col++) {
					if (Data.hint[row][col]) {
						drawUnit(canvas, row, col, Color.CYAN);

					}
				}

			}
		}
	}

	// カーソル描画
	private void drawCursor(Canvas canvas, int memoc) {
		// Outlines the current cell in green. The inset is larger next to every third line so the
		// box clears the thicker 3x3 block borders. In memo mode the box covers one half-cell,
		// using toCanvasX2.
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);
		int x = Data.currentPos.x;
		int y = Data.currentPos.y;
		int inset = 2;
		int boxInset = 3;
		int xw = this.toCanvasX(x) + (x % 3 == 0 ? boxInset : inset);
		int xe = this.toCanvasX(x + 1) - ((x + 1) % 3 == 0 ? boxInset : inset);
		int yn = this.toCanvasY(y) + (y % 3 == 0 ? boxInset : inset);
		int ys = this.toCanvasY(y + 1) - ((y + 1) % 3 == 0 ? boxInset : inset);
		if (memoc == 1) {
			x = Data.currentPos2.x;
			y = Data.currentPos2.y;
			xw = this.toCanvasX2(x) + (x % 3 == 0 ? boxInset : inset);
			xe = this.toCanvasX2(x + 1) - ((x + 1) % 3 == 0 ? boxInset : inset);
			yn = this.toCanvasY(y) + (y % 3 == 0 ? boxInset : inset);
			ys = this.toCanvasY(y + 1) - ((y + 1) % 3 == 0 ? boxInset : inset);
		}
		canvas.drawRect(new Rect(xw, yn, xe, ys), paint);
	}

	/**
	 * Draws a row of 10 slots one cell high, 10 px below a 9-row grid, each slot showing the
	 * sprite for digit 0 to 9.
	 */
	private void drawGrids(Canvas canvas) {

		int ichi_x = 1;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);

		int texty = y0 + unitsize * 9 + 10;

		Rect r = new Rect();

		for (int i = 0; i <= 10; i++) {
			paint.setStrokeWidth(i % 10 == 0 ? 3 : 1);
			canvas.drawLine(x0 + i * unitsize2, texty - 1,
					x0 + i * unitsize2, unitsize + texty + 1, paint);

			if (i != 10) {
				int index = i;

				String str = "" + i;

				paint.getTextBounds(str, 0, 1, r);
				int textWidth = r.right - r.left;
				int textHeight = r.bottom - r.top;

				int dx = this.toCanvasX(i)
						+ (unitsize - textWidth - ichi_x) / 2;
				if (index == 1)
					dx -= unitsize / 10;
				int dy = this.toCanvasY(11) + (unitsize + textHeight) / 2;

				int x = x0 + i * unitsize2;

				// 埋め終わった数字は上段の画像を使う
				int spriteRow = Data.fillcount[i] < Data.SIZE ? 1 : 0;

				int halves = 2;
				int halfPitch = 25;
				int widthExtra = 17;
				int margin = 4;

				// Each sprite sits on a 50 px pitch in sujiImg and is 42 px square. For example,
				// digit 3 in sprite row 1 crops (150, 50, 192, 92).
				Rect crop = new Rect(halves * halfPitch * index, halves * halfPitch * spriteRow,
						halves * halfPitch * index + (halfPitch + widthExtra),
						halves * halfPitch * spriteRow + (halfPitch + widthExtra));
				Rect dest = new Rect((x + margin), texty
						+ margin, x + unitsize2 - margin * 2,
						texty + unitsize - margin * 2);
				canvas.drawBitmap(sujiImg, crop, dest, null);

			}

		}

		// 上面線
		canvas.drawLine(x0 - 1, texty, x0 + unitsize2 * 10 + 1,
				texty, paint);
		// 下面線
		canvas.drawLine(x0 - 1, unitsize + texty, x0 + unitsize2
				* 10 + 1, unitsize + texty, paint);

	}

	/**
	 * Only the outer lines get a stroke of 3, because i % NX is 0 only at 0 and at NX; the same
	 * holds for the rows with NY.
	 */
	private void drawGrid(Canvas canvas) {

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		for (int i = 0; i <= NP.NX; i++) {
			paint.setStrokeWidth(i % NP.NX == 0 ? 3 : 1);
			if (NP.uzuc == 1) {
				// 網掛けの時は太線が消えてしまうのを抑える
				paint.setStrokeWidth(1);				
			}
			canvas.drawLine(x0 + i * unitsize, y0 - 1, x0 + i * unitsize,
					y0 + unitsize * NP.NY + 1, paint);
		}
		for (int i = 0; i <= NP.NY; i++) {
			paint.setStrokeWidth(i % NP.NY == 0 ? 3 : 1);

			canvas.drawLine(x0 - 1, y0 + i * unitsize, x0 + unitsize
					* NP.NX + 1, y0 + i * unitsize, paint);
		}
	}

	/**
	 * When NP.nomic is 2, shades the four 3x3 blocks that sit in the middle of each side (top,
	 * bottom, left and right). The corner blocks and the centre block stay unshaded. The loops are
	 * 1-based and are converted to 0-based cell indices for drawUnit.
	 */
	private void drawichimatu(Canvas canvas) {

		if (NP.nomic == 2) {
	

			// 一松模様なら
			for (int y1 = 1; y1 <= 9; y1++) {
				for (int x1 = 1; x1 <= 9; x1++) {
					if ((x1 < 4 && y1 > 3 && y1 < 7) || (x1 > 3 && x1 < 7 && (y1 < 4 || y1 > 6))
							|| (x1 > 6 && y1 > 3 && y1 < 7)) {
						// ３ｘ３のブロックが網掛け状態なら
						int bcolor = Color.LTGRAY;
						this.drawUnit(canvas, x1 - 1, y1 - 1, bcolor);

					}
				}
			}
		}

	}

	/**
	 * Draws thick walls between neighbouring cells whose NP.aauzu values do not differ by exactly
	 * 1, so only cells that follow each other along the numbered path stay open to each other. The
	 * left border starts one cell down, so the top-left cell's left side stays open.
	 */
	private void drawGridB(Canvas canvas) {

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3);

		// 大きい線の外枠を描く
		// 左線
		canvas.drawLine(x0, y0 + unitsize, x0, y0 + (NP.NY + 0) * unitsize,
				paint);
		// 上線
		canvas.drawLine(x0, y0, x0 + NP.NX * unitsize, y0, paint);

		int sa;

		// 隣のマスと番号が続かないところに線を引く
		for (int y = 1; y <= NP.NY; y++) {
			// The loops are 1-based and read aauzu at x+1 and y+1, so aauzu needs a border column
			// and a border row past NX and NY.
			for (int x = 1; x <= NP.NX; x++) {
				sa = Math.abs(NP.aauzu[x][y] - NP.aauzu[x + 1][y]);
				if (sa != 1) {
					canvas.drawLine(x0 + (unitsize) * x,
							y0 + (y - 1) * unitsize, x0 + (unitsize) * x, y0
									+ ((y + 0)) * unitsize, paint);
				}

				sa = Math.abs(NP.aauzu[x][y] - NP.aauzu[x][y + 1]);
				if (sa != 1) {
					canvas.drawLine(x0 + (x - 1) * unitsize, y0 + unitsize * y,
							x0 + ((x + 0)) * unitsize, y0 + unitsize * y, paint);
				}
			}
		}

		// 以降、中の線を描く

		paint.setStrokeWidth(1);
		int k, x, y, v;

		// 区切りを描く

		int inset = 4; // 区切りの線をマスの内側に寄せる幅
		// For each of the NP.kugirin break points, draws a thin square inset 4 px inside the path
		// cell at position kugiri[k]. The cell at (1,1) is skipped.
		for (k = 1; k <= NP.kugirin; k++) {

			x = NP.uzux[NP.kugiri[k]];
			y = NP.uzuy[NP.kugiri[k]];

			if (x != 1 || y != 1) {
				v = NP.probTable[x - 1][y - 1];

				canvas.drawLine(toCanvasX(x - 1) + inset, toCanvasY(y + 0) - inset,
						toCanvasX(x + 0) - inset, toCanvasY(y + 0) - inset, paint);
				canvas.drawLine(toCanvasX(x + 0) - inset, toCanvasY(y + 0) - inset,
						toCanvasX(x + 0) - inset, toCanvasY(y - 1) + inset, paint);
				// A fixed-kanji cell (-1) gets a full square. Other cells leave the first
				// half-unit of the top and left sides open, which keeps the top-left corner, where
				// drawNumber writes, clear.
				if (v == -1) {
					canvas.drawLine(toCanvasX(x - 1) + inset, toCanvasY(y - 1)
							+ inset, toCanvasX(x + 0) - inset, toCanvasY(y - 1)
							+ inset, paint);
					canvas.drawLine(toCanvasX(x - 1) + inset, toCanvasY(y - 1)
							+ inset, toCanvasX(x - 1) + inset, toCanvasY(y + 0)
							- inset, paint);

				} else {
					canvas.drawLine(toCanvasX(x - 1) + inset + unitsize / 2,
							toCanvasY(y - 1) + inset, toCanvasX(x + 0) - inset,
							toCanvasY(y - 1) + inset, paint);
					canvas.drawLine(toCanvasX(x - 1) + inset, toCanvasY(y - 1)
							+ inset + unitsize / 2, toCanvasX(x - 1) + inset,
							toCanvasY(y + 0) - inset, paint);

				}
			}
		}

	}

	/**
	 * Draws both diagonals of a 9x9 area in light grey.
	 */
	private void drawtaikaku(Canvas canvas) {

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(x0, y0, x0 + unitsize * 9, y0 + unitsize * 9, paint);
		canvas.drawLine(x0, y0 + unitsize * 9, x0 + unitsize * 9, y0, paint);

	}

	/**
	 * Fills a white frame 6 px larger than the grid. It then draws five lines below the frame and
	 * four along its right side, each one pixel further out, to form a drop shadow.
	 */
	private void drawWaku(Canvas canvas) {

		int waku = 6;
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRect(x0 - waku, y0 - waku, x0 + unitsize * NP.NX + waku, y0
				+ unitsize * NP.NY + waku, paint);

		// 3D
		paint.setColor(Color.BLACK);
		canvas.drawLine(x0 - waku + 1, y0 + unitsize * NP.NY + waku + 1, x0
				+ unitsize * NP.NX + waku + 1, y0 + unitsize * NP.NY + waku + 1,
				paint);
		canvas.drawLine(x0 - waku + 2, y0 + unitsize * NP.NY + waku + 2, x0
				+ unitsize * NP.NX + waku + 2, y0 + unitsize * NP.NY + waku + 2,
				paint);
		canvas.drawLine(x0 - waku + 3, y0 + unitsize * NP.NY + waku + 3, x0
				+ unitsize * NP.NX + waku + 3, y0 + unitsize * NP.NY + waku + 3,
				paint);

		canvas.drawLine(x0 - waku + 4, y0 + unitsize * NP.NY + waku + 4, x0
				+ unitsize * NP.NX + waku + 4, y0 + unitsize * NP.NY + waku + 4,
				paint);
		canvas.drawLine(x0 - waku + 5, y0 + unitsize * NP.NY + waku + 5, x0
				+ unitsize * NP.NX + waku + 5, y0 + unitsize * NP.NY + waku + 5,
				paint);

		canvas.drawLine(x0 + unitsize * NP.NX + waku + 2, y0 - waku + 2, x0
				+ unitsize * NP.NX + waku + 2, y0 + unitsize * NP.NY + waku + 2,
				paint);
		canvas.drawLine(x0 + unitsize * NP.NX + waku + 3, y0 - waku + 3, x0
				+ unitsize * NP.NX + waku + 3, y0 + unitsize * NP.NY + waku + 3,
				paint);
		canvas.drawLine(x0 + unitsize * NP.NX + waku + 4, y0 - waku + 4, x0
				+ unitsize * NP.NX + waku + 4, y0 + unitsize * NP.NY + waku + 4,
				paint);
		canvas.drawLine(x0 + unitsize * NP.NX + waku + 5, y0 - waku + 5, x0
				+ unitsize * NP.NX + waku + 5, y0 + unitsize * NP.NY + waku + 5,
				paint);

	}

	/**
	 * Fills one cell with a 2 px gap on every side, so the grid lines stay visible.
	 */
	private void drawUnit(Canvas canvas, int x, int y, int color) {

		int waki = 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(new Rect(this.toCanvasX(x) + waki, this.toCanvasY(y)
				+ waki, this.toCanvasX(x + 1) - waki, this.toCanvasY(y + 1)
				- waki), paint);

	}

	/**
	 * For each cell, draws in order: a lower band (white when no number is selected, or green for
	 * cells whose number equals curnum), a black fill for cells with value 0, the fixed kanji from
	 * NP.a0 for cells with value -1, and, for numbered cells, the number plus any answer chosen
	 * for it.
	 */
	private void drawNumbers(Canvas canvas) {
		int v, v1;
		int bgcolorxy;

		Canvas g = canvas;

		for (int x = 0; x < NP.NX; x++) {
			for (int y = 0; y < NP.NY; y++) {

				// The background colour is picked by priority, because later checks overwrite
				// earlier ones: a wrong-answer cell beats a number or appearance cell, which beats
				// an entry cell.
				if ((x != curX) || (y != curY)) {
					bgcolorxy = bgcolor;
				}
				v = NP.guessTable[x][y];
				v1 = NP.probTable[x][y];

				// 記入マスの色を変える
				if (v == 1) {
					bgcolorxy = color3;
				}

				// 出現マスの色を変える
				if ((v1 > 0) || (v == 2)) {
					bgcolorxy = color4;
				}

				// 間違いマスの色を変える
				if ((v > 0) && (NP.redTable[x][y])) {
					bgcolorxy = color2;
				}

				// *******************ここまでマスの色を指定

				// *******************マス目を描く

				if (curnum == 0) {
					this.drawMasu2(g, Color.WHITE, x, y);
				}

				if ((curnum > 0) && (v1 == curnum)) {
					this.drawMasu2(g, Color.GREEN, x, y);
				}

				if (v1 == 0) {
					this.drawMasu(g, Color.BLACK, x, y);
				}

				if (v1 == -1) {
					this.drawMoji(g, Color.BLACK, x, y, NP.a0[x][y]);
				}

				if ((v1 > 0) && (v1 < NP.SIZE2)) {
					this.drawNumber(g, Color.BLACK, x, y, v1);

					// NP.guessNum is indexed by the cell number minus 1. Its value minus 1 indexes
					// NP.mojikais2 for the text to draw. The answer is red, or blue on a cell
					// marked in redTable.
					if (NP.guessNum[v1 - 1] > 0) {
						// その漢字の答え数が１以上あれば
						int col = Color.RED;
						if (NP.redTable[x][y]) {
							// 赤いマスなら青色
							col = Color.BLUE;
						} else {
							col = Color.RED;
						}
						this.drawMoji(g, col, x, y,
								NP.mojikais2[NP.guessNum[v1 - 1] - 1]);
					}

				}

			}
		}

	}

	/**
	 * Draws the cell's value from NP.guessTable.
	 */
	void drawNumber(Canvas g, int color, int x, int y) {
		drawNumber(g, color, x, y, NP.guessTable[x][y]);
	}

	/**
	 * Zero draws nothing. The text is 2/5 of a cell high with its baseline 2/5 of a cell down,
	 * which puts it in the top-left corner. For example, a 43 px cell gives size 17 and a baseline
	 * 17 px below the cell top.
	 */
	void drawNumber(Canvas g, int color, int x, int y, int num) {
		if (num == 0)
			return;

		int sz = unitsize * 2 / 5;
		paint.setTextSize(sz);
		paint.setColor(color);
		String str = String.valueOf(num);

		g.drawText(str, this.toCanvasX(x) + 2, this.toCanvasY(y) + unitsize
				* 2 / 5, paint);

	}

	/**
	 * Text is 3/5 of a cell high with its baseline 5 px above the cell bottom. It is centred
	 * horizontally using Mojiwide, which measures only the first character.
	 */
	void drawMoji(Canvas g, int col, int x, int y, String str) {
		paint.setColor(col);

		int fsize = unitsize * 3 / 5;
		paint.setTextSize(fsize);
		int asize;
		asize = this.Mojiwide(str);
		g.drawText(str, this.toCanvasX(x) + (unitsize - asize) / 2,
				this.toCanvasY(y) + unitsize - 5, paint);

	}

	/**
	 * The paint style is not set here. In onDraw it is FILL, as left by drawWaku, so the cell is
	 * filled.
	 */
	void drawMasu(Canvas g, int col, int x, int y) {
		paint.setColor(col);
		g.drawRect(this.toCanvasX(x) + 0, this.toCanvasY(y) + 0,
				this.toCanvasX(x) + unitsize + 0,
				this.toCanvasY(y) + unitsize + 0, paint);

	}

	/**
	 * Covers the lower two thirds of the cell, inset 2 px. For example, with a 45 px cell the band
	 * runs from +2 to +43 across and from +15 to +43 down.
	 */
	void drawMasu2(Canvas g, int col, int x, int y) {
		paint.setColor(col);
		g.drawRect(this.toCanvasX(x) + 2, this.toCanvasY(y) + unitsize / 3, this
				.toCanvasX(x) + 2 + unitsize - 4, this.toCanvasY(y) + unitsize
						/ 3 + (unitsize - unitsize / 3) - 2, paint);

	}

	/**
	 * Measures the bounds of only the first character of str with the current paint settings.
	 */
	public int Mojiwide(String str) {
		Rect r = new Rect();
		paint.getTextBounds(str, 0, 1, r);
		int textWidth = r.right - r.left;

		return textWidth;
	}

	private void drawNumbersK(Canvas canvas) {
		calcFontSize();
		int sizew = unitsize * 2 / 5;
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(sizew);
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.SANS_SERIF);

		Rect r = new Rect();

		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < 9; row++) {
				int offset = NP.aak[col][row];
				// Draws each NP.aak value from 1 to 45 in the corner of its cell, with
				// single-digit values moved one pixel right.
				if ((offset > 0) && (offset < 46)) {

					String str = "" + offset;

					paint.getTextBounds(str, 0, 1, r);
					int textWidth = r.right - r.left;
					int textHeight = r.bottom - r.top;

					int dx = this.toCanvasX(col) + 2;
					if (offset < 10)
						dx++;
					int dy = this.toCanvasY(row) + sizew - 2;

					canvas.drawText(str, dx, dy, paint);
				}
			}
		}

	}

	private void drawMemo(Canvas canvas) {
		calcFontSize();
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(unitsize * 2 / 5);
		paint.setColor(Color.BLUE);
		paint.setTypeface(Typeface.SANS_SERIF);

		Rect r = new Rect();

		for (int col = 0; col < 9; col++) {
			for (int row = 0; row < 9; row++) {
				// Memo digits show only in cells with no positive value. There are up to two per
				// cell: index 0 in the left half and index 1 in the right half, with the baseline
				// 3 px above the cell bottom.
				if (Data.getValue(col, row) <= 0) {
					for (int i = 0; i < 2; i++) {
						int offset = Data.getValuememo(col, row, i);
						if (offset <= 0)
							continue;
						String str = "" + offset;

						paint.getTextBounds(str, 0, 1, r);
						int textWidth = r.right - r.left;
						int textHeight = r.bottom - r.top;

						int dx = this.toCanvasX(col) + 2 + unitsize * i / 2;
						int dy = this.toCanvasY(row + 1) - 3;
						canvas.drawText(str, dx, dy, paint);
					}
				}
			}
		}
	}

	/**
	 * Integer arithmetic, so the result is truncated; for example, a 43 px cell gives 32.
	 */
	private float calcFontSize() {
		return unitsize * 3 / 4;
	}

	// /////////////////////////////// utils
	private int toCanvasX(int x) {

		// Left edge of cell column x in unzoomed canvas pixels; toCanvasY does the same for rows.
		return x0 + unitsize * x;
	}

	private int toCanvasX2(int x) {

		// Works in half-cells, so x=3 gives x0 + 1.5 cells, truncated.
		return x0 + unitsize * x / 2;
	}

	private int toCanvasY(int y) {
		return y0 + unitsize * y;
	}

	/**
	 * Integer division truncates toward zero, so points just left of or above the grid would also
	 * give index 0; the cx >= x0 and cy >= y0 checks reject them. For example, with x0 25 and a 43
	 * px cell, cx 120 gives (120-25)/43 = 2.
	 */
	public Point where(int cx, int cy) {
		int offsetX = cx - x0;
		int offsetY = cy - y0;
		int ix = offsetX / unitsize;
		int iy = offsetY / unitsize;
		
		if ((cx >= x0) && (ix < NP.NX) && (cy >= y0) && (iy < NP.NY)){
			return new Point(ix,iy);
		} else {
			return null;
		}

	}

	private Point where2(int cx, int cy) {
		int offsetX = cx - x0;
		int offsetY = cy - y0;
		// Columns are half-cells, so ix ranges from 0 to 2*NX-1, matching the indexing that memo
		// mode uses.
		int ix = offsetX / (unitsize / 2);
		int iy = offsetY / unitsize;
		if ((cx >= x0) && (ix < NP.NX * 2) && (cy >= y0) && (iy < NP.NY))
			return new Point(ix, iy);
		else
			return null;
	}

	private int where3(int cx, int cy) {
		int offsetX = cx - x0;
		int offsetY = cy - y0;
		// Returns the index of the digit slot (0 to 9) in the band under a 9-row grid, the same
		// band drawGrids fills, or -1 for any other point.
		int ix = offsetX / unitsize2;
		int iy = offsetY / unitsize;
		if ((cx >= x0) && (ix < 10)) {
			if ((cy >= y0 + unitsize * 9) && (cy <= y0 + unitsize * 10 + 10)) {
				return ix;
			}
		}
			return -1;
	}

	private void drawErrorCheck(Canvas canvas) {
		// Returns early when NP.nomic is above 0. Otherwise it recomputes the errors and draws a
		// red X in each cell that Data.error marks.
		if (NP.nomic > 0)
			return; // 変形モードではエラー表示しない
		Data.checkError();
		if (Data.errorcount == 0)
			return;
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);

		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				if (Data.error[x][y]) {
					int a = this.toCanvasX(x);
					int b = this.toCanvasY(y);

					canvas.drawLine(a + 2, b + 2, a + unitsize - 2, b + unitsize
							- 2, paint);
					canvas.drawLine(a + 2, b + unitsize - 2, a + unitsize - 2,
							b + 2, paint);

				}
			}
		}

	}

	private int getTile(int x, int y) {
		int ret = 0;

		ret = Data.getValue(x, y);

		return ret;

	}

	/**
	 * When all nine tiles are already used in the cell's row, column or block, a toast is shown
	 * instead of the keypad.
	 */
	protected void showKeypadOrError(int x, int y) {
		int[] tiles = calculateUsedTiles(x, y);
		if (tiles.length == 9) {
			Toast toast = Toast.makeText(contextw, R.string.no_moves_label,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			final Dialog dialog = new Keypad(contextw, tiles, this);
			dialog.show();
		}
	}

	/**
	 * Per-cell cache of used tiles, filled by the no-argument calculateUsedTiles and read through
	 * getUsedTiles.
	 */
	private final int used[][][] = new int[9][9][];

	protected int[] getUsedTiles(int x, int y) {
		return used[x][y];
	}

	private void calculateUsedTiles() {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				used[x][y] = calculateUsedTiles(x, y);
			}
		}
	}

	// 使用中の漢字（タイル）の一覧をもとめる
	private int[] calculateUsedTiles(int x, int y) {
		// c is indexed by value - 1, so only tiles 1 to 9 count; empty cells (0) and fixed kanji
		// (-1) are passed over. A value seen twice lands in the same slot.
		int c[] = new int[9];

		// Check row.
		for (int i = 0; i < 9; i++) {
			if (i == x)
				continue;
			int t = getTile(i, y);
			if (t > 0)
				c[t - 1] = t;
		}
		// Check column.
		for (int i = 0; i < 9; i++) {
			if (i == y)
				continue;
			int t = getTile(x, i);
			if (t > 0) {
				c[t - 1] = t;
			}
		}
		// Check brick.
		if (NP.nomic == 0) { // オーソドックスの時だけ

			// Origin of the 3x3 block that contains the cell; for example, x = 7 gives column 6.
			// Blocks are counted only when NP.nomic is 0.
			int startx = (x / 3) * 3;
			int starty = (y / 3) * 3;
			for (int i = startx; i < startx + 3; i++) {
				for (int j = starty; j < starty + 3; j++) {
					if (i == x && j == y)
						continue;
					int t = getTile(i, j);
					if (t > 0)
						c[t - 1] = t;
				}
			}
		}

		// The two passes first count the non-zero slots and then copy them, so the result is in
		// ascending order with no duplicates. For example, a row holding 3 and 5 and a column
		// holding 5 and 9 give [3, 5, 9].
		int nused = 0;
		for (int t : c) {
			if (t != 0)
				nused++;
		}
		int c1[] = new int[nused];
		nused = 0;
		for (int t : c) {
			if (t != 0)
				c1[nused++] = t;
		}
		return c1;
	}

	///////////////////////////////////
	// history
	//

	class History {

		/**
		 * Holds up to 1000 undo records; a push beyond that is dropped. Column [4] holds the memo
		 * half (0 or 1), or -1 for a normal entry, and pop branches on it.
		 */
		int[][] history = new int[1000][5]; // [0]: x, [1]: y, [2]:
													// 変更前の数, [3]:値1: 通常記録 2:
													// メモ記録
		int current; // history array への次のsaveのためのindex
		/**
		 * last only grows in push; pop lowers only current.
		 */
		int last; // currentより大きいときは、以降のredoが可能なデータがあることを示す
		Space sp;

		History(Space sp1) {
			sp = sp1;
			this.clean();
		}

		public void clean() {
			this.last = 0;
			this.current = 0;
			// NP.clicc is 1 after any successful push and 0 after clean.
			NP.clicc = 0;
		}

		/**
		 * Stores the record at current and advances current; once the array is full, nothing is
		 * stored and NP.clicc is left unchanged.
		 */
		public void push(int x, int y, int ov, int t, int m) {
			if (current < this.history.length) {
				history[current][0] = x;
				history[current][1] = y;
				history[current][2] = ov;
				history[current][3] = t;
				history[current][4] = m;
				current++;
				NP.clicc = 1;
				if (last < current) {
					last = current;
				}
			}
		}

		public void pop() {
			// With nothing to undo, a toast is shown and the board is left unchanged.
			if (this.current<=0){
	            Toast toast=Toast.makeText(contextw,R.string.histry_mesno, Toast.LENGTH_LONG);     
	            toast.show();
	            return;
			}
			current--;
			int x = history[current][0];
			int y = history[current][1];
			int ov = history[current][2];
			int t = history[current][3];
			int m = history[current][4];

			if (m < 0) {
				// A digit entered by key: x, y is its cell and ov the value it replaced.
				Data.setValue(x, y, ov);
				return;
			}
			// A record with m of 0 or more is undone as a kanji assignment. m is stored into
			// KaiKanji.sumi1 at index t, x becomes curnum, and NP.setValue puts ov back for x.
			KaiKanji.sumi1[t] = m;
			// The answer that comes back is in use again.
			if (ov > 0) KaiKanji.sumi1[ov] = 1;
			curnum = x;

			NP.setValue(x, ov, false);

		}
	}

}
