/*
 * Holds one legal move (the side, the square and its own copy of the board), links to the move
 * before it and the moves after it, and win, lose and draw tallies for the lines that follow. The
 * key is computed from this board on each call.
 */
package jp.eldeza.apli.othelloanalysis;

import android.graphics.Point;

import java.util.ArrayList;

//-------------------------------------
//
//  class MovePosition
//    sub：指せる手（指す側、位置、その盤面）と、その先の勝敗集計
//
//-------------------------------------
public class MovePosition
{
    public int next_tbn;                            // 指す側
    public Point next_p;                            // 指す位置
    public int[][] dsp_is_img_num;                  // 盤面（この手専用のコピー）
    public MovePosition bef = null;                 // 一つ前の手
    public ArrayList<MovePosition> afts = null;     // 次に指せる手
    public int kekka = Rule.YET;                    // 指した後の勝敗判定
    public int win = 0;
    public int lose = 0;
    public int draw = 0;

    public MovePosition (int tbn,int x,int y,int[][] dsp_is_img_num)
    {
        this.next_tbn = tbn;
        this.next_p = new Point(x,y);
        // Because this is the move's own copy, writes to this move's board never reach the
        // caller's array, as RuleTest checks.
        this.dsp_is_img_num = TeBoard.copy(dsp_is_img_num);
    }

    //---------------
    //  盤面のパターンキー（呼ばれた時点の盤面）
    //---------------
    public String getKeyPtn ()
    {
        return TeBoard.toKeyPtn(this.dsp_is_img_num);
    }
}
