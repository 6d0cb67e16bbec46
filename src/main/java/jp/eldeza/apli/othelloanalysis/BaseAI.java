/*
 * Base for the move pickers: subclasses implement getMovePosition, and run is overridden to do
 * nothing, so starting one as a Thread has no effect. Win and lose counters and one shared random
 * source live here.
 */
package jp.eldeza.apli.othelloanalysis;

import java.util.ArrayList;
import java.util.Random;

//---------------------------------
//  BaseAI  クラス
//---------------------------------
public abstract class BaseAI extends Thread
{
    public int mem_win_cnt = 0;
    public int mem_lose_cnt = 0;
    private static Random rnd = new Random();

    //-------------------------------------
    // Thread run
    //-------------------------------------
    @Override
    public void run(){
    }

    //---------------
    //  getMovePosition
    //---------------
    public abstract MovePosition getMovePosition(int tbn,int tenuki_cnt,int[][] dsp_is_img_num,ArrayList<MovePosition> MovePositions);

    //-----------------------------------------------------------------------
    //	名前		：rand
    //	処理		：乱数を返す
    //	引数		：int
    //-----------------------------------------------------------------------
    static public int rand (int count){

        // Returns 0 to count-1; Random.nextInt throws IllegalArgumentException when count is zero
        // or negative.
        return rnd.nextInt(count);
    }

}
