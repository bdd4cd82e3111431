/*
 * Static game state for a 9-by-9 number grid, shared by the whole app: cell values in board,
 * fixed-cell flags in hint, duplicate flags in error, two cursor positions and four memo slots per
 * cell. Arrays are sized SIZE but loops stop at NP.NX and NP.NY. Clear methods reset chosen
 * layers. checkError marks clashes, and checkFinish or checkFinish0 sets finished.
 */
package jp.mk.puzzle.andnunku2;

import android.graphics.Point;

public class Data {
  static int      SIZE = 30;
  static int[][]  board = new int[SIZE][SIZE]; //current data
  static boolean[][] hint  = new boolean[SIZE][SIZE]; //hint data
  static boolean[][] error  = new boolean[SIZE][SIZE]; //error data
  static Point    currentPos = new Point(0,0);
  static Point    currentPos2 = new Point(0,0);

  /**
   * Four memo values per cell, indexed by the last subscript 0..3; every clear method except
   * clearBoardHint zeroes all four.
   */
  static int[][][] boardmemo = new int[SIZE][SIZE][4];

  static int hintCount;
  static int errorcount;
  static boolean finished;
  static int level;
  static int point;
  /**
   * Indexed by cell value, so SIZE+1 slots cover values 0..SIZE; filled by initFillCount.
   */
  static int[] fillcount = new int[SIZE+1];

  static void setValue(int x, int y, int v){
    board[x][y] = v;
  }
  static void setValueMemo(int x, int y, int memok, int v){
    boardmemo[x][y][memok] = v;
  }
  static int getValue(int x, int y){
    return board[x][y];
  }
  static int getValuememo(int x, int y, int k){
    return boardmemo[x][y][k];
  }
  static int[][] getBoard(){
    return board;
  }
  static boolean isHint(int x, int y){
    return hint[x][y];
  }
  static boolean isHint(){
    return hint[currentPos.x][currentPos.y];
  }
  static int getHintCount(){
    return hintCount;
  }
  /**
   * Copies only the NP.NX by NP.NY corner, so bd must be at least that large.
   */
  static void setBoard(int[][] bd){
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        board[x][y] = bd[x][y];
      }
    }
  }
  static void setupHintCount(){
    hintCount = 0;
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        if(hint[x][y])
          hintCount++;
      }
    }
  }
  static void clearBoard(){
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        board[x][y] = 0;
        hint[x][y] = false;
        for(int k=0;k<4;k++)
          boardmemo[x][y][k] = 0;
      }
    }
    setupHintCount();
  }
  static void clearBoardHint(){
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        hint[x][y] = false;
      }
    }
    setupHintCount();
  }
  /**
   * Keeps values in hint cells, zeroes every other value and all memos; hint flags and hintCount
   * stay as they are.
   */
  static void clearBoardEnter(){
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        if(!hint[x][y])
          board[x][y] = 0;
        for(int k=0;k<4;k++)
          boardmemo[x][y][k] = 0;
      }
    }
  }
  static void clearBoardNumber(){
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        board[x][y] = 0;
        for(int k=0;k<4;k++)
          boardmemo[x][y][k] = 0;
      }
    }
  }
  static void clearInputNumber(){
    for(int x=0;x<NP.NX;x++){
      for(int y=0;y<NP.NY;y++){
        if(!hint[x][y])
          board[x][y] = 0;
        for(int k=0;k<4;k++)
          boardmemo[x][y][k] = 0;
      }
    }
  }
  /**
   * Toggles the hint flag under the cursor, then recounts so hintCount stays in step.
   */
  static void changeHint(){
    hint[currentPos.x][currentPos.y] = !hint[currentPos.x][currentPos.y];
    setupHintCount();
  }
  static void moveDeltaCurrent(Point dp){
    // Adding 9 before the modulo keeps negative steps in range: x=0, dp.x=-1 gives (0-1+9)%9=8, so
    // the cursor wraps to the far edge; moveCurrent still ignores positions outside NX by NY.
    moveCurrent((currentPos.x+dp.x+9)%9,(currentPos.y+dp.y+9)%9);
  }
  static void moveCurrent(int x,int y){
    if(x>=0 && x<NP.NX && y>=0 && y<NP.NY)
      currentPos = new Point(x,y);
  }
  static void moveDeltaCurrent2(Point dp){
    // Only y wraps here; a step that takes x below 0 or past 17 is dropped by moveCurrent2, so the
    // cursor stops at the edge.
    moveCurrent2(currentPos2.x+dp.x,(currentPos2.y+dp.y+9)%9);
  }
  static void moveCurrent2(int x,int y){
    if(x>=0 && x<9*2 && y>=0 && y<9)
      currentPos2 = new Point(x,y);
  }
  /**
   * Flags every nonzero cell whose value also appears elsewhere along its first index, its second
   * index or its 3-by-3 block; both cells of a clash get flagged, and errorcount counts flagged
   * cells.
   */
  static void checkError(){
    int v0,v1;
    boolean f0;
    int x,y,x1,y1;
    int px,py;
    errorcount = 0;
    for(x=0;x<NP.NX;x++){
      for(y=0;y<NP.NY;y++){
        v0 = board[x][y];
        f0 = false;
        error[x][y] = false;
        if(v0==0)
          continue;
        // Once f0 is set, later loops skip through their !f0 guard.
        for(px=0;!f0 && px<9;px++){
          if(x==px)
            continue;
          v1 = board[px][y];
          if(v1>0 && v1==v0){
            f0 = true;
            break;
          }
        }
        for(py=0;!f0 && py<9;py++){
          if(y==py)
            continue;
          v1 = board[x][py];
          if(v1>0 && v1==v0){
            f0 = true;
            break;
          }
        }
        // Block origin is the index rounded down to a multiple of 3: x=7 gives 6, so the block
        // spans 6..8.
        px = x / 3;
        px *= 3;
        py = y / 3;
        py *= 3;
        for(x1=0;x1<3;x1++){
          for(y1=0;y1<3;y1++){
            if(x==(px+x1) && y==(py+y1))
              continue;
            v1 = board[px+x1][py+y1];
            if(v1>0 && v1==v0){
              f0 = true;
              break;
            }
          }
          if(f0)
            break;
        }
        error[x][y] = f0;
        if(f0)
          errorcount++;
      }
    }
  }
  /**
   * Cells with a nonzero probTable entry are skipped; the first empty cell or mismatch with
   * NP.ansTable returns early, leaving finished false.
   */
  static void checkFinish(){
    int v0,v1;
    int x,y;
    finished = false;
    for(x=0;x<NP.NX;x++){
      for(y=0;y<NP.NY;y++){
        v0 = board[x][y];
        v1  = NP.probTable[x][y];

        if(v1>0)
          continue;
        if(v0==0 || v0!=NP.ansTable[x][y])
          return;
      }
    }
    finished = true;
  }
  /**
   * Each value v sets bit v; 0x3fe has bits 1..9 set, so a line like 1..9 passes, while an empty
   * cell sets bit 0 and a repeat leaves some bit clear, and either way the method returns early.
   */
  static void checkFinish0(){
    int x,y;
    int x2,y2;
    int bit;
    finished = false;
    for(x=0;x<NP.NX;x++){
      bit = 0;
      for(y=0;y<NP.NY;y++){
        bit |= (1<<board[x][y]);
      }
      if(bit != 0x3fe)
        return;
    }
    for(y=0;y<NP.NY;y++){
      bit = 0;
      for(x=0;x<NP.NX;x++){
        bit |= (1<<board[x][y]);
      }
      if(bit != 0x3fe)
        return;
    }
    for(x=0;x<NP.NX;x+=3){
      for(y=0;y<NP.NY;y+=3){
        bit = 0;
        for(x2=0;x2<3;x2++){
          for(y2=0;y2<3;y2++){
            bit |= (1 << board[x+x2][y+y2]);
          }
        }
        if(bit != 0x3fe)
          return;
      }
    }
    finished = true;
  }

  /**
   * Counts every nonzero value across the full SIZE by SIZE array, not just the NX by NY area.
   */
  static void initFillCount(){
    for(int i=0;i<=SIZE;i++)
      fillcount[i] = 0;
    for(int i=0;i<SIZE;i++){
      for(int j=0;j<SIZE;j++){
        int v = board[i][j];
        if(v!=0)
          fillcount[v]++;
      }
    }
  }
}
