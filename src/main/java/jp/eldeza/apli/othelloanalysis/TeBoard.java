package jp.eldeza.apli.othelloanalysis;

import android.graphics.Point;

//-------------------------------------
//
//  class TeBoard
//    sub：解析の処理待ち盤面（指す手と、その手を指す前の盤面）
//
//-------------------------------------
public class TeBoard
{
    /**
     * Key pattern characters. One character stands for four squares of a row, left to right: its
     * index is those squares read as a base-3 number (empty 0, white 1, black 2), so there are 81.
     */
    public static final String[] JIS = new String[81];
    static {
        for (int i=0;i<JIS.length;i++) {
            // The characters follow one another from 'ぁ', so a key character minus 'ぁ' gives back
            // its index.
            JIS[i] = String.valueOf((char)('ぁ' + i));
        }
    }

    public int teban;               // 指す側
    public Point point;             // 指す位置
    public int[][] ishi_sts;        // 盤面（この盤面専用のコピー、探索が手を書き込む）
    public TeBoard src_te;          // 元の盤面（最初の盤面はnull）
    public int use_cnt = 0;         // 指す前の盤面の石数
    private String key_ptn;         // 指す前の盤面のパターンキー

    public TeBoard (int teban,int x,int y,int[][] ishi_sts,TeBoard src_te)
    {
        this.teban = teban;
        this.point = new Point(x,y);
        this.ishi_sts = copy(ishi_sts);
        this.src_te = src_te;
        // The key and use_cnt come from the board passed in, not from the copy that the search
        // writes into. They keep describing the position before the move.
        this.key_ptn = toKeyPtn(ishi_sts);
        for (int[] row : ishi_sts) {
            for (int sts : row) {
                if (sts != Rule.DSP_IS_NONE) {
                    use_cnt++;
                }
            }
        }
    }

    public String getKeyPtn()
    {
        return key_ptn;
    }

    public String getKeyNextTe()
    {
        // The two digits are run together, so (1,3) gives "13". This stays unique only while both
        // coordinates are below 10.
        return "" + point.x + point.y;
    }

    public String getNextTe()
    {
        return "x=" + point.x + " y=" + point.y;
    }

    static int[][] copy (int[][] ban)
    {
        // Each row is cloned. Cloning only the outer array would leave the rows shared between
        // boards.
        int[][] ban_copy = new int[ban.length][];
        for (int y=0;y<ban.length;y++) {
            ban_copy[y] = ban[y].clone();
        }
        return ban_copy;
    }

    /**
     * 16 characters, two per row from the top, as MainThread.chgKeyPtn decodes them.
     */
    static String toKeyPtn (int[][] ban)
    {
        StringBuilder key = new StringBuilder();
        for (int y=0;y<Rule.MS_NUM;y++) {
            // Rule.MS_NUM must be a multiple of 4, or ban[y][x+k] runs past the end of the row.
            for (int x=0;x<Rule.MS_NUM;x+=4) {
                int index = 0;
                for (int k=0;k<4;k++) {
                    // The +1 turns the stored -1, 0 and 1 into the digits 0 to 2. For example,
                    // empty, white, black, empty gives ((0*3+1)*3+2)*3+0 = 15.
                    index = index*3 + ban[y][x+k] + 1;
                }
                key.append(JIS[index]);
            }
        }
        return key.toString();
    }
}
