/*
 * Reversi rules on an 8x8 int grid indexed [y][x], where 1 is KURO, 0 is SIRO and -1 an empty
 * square. ck finds the legal squares for a side, rvIs flips the stones that a placed move
 * sandwiches, and ckWinLose counts stones and gives a result once neither side can move. Every
 * method is static and edits the caller's array in place; the Thread base and its empty run take
 * no part.
 */
package jp.eldeza.apli.othelloanalysis;

import java.util.ArrayList;

//-------------------------------------
//
//  class Rule
//    sub：rule class
//-------------------------------------
public class Rule extends Thread
{
    public static final int    MS_NUM = 8;
    public static final int    MS_SIZE = 80;

    public static final int DSP_IS_KURO = 1;
    public static final int DSP_IS_SIRO = 0;
    public static final int DSP_IS_NONE = -1;

    // 0:勝負なし
    // 1:引き分け
    // 2:負け
    // 3:勝ち
    public static final int YET = 0;
    public static final int DRAW = 1;
    public static final int LOSE = 2;
    public static final int WIN = 3;

    /**
     * Marks that ck writes into mp: INPUT_IS_NOT on every square first, then INPUT_IS_KOUHO where
     * a move is legal.
     */
    public static final int INPUT_IS_NOT = -1;
    public static final int INPUT_IS_KOUHO = 0;
    public static final int INPUT_IS_KOUHO_SEL = 1;

//-------------------------------------
//	move or not
//-------------------------------------
    static public boolean ck (int cur_tbn,int[][] cur_img_num,ArrayList<MovePosition> MovePositions,int mp[][])
    {
        // Returns whether cur_tbn has any legal move. mp and MovePositions may be null; when
        // given, mp is reset and then marked, and one MovePosition per legal square is appended in
        // row-major order.
        boolean flg_move = false;
        int x,y;

        if (mp != null) {
            for (y=0;y<MS_NUM;y++) {
                for (x=0;x<MS_NUM;x++) {
                    mp[y][x] = INPUT_IS_NOT;
                }
            }
        }
        for (int my=0;my<MS_NUM;my++) {
            for (int mx=0;mx<MS_NUM;mx++) {
                //------------------
                // 置いてない場所
                //-----------------
                if (cur_img_num[my][mx] == DSP_IS_NONE) {
                    // An empty square is legal if, in some direction, the adjacent stone is the
                    // opponent's and the run beyond it reaches a cur_tbn stone before an empty
                    // square or the edge.
                    int len_max = 0;
                    boolean flg = false;
                    for (int len =-1;len<2;len++) {
                        for (int len2 =-1;len2<2;len2++) {
                            x = mx + len;
                            y = my + len2;
                            if (x < 0) continue;
                            if (y < 0) continue;
                            if ((x >= MS_NUM) || (y >= MS_NUM)) continue;
                            if (len == 0 && len2 == 0) continue;
                            if (cur_img_num[y][x] == DSP_IS_NONE) continue;
                            if (cur_img_num[y][x] == cur_tbn) continue;
                            //------------------------------
                            // 隣が相手の石なら、その先に自分の石があるか探す
                            //------------------------------
                            int nx = x;
                            int ny = y;
                            // The walk starts on the neighbour itself at len_max 0. Example:
                            // checking (2,3) with the opponent on (3,3) and cur_tbn on (4,3), the
                            // step right from (3,3) finds cur_tbn at len_max 1, so (2,3) is legal.
                            for (len_max = 0;len_max < MS_NUM;len_max++) {
                                // len and len2 are each -1, 0 or 1 and pick the step; x and y are
                                // reused here and no longer hold the neighbour.
                                x = (len == -1) ? nx - len_max : (len == 1) ? nx + len_max : nx;
                                y = (len2 == -1) ? ny - len_max : (len2 == 1) ? ny + len_max : ny;
                                if (x < 0) break;
                                if (y < 0) break;
                                if ((x >= MS_NUM) || (y >= MS_NUM)) break;
                                if (cur_img_num[y][x] == DSP_IS_NONE) {
                                    break;
                                }
                                if (cur_img_num[y][x] == cur_tbn) {
                                    flg = true;
                                    break;
                                }
                            }
                            // Leaving both direction loops at the first hit keeps each square from
                            // being added twice.
                            if (flg) break;
                        }
                        if (flg) {
                            if (mp != null) {
                                mp[my][mx] = INPUT_IS_KOUHO;
                            }
                            if (MovePositions != null) {
                                MovePositions.add(new MovePosition(cur_tbn,mx,my,cur_img_num));
                            }
                            flg_move = true;
                            break;
                        }
                    }
                }
            }
        }
        return flg_move;
    }
    /**
     * Flips, in all eight directions, each opponent run that (x, y) closes against a cur_tbn
     * stone. It never reads or writes (x, y) itself, so the caller places that stone.
     */
    static public void rvIs (int cur_tbn,int x,int y,int[][] cur_img_num)
    {
        for (int len =-1;len<2;len++) {
            for (int len2 =-1;len2<2;len2++) {
                int sx = x + len;
                int sy = y + len2;
                if (sx < 0) continue;
                if (sy < 0) continue;
                if ((sx >= MS_NUM) || (sy >= MS_NUM)) continue;
                if (len == 0 && len2 == 0) continue;
                if (cur_img_num[sy][sx] == DSP_IS_NONE) continue;
                if (cur_img_num[sy][sx] == cur_tbn) continue;

                //---------------------------------
                // 相手のコマが隣にある
                //---------------------------------------------
                for (int len_max = 0;len_max < MS_NUM;len_max++) {
                    int ex = (len == -1) ? sx - len_max : (len == 1)  ? sx + len_max : sx;
                    int ey = (len2 == -1) ? sy - len_max : (len2 == 1) ? sy + len_max : sy;
                    if (ex < 0) break;
                    if (ey < 0) break;
                    if ((ex >= MS_NUM) || (ey >= MS_NUM)) break;
                    if (cur_img_num[ey][ex] == DSP_IS_NONE) break;
                    //----------------------------------------
                    //  自分のコマなら逆戻り
                    //----------------------------------------
                    if (cur_img_num[ey][ex] == cur_tbn) {
                        // Paints from (sx, sy) up to but not including (ex, ey). Example: a move
                        // on x 2, opponent stones on x 3 and 4, cur_tbn on x 5 give sx 3 and ex 5,
                        // so two cells are painted.
                        if (ex > sx) {
                            //右ナナメか、右ヨコ
                            if (ey > sy) {
                                //右下ナナメ
                                for (int i=0;i<ex - sx;i++) {
                                    cur_img_num[sy+i][sx+i] = cur_tbn;
                                }
                            } else if (ey < sy) {
                                //右上ナナメ
                                for (int i=0;i<ex - sx;i++) {
                                    cur_img_num[sy-i][sx+i] = cur_tbn;
                                }
                            } else {
                                //右ヨコ
                                for (int i=0;i<ex - sx;i++) {
                                    cur_img_num[sy][sx+i] = cur_tbn;
                                }
                            }
                        } else if (ex < sx) {
                            //左ナナメか、左ヨコ
                            if (ey > sy) {
                                //左下ナナメ
                                for (int i=0;i<ey - sy;i++) {
                                    // On a diagonal the row and column distances are equal, so ey
                                    // - sy gives the same count as sx - ex.
                                    cur_img_num[sy+i][sx-i] = cur_tbn;
                                }
                            } else if (ey < sy) {
                                //左上ナナメ
                                for (int i=0;i<sy - ey;i++) {
                                    cur_img_num[sy-i][sx-i] = cur_tbn;
                                }
                            } else {
                                //左ヨコ
                                for (int i=0;i<sx - ex;i++) {
                                    cur_img_num[sy][sx-i] = cur_tbn;
                                }
                            }
                        } else {
                            //上カモ下カモ
                            if (ey > sy) {
                                //下
                                for (int i=0;i<ey - sy;i++) {
                                    cur_img_num[sy+i][sx] = cur_tbn;
                                }
                            }
                            if (ey < sy) {
                                //上
                                for (int i=0;i<sy - ey;i++) {
                                    cur_img_num[sy-i][sx] = cur_tbn;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------
    //---------------------
    //  勝ち負け判定
    //---------------------
    // 0:勝負なしで続行
    // 1:引き分け
    // 2:負け
    // 3:勝ち
    //-----------------------------------------------------------------------
    static public int ckWinLose (int tbn,int[][] cur_is_img_num)
    {
        // The result is from tbn's side. Counts are compared only when neither side has a legal
        // move, which includes a full board; otherwise the result is YET (0). Example: 40 KURO and
        // 24 SIRO with no moves left give WIN for tbn KURO and LOSE for tbn SIRO.
        int siro_ptn = 0;
        int kuro_ptn = 0;
        int kekka = 0;

        for (int y=0;y<MS_NUM;y++) {
            for (int x=0;x<MS_NUM;x++) {
                if (cur_is_img_num[y][x] == DSP_IS_KURO) {
                    kuro_ptn++;
                } else if (cur_is_img_num[y][x] == DSP_IS_SIRO) {
                    siro_ptn++;
                }
            }
        }
        //--------------------
        //  どっちも打てなければ終了
        //--------------------
        if (!ck(tbn,cur_is_img_num,null,null) && !ck((tbn == DSP_IS_SIRO) ? DSP_IS_KURO : DSP_IS_SIRO,cur_is_img_num,null,null)) {
            if (kuro_ptn > siro_ptn) {
                //自分が白の場合
                if (tbn == DSP_IS_SIRO) {
                    kekka = LOSE;
                    //自分が黒の場合
                } else if (tbn == DSP_IS_KURO) {
                    kekka = WIN;
                }
            } else if (kuro_ptn < siro_ptn) {
                //自分が白の場合
                if (tbn == DSP_IS_SIRO) {
                    kekka = WIN;
                    //自分が黒の場合
                } else if (tbn == DSP_IS_KURO) {
                    kekka = LOSE;
                }
            } else {
                // Equal counts are a draw for either side.
                kekka = DRAW;
            }
        }
        return kekka;

    }

    @Override
    public void run(){
    }
}
