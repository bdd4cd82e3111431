package jp.mk.puzzle.andnunku2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Zoomable, pannable grid of answer cells in row-major order. Cells 1..NP.kainaga show
 * NP.mojikais2 entries, and one extra cell after them clears the answer.
 */
public class KaiKanji extends View {

	static KaiKanji kaikanji ;
	private int width;
	private int height;
	
	private int NX1;
	private int NY1;
	private int mojisize;
	private int bd_offx;
	private int bd_offy;
	private int displayWidth;
	private int displayHeight;
	private int x0=0;
	private int y0=0;
	private int unit;
	
	/**
	 * Static, so drawInit measures the display through the context of the most recently
	 * constructed view.
	 */
	private static Context contextw;
	private static final String TAG = "Touch";
	// These matrices will be used to move and zoom image
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	Space sp;
	static int SIZE = 200;
	
	/**
	 * Marks which answers are in use, indexed by answer number. It is static, so marks survive the
	 * activity finishing. NP.kainaga must not exceed SIZE.
	 */
	static int sumi1[] = new int[SIZE+1];
	public History2 shis;
	

	public KaiKanji(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contextw = context;
		initialSetup(context);
	}

	public KaiKanji(Context context, AttributeSet attrs) {
		super(context, attrs);
		contextw = context;
		initialSetup(context);
	}

	public KaiKanji(Context context) {
		super(context);
		contextw = context;
		initialSetup(context);
	}

	  // initial setup
	private void initialSetup(Context con) {
	    // Runs before the view is attached, so width, height and unit come from the display alone.
	    // onMeasure relies on them being set here.
	    drawInit(); // canvas initialization
	    	
	    // look up the Space view
	    sp = (Space) findViewById(R.id.space_center);
	  }
	
	 // draw the canvas
		@Override
	    protected void onDraw(Canvas canvas) {
			super.onDraw(canvas); 
			float[] w = new float[9];
			matrix.getValues(w);
			
			 Log.d(TAG,"ONdraw transx="+w[2]+" transy="+w[5]+" scalx="+w[0]+" scaly="+w[4]+" y0="+y0+" unit="+unit);
			    // Applied before any drawing, so the background and grid pan and zoom together.
			    canvas.concat(matrix);
			 
		  	    Paint background = new Paint();                                                           
		  	    background.setColor(getResources().getColor(R.color.puzzle_background));                  
		  	    background.setColor(Color.LTGRAY);                  
		  	    background.setARGB(255, 150, 200, 100);
		  	    background.setColor(Color.LTGRAY); 
				 canvas.drawRect(0, 0, getWidth() , getHeight() , background); 
				 //背景色
				drawGrid(canvas);
			
			requestFocus();

  }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		  switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Every pan or zoom is rebuilt from this snapshot, not from the current matrix.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG" ); //write to LogCat
			mode = DRAG;

			break;
		case MotionEvent.ACTION_UP:

		// Intentional fall-through. Lifting any finger runs the tap check against pointer 0.
		case MotionEvent.ACTION_POINTER_UP:
			PointF pt = new PointF();
			pt.x = event.getX(0);
			pt.y = event.getY(0);
			float[] w = new float[9];
			matrix.getValues(w);
			Log.d(TAG,"transx="+w[2]+" transy="+w[5]+" scalx="+w[0]+" scaly="+w[4]+" y0="+y0);
				// Movement under 10 px from the down point, with no pinch since it, counts as a tap.
				if (mode == DRAG && GetDistance2(start.x, start.y,pt.x , pt.y ) < 10){
					// undo the pan/zoom to get board coordinates
					int x = (int) ((event.getX() - w[2]) / w[0]);
					int y = (int) ((event.getY() - w[5]) / w[4]);
	    	        Point p = where(x, y);  //int int
	    	        if (p == null) return true;
	    	        
	    	        int cx = p.x-0;
	    	        int cy = p.y-0;

	    	        // outside the cells: leave the switch without resetting the mode
	    	    	if (cx >= NX1 || cx < 0 || cy >= NY1 || cy < 0) break;
	    	        // 1-based cell number. With NX1 = 7, column 2, row 1 gives 2+1+1*7 = 10.
	    	        int jyuban = cx+1 + (cy-0) * NX1;
	    	        if (jyuban > NP.kainaga+1 || jyuban < 1) break;
	    	    	
	    	        String s= NP.mojikais2[jyuban-1];
	    	        Log.v("suudoku","KaiKanji cx="+cx+" cy="+cy+" jyuban="+jyuban+" s="+s);
	    	        // the last cell clears the answer
	    	        if (jyuban==NP.kainaga+1) jyuban = 0;
	    	        int onoff = 1;
	    	        // Cell NP.kainaga+1 is sent as answer 0, which clears.
	    	        setValue(Space.curnum, jyuban, onoff, true);

	    			invalidate();			
	    			requestFocus();
	    			Activity activity = (Activity)this.getContext();
	    			// Closes the picker after one choice. The context must be an Activity or this
	    			// cast throws.
	    			activity.finish();
			}
			mode = NONE;
			Log.d(TAG, "mode=NONE");
		    break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Offset is the total since the down event, so repeated moves don't accumulate.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
			} 
			else if (mode == ZOOM) {	// pinch zooming
	                float newDist = spacing(event);
					Log.d(TAG, "newDist=" + newDist);
	                // Ignores near-touching fingers, which would give extreme scales.
	                if (newDist > 10f) {
	                        matrix.set(savedMatrix);
	                        float scale = newDist / oldDist; // setting the scaling of the
	                                                                                        // matrix...if scale > 1 means
	                                                                                        // zoom in...if scale < 1 means
	                                                                                        // zoom out
	                        matrix.postScale(scale, scale, mid.x, mid.y);
	                }
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
				oldDist = spacing(event);
				Log.d(TAG, "oldDist=" + oldDist );
				// Entering ZOOM only above 10 px keeps oldDist a usable divisor.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
					Log.d(TAG, "mode=ZOOM" );
				}
			}
			break;
		}
		 
		invalidate();
		return true; // indicate event was handled
}
	  //Determine the space between the first two fingers
	  private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
	  }
	  
	  // Calculate the mid point of the first two fingers
	  private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
	  }
	private float GetDistance2(float X1, float Y1, float X2, float Y2) {
	    float lenX = X2 - X1;
	    float lenY = Y2 - Y1;
	    float lenXY = FloatMath.sqrt(lenX * lenX + lenY * lenY);
		return lenXY;
	}
	
	/**
	 * An answer already marked in use is refused. Answer 0 clears the cell Space.curnum; any
	 * answer frees the one the cell held.
	 */
	public void setValue (int curnum, int ansnum, int onoff, boolean ispush){
    	    int ov2 = sumi1[ansnum];
			// an answer already in use cannot be taken again

			if (ov2 >0 && ansnum>0){
				return;
			}
			sumi1[ansnum] = onoff;  //bit1が立っているかどうかだけ
			//古い番号取り扱うだけ
			int ov = NP.guessNum[Space.curnum-1];
				if (ov>0 && ov!=ansnum){
					sumi1[ov] = 0;
				}
   			NP.setValue(curnum,ansnum,ispush);//curnum,ansnum,true
     }
	

	    /**
	     * Tries 2 to 5 rows and keeps the layout with the largest square cell. Example: 480x800
	     * display, kainaga 20, height 160. Three rows give 7 columns and unit min(470/7, 150/3) =
	     * 50. Size becomes 360x160 and mojisize 37.
	     */
	    private void drawInit() {
			
		    // Get an instance of the WindowManager
		    WindowManager wm = (WindowManager) contextw.getSystemService(Context.WINDOW_SERVICE);
		    // Get the default Display object
		    Display display = wm.getDefaultDisplay();
		    // Read the width of the Display (ie the screen)
		    width = display.getWidth();
		    // Use a fifth of the display height
		    height = (display.getHeight()/5);
		    NX1 = 10;
		    NY1 = (NP.kainaga - 1) / NX1+1;

		    bd_offx = 5;  //枠のオフセット　基本
		    bd_offy = bd_offx + 0;
		    x0 = bd_offx;
		    y0 = bd_offy;
		     //ちょうど論理的な正方形で画面に収まるもので最大のもの
		     int NXok =1;
		     int NYok =1;
		     int Max=0;
		     for (int i=2;i<=5;i++){
		         NY1 = i;
		         // floor(kainaga/NY1)+1 columns always give at least kainaga+1 cells, so the clear
		         // cell fits.
		         NX1 = (NP.kainaga + 0) / NY1+1;

		         unit = (width-bd_offx*2)/NX1;
		         int unit2 = (height-bd_offy*2)/NY1;
		         unit = (unit2 < unit) ? unit2 : unit;
		         
		         // Strict comparison keeps the fewer-rows layout on a tie.
		         if (unit > Max){
		        	 NXok = NX1;
		        	 NYok = NY1;
		        	 Max = unit;
		         }
		     }
		     unit = Max;
		     NY1 = NYok;
		     NX1 = NXok;
		    
		      width = unit*NX1+bd_offx*2;
		      height = unit*NY1+bd_offy*2;
		      
		      mojisize = unit * 3 /4;

		  }
	/**
	 * Ignores the parent's constraints and reports the size fixed in drawInit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Measure current view size
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Use the size computed in drawInit
		setMeasuredDimension(width, height);
	
	}
	
	private Point where(int x, int y) {
        x = x - x0;
        y = y - y0;
       int u = x / unit;
       int v = y / unit;
        // x >= 0 is checked separately because integer division rounds -1..-(unit-1) to 0.
        if (x >= 0 && u < NX1  && y >= 0 &&  v < NY1  )
            return new Point(u, v);
        else
            return null;
	}
	//************************************************************************************
	private void drawGrid(Canvas canvas) {

        Paint paint3 = new Paint();
        paint3.setStyle(Paint.Style.STROKE);
       
        paint3.setColor(Color.BLACK);
        paint3.setTextSize(mojisize);  //文字サイズ
        int textColor;
        paint3.setColor(Color.LTGRAY); 
        // Light-gray outline 6 px outside the board edges.
        canvas.drawRect(bd_offx-6,
         		bd_offy-6,
         		bd_offx + NX1*unit + 6,
        		bd_offy + (0+NY1)*unit + 6, paint3);
		//背景色 Gray 色  カンバスだけ

        paint3.setColor(Color.BLUE);
        
        paint3.setColor(Color.BLACK);
        //指定絶対ｘｙ座標位置からサイズ = unit　で描画する。　重要
        int cvx=0;
        int cvy=0;
        int jyuban;
        for (int j=1; j<=NY1;j++){
        	for (int i1=1; i1<=NX1; i1++){
        	    jyuban = i1 +  (j-1)*NX1; 
        	    // Leaves only the inner loop. Later rows break at once too, since their numbers
        	    // are larger.
        	    if (jyuban > NP.kainaga+1) break;  //NX*NYに合わせる
        	    cvx = bd_offx +(i1-1)*unit + 0;
        	    cvy = bd_offy+(j-1)*unit + 1;
        	    String s1;
    	        if (jyuban == (NP.kainaga+1)){
    	        	// clear cell
    	        	s1="Ｘ";
    	        	textColor = Color.BLACK;
    	        }
    	        else {
    	        	s1 = NP.mojikais2[jyuban-1];
        	        // Answers already used are red, free ones blue.
        	        textColor = sumi1[jyuban] > 0 ? Color.RED : Color.BLUE;   
    	        }
    	        int wi = Mojiwide(s1,paint3);
    	        paint3.setColor(textColor);
	            // Centred on the first character's width. The baseline sits 3 px above the cell's
	            // bottom.
	            canvas.drawText(s1, 0+(unit-wi)/2 + cvx, cvy+unit-4, paint3);
       	 }
		}

       	paint3.setColor(Color.BLACK);
        
        //縦の線
        for (int i=0; i<= NX1; i++){
        	// Only the two outer borders are drawn 3 px wide.
        	if (i % NX1 == 0){
                paint3.setStrokeWidth(3);     //線の幅
        	}
        	else{
                paint3.setStrokeWidth(1);     //線の幅

         	}
	           	canvas.drawLine(bd_offx + unit*i, bd_offy + 0,
	        	 		bd_offx + unit*i, bd_offy + NY1*unit,paint3);
          	}
        // horizontal lines
        for (int i=0; i<= NY1; i++){
        	if (i % NY1 == 0){
                paint3.setStrokeWidth(3);     //線の幅
        	}
        	else{
                paint3.setStrokeWidth(1);     //線の幅

         	}
	           	canvas.drawLine(bd_offx + 0, bd_offy + unit*i,
	        	 		bd_offx + NX1*unit, bd_offy + unit*i,paint3);
          	}
        
	}
   private int toCanvasX(int x) {
       return x0+unit *  (x);
   }

   /**
    * Half-cell steps. With x0 5 and unit 50, x = 3 gives 5 + 150/2 = 80.
    */
   private int toCanvasX2(int x) {
       return x0+unit * (x) /2 ;
   }

   private int toCanvasY(int y) {
       return y0+unit * (y);
   }
	 
	//**************************************************************************************
	// width of the first character of data
	public int Mojiwide(String data,Paint p) {
		// Measures only the first character, so data must not be empty.
		Rect rect = new Rect();
		p.getTextBounds(data, 0, 1, rect);

		int w = rect.right-rect.left;
		return w;
		
	}
}
